// Stand-in for the Arelle program, run by stubs/Arelle/arelleCmdLine: checks facts, runs rule sets, renders facts, writes Arelle's XML log.
package arelle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;

public class ArelleCmdLine {

	private static final Set<String> FLAGS = Set.of("-v", "--ferc-render-render",
			"--ferc-render-inline-css", "--ferc-render-debug");
	private static final String FACTS = "/xbrli:xbrl/*[@contextRef]";

	private final List<String> entries = new ArrayList<String>();
	private String file;

	public static void main(String[] args) throws Exception {
		Map<String, String> options = new HashMap<String, String>();
		for (int i = 0; i < args.length; i++) {
			// Every argument not in FLAGS takes the next argument as its value, so the
			// --name=value form that Arelle's option parser splits is kept whole here as one
			// option name.
			options.put(args[i], FLAGS.contains(args[i]) || i + 1 == args.length ? "" : args[++i]);
		}
		new ArelleCmdLine().run(options);
	}

	private void run(Map<String, String> options) throws Exception {
		file = options.get("-f");
		Processor processor = new Processor(false);
		XPathCompiler xpath = processor.newXPathCompiler();
		xpath.declareNamespace("xbrli", "http://www.xbrl.org/2003/instance");
		XdmNode instance = null;
		try {
			DocumentBuilder builder = processor.newDocumentBuilder();
			builder.setLineNumbering(true);
			instance = builder.build(new File(file));
		} catch (Exception e) {
			entry("IOerror", "error", "Instance could not be read: " + file, 0);
		}
		String plugins = options.getOrDefault("--plugins", "");
		// With -v this stub checks only that each fact's contextRef and unitRef name a context or
		// unit of the instance, while Arelle's validation also loads the DTS and checks the
		// instance against XBRL 2.1 and its schemas.
		if (instance != null && options.containsKey("-v")) {
			Set<String> contexts = strings(xpath, "/xbrli:xbrl/xbrli:context/@id", instance);
			Set<String> units = strings(xpath, "/xbrli:xbrl/xbrli:unit/@id", instance);
			for (XdmItem item : xpath.evaluate(FACTS, instance)) {
				XdmNode fact = (XdmNode) item;
				if (!contexts.contains(fact.attribute("contextRef"))) {
					entry("xbrl:contextRef", "error", "Fact " + fact.getNodeName() + " names a missing context " + fact.attribute("contextRef"), fact.getLineNumber());
				}
				if (fact.attribute("unitRef") != null && !units.contains(fact.attribute("unitRef"))) {
					entry("xbrl:unitRef", "error", "Fact " + fact.getNodeName() + " names a missing unit " + fact.attribute("unitRef"), fact.getLineNumber());
				}
			}
		}
		if (instance != null && plugins.contains("xule") && options.containsKey("--xule-rule-set")) {
			Set<String> concepts = new HashSet<String>();
			for (XdmItem fact : xpath.evaluate(FACTS, instance)) {
				concepts.add(((XdmNode) fact).getNodeName().getLocalName());
			}
			// Rule sets here are text lines CODE|concept|message, each firing when no fact has
			// that concept's local name, whereas Arelle's XULE plugin runs compiled XULE rule
			// sets.
			for (String rule : rules(Path.of(options.get("--xule-rule-set")))) {
				String[] f = rule.split("\\|", 3);
				if (f.length == 3 && !concepts.contains(f[1].substring(f[1].indexOf(':') + 1))) {
					entry(f[0], "error", f[2], 0);
				}
			}
		}
		if (instance != null && plugins.contains("FERC/render") && options.containsKey("--ferc-render-inline")) {
			render(xpath, instance, options.get("--ferc-render-template-set"), options.get("--ferc-render-inline"),
					options.get("--ferc-render-css-file"));
		}
		if (options.containsKey("--logFile")) {
			writeLog(Path.of(options.get("--logFile")));
		}
	}

	/** Lines CODE|concept|message of a text file, or of each file of a zip. */
	private static List<String> rules(Path ruleSet) throws IOException {
		if (!ruleSet.toString().endsWith(".zip")) {
			return Files.readAllLines(ruleSet);
		}
		List<String> lines = new ArrayList<String>();
		try (InputStream is = Files.newInputStream(ruleSet); ZipInputStream zis = new ZipInputStream(is)) {
			for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry()) {
				if (!e.isDirectory()) {
					lines.addAll(List.of(new String(zis.readAllBytes(), StandardCharsets.UTF_8).split("\\R")));
				}
			}
		}
		return lines;
	}

	/** An HTML page of the instance's facts, titled with the template set. */
	private static void render(XPathCompiler xpath, XdmNode instance, String templateSet, String output, String css)
			throws Exception {
		StringBuilder html = new StringBuilder("<html><head><title>" + escape(templateSet) + "</title>");
		if (css != null && new File(css).isFile()) {
			html.append("<style>").append(Files.readString(Path.of(css))).append("</style>");
		}
		html.append("</head><body><h1>").append(escape(templateSet)).append("</h1><table>");
		html.append("<tr><th>Concept</th><th>Context</th><th>Unit</th><th>Value</th></tr>");
		for (XdmItem item : xpath.evaluate(FACTS, instance)) {
			XdmNode fact = (XdmNode) item;
			html.append("<tr><td>").append(escape(fact.getNodeName().getLocalName())).append("</td><td>")
					.append(escape(fact.attribute("contextRef"))).append("</td><td>")
					.append(escape(fact.attribute("unitRef") == null ? "" : fact.attribute("unitRef"))).append("</td><td>")
					.append(escape(fact.getStringValue().trim())).append("</td></tr>");
		}
		Files.writeString(Path.of(output), html.append("</table></body></html>\n"));
	}

	private void entry(String code, String level, String message, int line) {
		entries.add("<entry code=\"" + escape(code) + "\" level=\"" + level + "\"><message>" + escape(message)
				+ "</message><ref href=\"" + escape(String.valueOf(file)) + "\" sourceLine=\"" + line + "\"/></entry>");
		System.out.println("[" + code + "] " + message + " - " + file + " " + line);
	}

	/** Entries are added to a log that is already there. */
	private void writeLog(Path log) throws IOException {
		String before = Files.isRegularFile(log) ? Files.readString(log).replace("</log>", "").trim() : "<log>";
		Files.writeString(log, before + "\n" + String.join("\n", entries) + "\n</log>\n");
	}

	private static Set<String> strings(XPathCompiler xpath, String path, XdmNode node) throws Exception {
		Set<String> values = new HashSet<String>();
		xpath.evaluate(path, node).forEach(i -> values.add(i.getStringValue()));
		return values;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
