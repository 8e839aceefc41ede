/*
 * Runs XULE rule validation through Arelle and turns the findings into ErrorTrace entries. The
 * setters fill a single ArelleBeanProperties. process then launches Arelle with the xule plugin,
 * which writes an XML log, converts that log to a "##"-delimited CSV and deletes the XML.
 * generateResult must come after process: it can first render a FERC HTML view, then reads the CSV
 * rows into the ErrorTrace and deletes the CSV. Both steps share the output folder and the file
 * names built from it.
 */
package com.valrotra.bushchat.arellePlugin.validator;

import com.valrotra.bushchat.arellePlugin.config.Config;
import com.valrotra.bushchat.arellePlugin.csvTransformer.ArelleOutputCSVTransformer;
import com.valrotra.bushchat.arellePlugin.csvTransformer.XMLArelleOutputCSVTransformer;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.xule.XULEException;
import com.valrotra.xule.XULEProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ArelleXULE implements XULEProcessor {
    /**
     * Shared by every step; FERCRender later overwrites its command arguments.
     */
    private ArelleBeanProperties abp = new ArelleBeanProperties();
    /**
     * Base name for both the XML log and its CSV form inside the output folder.
     */
    private static final String xuleoutput = "xuleoutput";

    @Override
    public void process() throws XULEException, IOException {
        // Plain concatenation, so the output path must end with a separator: "D:\out\" gives
        // "D:\out\xuleoutput.xml", while "D:\out" gives "D:\outxuleoutput.xml".
        File logFile = new File(
            abp.getOutput() + xuleoutput + ".xml");
        // String.valueOf turns an unset ruleset, input or taxonomy into the literal "null" instead
        // of failing here.
        String[] cmdArgs = new String[] { String.valueOf(Config.getArelleExe()),
            "--plugins", "xule", "--xule-rule-set",
            String.valueOf(abp.getRuleset()), "-f",
            String.valueOf(abp.getInput()),
            "-v", "--logFile",
            logFile.toString(),
            "--packages",
            String.valueOf(abp.getTaxonomy()) };
        
        this.abp.setArelleCmdArgs(cmdArgs);
        this.abp.setArelleOutput(logFile);
        this.abp.setCsvOutputLocation(abp.getOutput() + xuleoutput + ".csv");
        // Returns only after Arelle's output has been read and the process has ended, so the log
        // file is complete when it is checked below.
        ArelleValidator.arelleValidation(this.abp);

        // If Arelle wrote no log, no CSV is produced, and generateResult later finds nothing to
        // read.
        if (this.abp.getArelleOutput().exists()) {
            ArelleOutputCSVTransformer xmlArelleOutputCSVTransformer = XMLArelleOutputCSVTransformer.getInstance(
        			this.abp.getArelleOutput(), this.abp.getCsvOutputLocation(), "##");
        	xmlArelleOutputCSVTransformer.transformToCSV();
        	// Removed right after conversion, so only the CSV remains for generateResult.
        	this.abp.getArelleOutput().delete();
        }
    }

    @Override
    public void generateResult(ErrorTrace et, String fercTemplate) throws IOException {
        XULEException renderException = null;
        try {
            if (fercTemplate != null) {
                this.abp.setFerc(fercTemplate);
                try {
                    // Replaces the command arguments in abp with the render command; the xule
                    // command is not needed again.
                    FERCRender.renderFERCTemplate(this.abp);
                } catch (XULEException e) {
                    // The findings are still read; the failure is passed on after them.
                    renderException = e;
                }
            }

            // Null if process was never called on this instance.
            if (this.abp.getCsvOutputLocation() != null) {
                File xuleCsvFile = new File(this.abp.getCsvOutputLocation());
                if (xuleCsvFile.exists()) {
                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new FileReader(xuleCsvFile));
                        String st;
                        while ((st = br.readLine()) != null) {
                            if (!"".equals(st.trim())) {
                                // Expects six "##" fields. "FERC.01##x##12##3##msg##desc" records
                                // code FERC.01 with the numbers 12 and 3, the text desc and msg. A
                                // non-numeric third or fourth field throws NumberFormatException,
                                // which propagates as-is.
                                String s[] = st.trim().split("##");
                                // Rows with any other field count, or with a first field not
                                // starting with "FERC", are skipped silently.
                                if (s.length == 6 && s[0].startsWith("FERC")) {
                                    et.hoardError(s[0], Integer.parseInt(s[2]), Integer.parseInt(s[3]), s[5], null,
                                        s[4]);
                                }
                            }
                        }
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                                // The CSV is deleted once read, so a second call finds no file and
                                // records nothing.
                                xuleCsvFile.delete();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // The findings are already in the ErrorTrace before a render failure is reported.
            if (renderException != null) {
                throw renderException;
            }
        } catch (XULEException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void setInstanceDocument(String filePath) {
        this.abp.setInput(filePath);
    }

    @Override
    public void setRuleSet(String ruleSetPath) {
        this.abp.setRuleset(ruleSetPath);
    }

    @Override
    public void setTaxonomy(String taxonomyPath) {
        this.abp.setTaxonomy(taxonomyPath);
    }

    @Override
    public void setOutputLocation(String outputPath) {
        this.abp.setOutput(outputPath);
    }
    
    /**
     * Validates one fixed instance against a fixed rule set and taxonomy; the output path ends in
     * a separator, as process requires.
     */
    public static void main(String[] args) throws XULEException, IOException
    {
        	ArelleXULE xule = new ArelleXULE();
		xule.setInstanceDocument("C:\\Users\\jdoe\\Downloads\\Package\\Package\\Examplecorp-134-2018Q1F1.xbrl");
		xule.setRuleSet("C:\\Users\\jdoe\\Downloads\\Package\\Package\\ValidationRuleset_Form1.zip");
		xule.setTaxonomy("C:\\Users\\jdoe\\Downloads\\Package\\Package\\TaxonomyFile_Form1_v2020-01-01.zip");
		xule.setOutputLocation("D:\\ValidatorData\\bushchat_folderStructure\\veery\\");
        xule.process();
		System.out.println("Arelle Process completed...");
    }
    
}
