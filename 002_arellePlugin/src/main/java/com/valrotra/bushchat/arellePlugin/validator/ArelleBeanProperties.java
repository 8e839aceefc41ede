/*
 * Mutable holder for everything needed to run Arelle once: the input paths, the output folder, the
 * command and the files it produces. ArelleXULE and FERCRender fill it in and hand it to
 * ArelleValidator.arelleValidation. That method runs arelleCmdArgs when they are set and otherwise
 * runs the single arelleCmd string. The two setters for these fields keep them consistent, and
 * arelleBean fills three fields from flag/value pairs.
 */
package com.valrotra.bushchat.arellePlugin.validator;

import java.io.File;

public class ArelleBeanProperties {
    private String input;
    private String ruleset;
    private String taxonomy;
    private String output;
    private String ferc;
    private String arelleExe;
    private String arelleCmd;
    /**
     * When non-null, this takes precedence in arelleValidation, and arelleCmd holds the same
     * tokens joined with spaces for logging.
     */
    private String[] arelleCmdArgs;
    private File arelleOutput;
    private String csvOutputLocation;
    private String fercCss;

    public String getCsvOutputLocation() {
        return csvOutputLocation;
    }

    public void setCsvOutputLocation(String csvOutputLocation) {
        this.csvOutputLocation = csvOutputLocation;
    }

    public File getArelleOutput() {
        return arelleOutput;
    }

    public void setArelleOutput(File arelleOutput) {
        this.arelleOutput = arelleOutput;
    }

    public String getArelleCmd() {
        return arelleCmd;
    }

    /**
     * Clears the array so that arelleValidation falls back to executing this string.
     */
    public void setArelleCmd(String arelleCmd) {
        this.arelleCmd = arelleCmd;
        this.arelleCmdArgs = null;
    }

    public String[] getArelleCmdArgs() {
        return arelleCmdArgs;
    }

    /**
     * Keeps arelleCmd in step: {"a","b c"} gives "a b c". Because the joined form loses token
     * boundaries, it is only logged while the array is set. Passing null clears both.
     */
    public void setArelleCmdArgs(String[] arelleCmdArgs) {
        this.arelleCmdArgs = arelleCmdArgs;
        this.arelleCmd = arelleCmdArgs == null ? null : String.join(" ", arelleCmdArgs);
    }

    public String getArelleExe() {
        return arelleExe;
    }

    public void setArelleExe(String arelleExe) {
        this.arelleExe = arelleExe;
    }

    public String getFercCss() {
        return fercCss;
    }

    public void setFercCss(String fercCss) {
        this.fercCss = fercCss;
    }

    public String getFerc() {
        return ferc;
    }

    public void setFerc(String ferc) {
        this.ferc = ferc;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getRuleset() {
        return ruleset;
    }

    public void setRuleset(String ruleset) {
        this.ruleset = ruleset;
    }

    public String getTaxonomy() {
        return taxonomy;
    }

    public void setTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    /**
     * Scans flag/value pairs: {"-xule","r.zip","-tpo","t.zip"} sets ruleset to r.zip and taxonomy
     * to t.zip. Unknown tokens are skipped. A flag in the last position throws
     * ArrayIndexOutOfBoundsException, and a null element throws NullPointerException in the
     * switch.
     */
    public void arelleBean(String[] arguments) {
        for (int i = 0; i < arguments.length; i++) {
            switch (arguments[i]) {
                case "-xule":
                    i++;
                    ruleset = arguments[i];
                    break;
                case "-tpo":
                    i++;
                    taxonomy = arguments[i];
                    break;
                case "-ferc":
                    i++;
                    ferc = arguments[i];
                    break;
            }
        }
    }
}
