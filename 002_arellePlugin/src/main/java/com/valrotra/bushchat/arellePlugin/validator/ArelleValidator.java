package com.valrotra.bushchat.arellePlugin.validator;

import com.valrotra.bushchat.arellePlugin.config.Config;
import com.valrotra.jCComponents.util.URLHandler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("all")
public class ArelleValidator {
    private static Logger LOGGER = LogManager.getLogger(ArelleValidator.class);

    /**
     * args[0] is a comma-separated list of instance files, and args[1] is the log file passed to
     * every run. Fewer than two arguments throws before any work starts.
     */
    public static void main(String args[]) throws IOException {
        long start = System.currentTimeMillis();
        Runtime r = Runtime.getRuntime();
        String arelleExe = Config.getArelleExePath();
        // Files run one after another; a failure on one is logged and the loop moves to the next.
        String[] filePaths = args[0].split(",");
        for (String filePath : filePaths) {
            try {
                String absFilePath = Paths.get(URLHandler.uriHandler(filePath)).toString();
                LOGGER.info("File: " + absFilePath);

                String[] cmdArgs = new String[] { String.valueOf(arelleExe),
                    "--plugins", "validate/DQC|transforms/SEC", "-f",
                    absFilePath, "-v", "--logFile",
                    args[1] };

                LOGGER.info("CmdLine: " + String.join(" ", cmdArgs));
                // this is where we kick the process off
                Process p = r.exec(cmdArgs);

                // the rest of this code is just an ugly set of code to gather
                // the printouts
                InputStream in = p.getInputStream();
                /* buffer the output (not strictly required) */
                BufferedInputStream buf = new BufferedInputStream(in);
                InputStreamReader inread = new InputStreamReader(buf);
                BufferedReader bufferedreader = new BufferedReader(inread);
                /*
                 * read the Arelle output line by line
                 */
                // readLine returns null when there are no more lines to be read
                String line;
                try {
                    // Only stdout is drained; stderr is left unread, so a process writing heavily
                    // to it can block.
                    while ((line = bufferedreader.readLine()) != null) {
                        LOGGER.info(line);
                    }
                    // wait for the process to end
                    int exitVal = p.waitFor();
                    // A non-zero exit is only logged, never rethrown.
                    if (exitVal != 0) { // 0 indicates no errors in most
                        // applications.
                        // 1 usually indicates an error
                        LOGGER.info("exit value = " + p.exitValue());
                    }
                } catch (InterruptedException e) {
                    LOGGER.error("InterruptedException ", e);
                } finally {
                    p.destroy();
                    // Closing the outermost reader already closes the wrapped streams; the later
                    // closes are redundant.
                    bufferedreader.close();
                    inread.close();
                    buf.close();
                    in.close();
                }
            } catch (Exception ex) {
                LOGGER.error("ArelleVAlidator exception ", ex);
            }
        }
        LOGGER.info("Arelle validation Done in " + (System.currentTimeMillis() - start) + " ms");
    }

    /**
     * Prefers the argument array, which keeps paths with spaces intact. The string form of exec
     * splits on whitespace. All failures are logged, never thrown, so callers detect failure only
     * through output files.
     */
    public static void arelleValidation(ArelleBeanProperties abp) {
        long start = System.currentTimeMillis();
        Runtime r = Runtime.getRuntime();
        try {
            LOGGER.info("File: " + abp.getInput());
            LOGGER.info("CmdLine: " + abp.getArelleCmd());
            String[] cmdArgs = abp.getArelleCmdArgs();
            // If neither the command array nor the command string is set, exec(null) throws and
            // the error is only logged.
            Process p = cmdArgs != null ? r.exec(cmdArgs) : r.exec(abp.getArelleCmd());
            InputStream in = p.getInputStream();
            /* buffer the output (not strictly required) */
            BufferedInputStream buf = new BufferedInputStream(in);
            InputStreamReader inread = new InputStreamReader(buf);
            BufferedReader bufferedreader = new BufferedReader(inread);
            /*
             * read the Arelle output line by line
             */
            // readLine returns null when there are no more lines to be read
            String line;
            try {
                while ((line = bufferedreader.readLine()) != null) {
                    LOGGER.info(line);
                }
                // wait for the process to end
                int exitVal = p.waitFor();
                if (exitVal != 0) { // 0 indicates no errors in most
                    // applications.
                    // 1 usually indicates an error
                    LOGGER.info("exit value = " + p.exitValue());
                }
            } catch (InterruptedException e) {
                LOGGER.error("InterruptedException ", e);
            } finally {
                p.destroy();
                bufferedreader.close();
                inread.close();
                buf.close();
                in.close();
            }
        } catch (Exception ex) {
            LOGGER.error("ArelleVAlidator exception ", ex);
        }
        LOGGER.info("Arelle validation Done in " + (System.currentTimeMillis() - start) + " ms");
    }
}
