// Stand-in for the maker's signature library: checks each XML signature in a package's META-INF with javax.xml.crypto.dsig.
package com.valrotra.parser.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.util.InvalidCharacterSetException;
import com.valrotra.parser.DigitalSignatureProcessor;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.registry.RuleRegistryImpl;
import com.valrotra.verify.resources.Rule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyValue;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DigitalSignatureProcessorImpl implements DigitalSignatureProcessor {

	private final Source source;
	private final ErrorHamper hamper;

	public DigitalSignatureProcessorImpl(Source source, ErrorHamper hamper, String outputPath) {
		this.source = source;
		this.hamper = hamper;
	}

	/** An error per bad signature or reference, an error when there is none, an OK per good one. */
	@Override
	public void process() throws IOException, InvalidCharacterSetException {
		Map<String, byte[]> entries = read(new File(source.getSystemId()));
		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		int signatures = 0;
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			if (!entry.getKey().matches("(.*/)?META-INF/[^/]*\\.xml")) {
				continue;
			}
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setNamespaceAware(true);
				Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(entry.getValue()));
				NodeList nodes = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
				for (int i = 0; i < nodes.getLength(); i++) {
					signatures++;
					DOMValidateContext context = new DOMValidateContext(new KeyInfoSelector(), nodes.item(i));
					context.setURIDereferencer(dereferencer(entries, factory.getURIDereferencer()));
					XMLSignature signature = factory.unmarshalXMLSignature(context);
					boolean valid = signature.validate(context);
					for (Object r : signature.getSignedInfo().getReferences()) {
						if (!((Reference) r).validate(context)) {
							lodge("dsBadReference", entry.getKey(), ((Reference) r).getURI());
						}
					}
					lodge(valid ? "dsGoodSignature" : "dsBadSignature", entry.getKey(), entry.getKey());
				}
			} catch (Exception e) {
				lodge("dsBadSignature", entry.getKey(), entry.getKey());
			}
		}
		if (signatures == 0) {
			lodge("dsNoSignature", new File(source.getSystemId()).getName(), new File(source.getSystemId()).getName());
		}
	}

	private void lodge(String ruleName, String file, String arg) {
		for (Rule rule : RuleRegistryImpl.getInstance().getRule(ruleName)) {
			hamper.lodgeError(rule, new String[] { arg }, -1, -1, file);
		}
	}

	private static Map<String, byte[]> read(File zip) throws IOException, InvalidCharacterSetException {
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		try (InputStream is = new FileInputStream(zip); ZipInputStream zis = new ZipInputStream(is)) {
			for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry()) {
				entries.put(e.getName(), zis.readAllBytes());
			}
		} catch (IllegalArgumentException e) {
			throw new InvalidCharacterSetException("Entry names are not UTF-8 : " + zip.getName());
		}
		return entries;
	}

	/** A relative reference names an entry of the package, resolved from the package's top. */
	private static URIDereferencer dereferencer(Map<String, byte[]> entries, URIDereferencer fallback) {
		return (reference, context) -> {
			String uri = reference.getURI();
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				if (uri != null && !uri.isEmpty() && !uri.startsWith("#") && (e.getKey().equals(uri) || e.getKey().endsWith("/" + uri))) {
					return new OctetStreamData(new ByteArrayInputStream(e.getValue()), uri, null);
				}
			}
			return fallback.dereference(reference, context);
		};
	}

	/** The key of the signature's KeyInfo: its KeyValue or its certificate. */
	private static class KeyInfoSelector extends KeySelector {

		@Override
		public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context)
				throws KeySelectorException {
			if (keyInfo != null) {
				for (Iterator<?> i = keyInfo.getContent().iterator(); i.hasNext();) {
					Object content = i.next();
					try {
						if (content instanceof KeyValue) {
							Key key = ((KeyValue) content).getPublicKey();
							return () -> key;
						}
					} catch (KeyException e) {
						throw new KeySelectorException(e);
					}
					if (content instanceof X509Data) {
						for (Object data : ((X509Data) content).getContent()) {
							if (data instanceof X509Certificate) {
								return ((X509Certificate) data)::getPublicKey;
							}
						}
					}
				}
			}
			throw new KeySelectorException("No key in KeyInfo");
		}
	}
}
