/*
 * Converts Arelle's XML log into a delimited CSV by running the bundled XSLT stylesheet
 * arelleOutToCSV.xsl through Saxon's command-line entry point. Instances come only from
 * getInstance, and each call to transformToCSV writes to the path given at creation.
 */
package com.valrotra.bushchat.arellePlugin.csvTransformer;

import java.io.File;

import net.sf.saxon.Transform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XMLArelleOutputCSVTransformer extends
		AbstractArelleOutputCSVTransformer {
	private static Logger LOGGER = LogManager.getLogger(XMLArelleOutputCSVTransformer.class);

	/**
	 * Private, so callers go through getInstance and see only the interface type.
	 */
	private XMLArelleOutputCSVTransformer(File xmlFileToTransform,
			String transformedFilePath, String CSVDelimiter) {
		super(xmlFileToTransform, transformedFilePath, CSVDelimiter);
	}

	public static ArelleOutputCSVTransformer getInstance(
			File xmlFileToTransform, String transformedFilePath,
			String CSVDelimiter) {
		return new XMLArelleOutputCSVTransformer(xmlFileToTransform, transformedFilePath, CSVDelimiter);
	}

	@Override
	public File transformToCSV() {
		// Checked before anything else, because the source URI is built from this file.
		if (arelleOutputFile == null) {
			throw new IllegalStateException("arelleOutputFile cannot be null");
		}
		try {
			// Looked up on the classpath. If the resource is absent, getResource yields null and
			// the resulting exception is caught below and only logged.
			String xsltPath = XMLArelleOutputCSVTransformer.class
					.getClassLoader().getResource("arelleOutToCSV.xsl").toString();

			// Saxon arguments: -it:main starts at the named template main, and delimiter=... is
			// passed as a stylesheet parameter. The source is given as a file URI.
			String[] args = new String[] { "-xsl:" + xsltPath,
					"-o:" + transformedFilePath, "-it:main",
					"delimiter=" + CSVDelimiter,
					"-s:" + arelleOutputFile.toURI() };
			Transform.main(args);
		} catch (Exception e) {
			LOGGER.error("Transformation exp !" , e);
		}
		// The File is returned even if the transformation failed, so callers must check exists()
		// before reading it.
		return new File(transformedFilePath);
	}

    /**
     * Runs one conversion with fixed paths and the "##" delimiter that ArelleXULE also uses.
     */
    public static void main(String[] args)
    {
        ArelleOutputCSVTransformer xmlArelleOutputCSVTransformer = XMLArelleOutputCSVTransformer.getInstance(new File("D:\\ValidatorData\\bushchat_folderStructure\\veery\\arelleOutefm08.xml"), "D:\\ValidatorData\\bushchat_folderStructure\\veery\\csvOutputefm.csv", "##");
    	xmlArelleOutputCSVTransformer.transformToCSV();
    }
}
