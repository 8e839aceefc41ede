// Stand-in for the maker's rendering library: each table JSON as an HTML table in the template, and a PDF of them with PDFBox.
package com.valrotra.rendering.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valrotra.rendering.Rendering;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public class RenderingImpl implements Rendering {

	private final Set<RenderingType> types = EnumSet.of(RenderingType.HTML);
	private String jsonFolder;
	private String templatePath;
	private String labelPropertyFile;
	private String htmlPath;
	private String pdfPath;

	@Override
	public void setJsonPath(String jsonFolder) {
		this.jsonFolder = jsonFolder;
	}

	@Override
	public void setRenderingType(RenderingType type) {
		types.add(type);
	}

	@Override
	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

	@Override
	public void setLabelPropPath(String labelPropertyFile) {
		this.labelPropertyFile = labelPropertyFile;
	}

	/** Concept names are replaced by the labels of the label properties (concept=label). */
	@Override
	public void start() throws IOException {
		Properties labels = new Properties();
		if (labelPropertyFile != null) {
			try (InputStream is = new FileInputStream(labelPropertyFile)) {
				labels.load(is);
			}
		}
		File[] files = new File(jsonFolder).listFiles((dir, name) -> name.endsWith(".json"));
		Arrays.sort(files);
		StringBuilder tables = new StringBuilder();
		List<String> lines = new ArrayList<String>();
		for (File file : files) {
			JsonNode table = new ObjectMapper().readTree(file);
			String caption = table.path("label").asText(table.path("id").asText());
			tables.append("<table><caption>").append(escape(caption)).append("</caption>");
			tables.append("<tr><th>Concept</th><th>Context</th><th>Unit</th><th>Value</th></tr>");
			lines.add(caption);
			for (JsonNode fact : table.path("facts")) {
				String concept = labels.getProperty(fact.path("concept").asText(), fact.path("concept").asText());
				String[] cells = { concept, fact.path("context").asText(), fact.path("unit").asText(""), fact.path("value").asText() };
				tables.append("<tr>");
				for (String cell : cells) {
					tables.append("<td>").append(escape(cell)).append("</td>");
				}
				tables.append("</tr>");
				lines.add("  " + String.join("   ", cells));
			}
			tables.append("</table>");
		}
		String template = Files.readString(Path.of(templatePath));
		int body = template.lastIndexOf("</body>");
		String html = body < 0 ? template + tables : template.substring(0, body) + tables + template.substring(body);
		Path folder = Files.createTempDirectory("rendering");
		String name = new File(templatePath).getName().replaceFirst("\\.[^.]*$", "");
		htmlPath = Files.writeString(folder.resolve(name + ".html"), html).toString();
		if (types.contains(RenderingType.PDF)) {
			pdfPath = folder.resolve(name + ".pdf").toString();
			writePdf(lines, pdfPath);
		}
	}

	private static void writePdf(List<String> lines, String path) throws IOException {
		try (PDDocument pdf = new PDDocument()) {
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			for (int start = 0; start < Math.max(lines.size(), 1); start += 50) {
				PDPage page = new PDPage();
				pdf.addPage(page);
				try (PDPageContentStream text = new PDPageContentStream(pdf, page)) {
					text.beginText();
					text.setFont(font, 10);
					text.newLineAtOffset(50, 740);
					for (String line : lines.subList(start, Math.min(start + 50, lines.size()))) {
						text.showText(line);
						text.newLineAtOffset(0, -14);
					}
					text.endText();
				}
			}
			pdf.save(path);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String getOutputHTMLRenderPath() {
		return htmlPath;
	}

	@Override
	public String getOutputPDFPath() {
		return pdfPath;
	}
}
