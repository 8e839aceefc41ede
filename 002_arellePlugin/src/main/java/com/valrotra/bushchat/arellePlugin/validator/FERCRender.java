/*
 * Builds the Arelle command for the FERC render plugin, which writes an inline HTML rendering, and
 * runs it through ArelleValidator.arelleValidation.
 */
package com.valrotra.bushchat.arellePlugin.validator;

import com.valrotra.bushchat.arellePlugin.config.Config;
import com.valrotra.xule.XULEException;

public class FERCRender {
    public static void renderFERCTemplate(ArelleBeanProperties abp) throws XULEException {
        String[] cmdArgs = null;
        // Without a template set, nothing is run and abp is left unchanged.
        if (abp.getFerc() != null) {
            // The HTML goes to the output folder plus FERC_RENDER.html, so "D:\out\" gives
            // "D:\out\FERC_RENDER.html". The stylesheet comes from Config.getFERCCssLocation, and
            // the values in abp are not used for it.
            cmdArgs = new String[] { String.valueOf(Config.getArelleExe()),
                "--plugins", "FERC/render", "--ferc-render-render", "--ferc-render-template-set",
                abp.getFerc(), "-f", String.valueOf(abp.getInput()),
                "--ferc-render-inline",
                abp.getOutput()
                + "FERC_RENDER.html", "--packages",
                String.valueOf(abp.getTaxonomy()),
                "--ferc-render-css-file",
                String.valueOf(Config.getFERCCssLocation()),
                "--ferc-render-inline-css", "--ferc-render-debug" };

            // Overwrites any earlier command held in abp, such as the xule one set by
            // ArelleXULE.process.
            abp.setArelleCmdArgs(cmdArgs);
            ArelleValidator.arelleValidation(abp);
        }
    }
}
