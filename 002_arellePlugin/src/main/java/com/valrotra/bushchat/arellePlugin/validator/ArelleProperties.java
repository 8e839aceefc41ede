/*
 * Plain holder for the input, ruleset, taxonomy, output and ferc paths. It has the same fields and
 * flag parsing as the first five fields of ArelleBeanProperties, but no command or output-file
 * state.
 */
package com.valrotra.bushchat.arellePlugin.validator;

public class ArelleProperties {
    private String input;
    private String ruleset;
    private String taxonomy;
    private String output;
    private String ferc;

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
     * Same scan as ArelleBeanProperties.arelleBean: each flag consumes the next element, so a
     * trailing flag throws ArrayIndexOutOfBoundsException and unrecognised tokens are ignored.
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
