/*
 * Renders table output after validation. processRendering takes the TABLE error trace, and only a
 * CSV trace supplies a file listing table JSON paths, one per line. generateRender recreates a
 * Table_Out folder beside that file and copies each listed JSON into it. It then runs
 * RenderingImpl with the template, an optional label property file and the requested output types,
 * and copies the produced HTML, plus the PDF when there is one, into the same folder.
 */
package com.valrotra.bushchat.utils;

import com.valrotra.bushchat.BushchatBuilderReader;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceCvsImpl;
import com.valrotra.rendering.Rendering;
import com.valrotra.rendering.impl.RenderingImpl;
import com.valrotra.verify.utils.Specification;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RenderingUtils {

    /**
     * templatePath may carry a label property file after a semicolon. renderingOutputType is a
     * comma-separated list such as "pdf,html", or null.
     */
    private static void generateRender(final String bushchatOutPath, String templatePath, String renderingOutputType)
            throws Exception {


        final File outFile = new File(bushchatOutPath);
        String jsonFilePath = null;
        final File jsonOutFolderPath = new File(outFile.getParent() + File.separator + "Table_Out");

        // The folder is deleted and recreated each run because Files.copy throws
        // FileAlreadyExistsException when a target already exists. Two listed JSON files with the
        // same name still collide.
        deleteFolder(jsonOutFolderPath);
        jsonOutFolderPath.mkdir();

        try (final BufferedReader br = new BufferedReader(new FileReader(outFile))) {
            while ((jsonFilePath = br.readLine()) != null) {// Multiple Table JSON copying in separate folder
                Files.copy(new File(jsonFilePath).toPath(),
                        new File(jsonOutFolderPath.getAbsolutePath() + File.separator + new File(jsonFilePath).getName())
                                .toPath());
            }
        }

        // For example "t.html;labels.properties" gives template "t.html" and label file
        // "labels.properties". Without a semicolon, the label file stays null.
        final String[] arr = templatePath.split(";");
        if (arr[0] != null)
            templatePath = arr[0];

        final String labelPropertyFile = arr.length > 1 ? arr[1] : null;
        final Rendering render = new RenderingImpl();

        render.setJsonPath(jsonOutFolderPath.getAbsolutePath());
        // The template path goes through URLHandler.uriHandler before Paths.get.
        final Path p = Paths.get(URLHandler.uriHandler(templatePath));

        if (renderingOutputType != null) {
            // Duplicate names collapse, matching ignores case, and names other than PDF or HTML
            // are skipped. setRenderingType is called once per match, in HashSet iteration order.
            final Set<String> renderingoutputTypes = new HashSet<String>(
                    Arrays.asList(renderingOutputType.split(",")));
            for (String renderingT : renderingoutputTypes) {
                if (renderingT.equalsIgnoreCase(Rendering.RenderingType.PDF.toString()))
                    render.setRenderingType(Rendering.RenderingType.PDF);
                else if (renderingT.equalsIgnoreCase(Rendering.RenderingType.HTML.toString()))
                    render.setRenderingType(Rendering.RenderingType.HTML);
            }
        }

        render.setTemplatePath(p.toFile().getAbsolutePath());
        if (labelPropertyFile != null)
            render.setLabelPropPath(labelPropertyFile);
        render.start();

        String renderHTMLOutPath = render.getOutputHTMLRenderPath();
        String renderPDFOutPath = render.getOutputPDFPath();

        final File htmlOutputPath = new File(jsonOutFolderPath.getAbsolutePath() + File.separator
                + new File(renderHTMLOutPath).getName());
        // The HTML result is always copied, whereas the PDF is copied only when the renderer
        // reports a path for it.
        Files.copy(new File(renderHTMLOutPath).toPath(), htmlOutputPath.toPath());

        if (renderPDFOutPath != null) {
            final File pdfOutputPath = new File(jsonOutFolderPath.getAbsolutePath() + File.separator
                    + new File(renderPDFOutPath).getName());
            Files.copy(new File(renderPDFOutPath).toPath(), pdfOutputPath.toPath());
        }
        System.out.println(" Rendering Completed. ");
    }

    /**
     * Deletes depth-first because File.delete removes only empty directories. delete results are
     * ignored, and a missing folder gives null from listFiles, so nothing is removed.
     */
    private static void deleteFolder(final File folder) {
        final File[] files = folder.listFiles();
        if (files != null) {
            for (final File f : files) {
                if (f.isDirectory()) {
                    deleteFolder(f);
                } else {
                    f.delete();
                }
            }
        }
        folder.delete();
    }

    public static void processRendering(final BushchatBuilderReader bushchatBuilderReader, final String templatePath,
            final String renderingOutputType) throws Exception {
        // instanceof is false for a null trace, so both a missing trace and a non-CSV trace skip
        // rendering without an error.
        final ErrorTrace et = bushchatBuilderReader.getErrorHamper().getHamper().get(Specification.TABLE);
        if (et instanceof ErrorTraceCvsImpl) {
            final String tableOutPath = ((ErrorTraceCvsImpl) et).getOutput();
            generateRender(tableOutPath, templatePath, renderingOutputType);
        }
    }
}
