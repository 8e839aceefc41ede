/*
 * Chooses the builder for a validation run by inspecting its first input. getBuilder(policy) first
 * requires any URI mapping and any string catalog to be absolute URIs, parses that catalog and
 * stores the parsed Catalog back in the policy, then rejects unsupported extensions. A .zip
 * becomes an XbrlPackage. HTML under the generic schema specification becomes a
 * GenericSchemaRequest; otherwise a SAX parse sniffs the root element to build an XBRLRequest or
 * IXBRLRequest. The static getBuilder then maps the request type to the XBRL, IXBRL or
 * GenericSchema builder. The sniffing parse is cut short by throwing the private ValidInputDoc
 * error once the type is known.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.InvalidInputDocError;
import com.valrotra.bushchat.utils.InvalidSchemaError;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.iparser.app.XBRLRequest;
import com.valrotra.jCComponents.ixparser.app.GenericSchemaRequest;
import com.valrotra.jCComponents.ixparser.app.IXBRLRequest;
import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.utils.Specification;
import com.valrotra.xbrltp.parser.impl.CatalogParser;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

public class BushchatBuilderFactory {
		
	private static Logger logger = LogManager.getLogger(BushchatBuilderFactory.class);
	
	/**
	 * Dispatches on the concrete request type. Any other type, including null (instanceof is false
	 * for null), throws InvalidInputDocError naming the first input.
	 */
	public static BushchatBuilder getBuilder(final Request request, final BushchatPolicy policy) {
		
		if(request instanceof XBRLRequest) {
			
			return new XBRL(policy, request);
			
		} else if(request instanceof IXBRLRequest) {
			
			String[] inputFilePath = policy.getInputInstance();
			
				// Inputs after the first are offered for doc-type registration; index 0 was
				// registered when the request was created.
				for(int i = 1; i < inputFilePath.length; i++) {
					String docType = getDocType(inputFilePath[i]);
					if(docType != null) {
						request.addDocType(docType, inputFilePath[i]);
					}
				}
			
			return new IXBRL(policy, request);
			
		} else if(request instanceof GenericSchemaRequest) {
			return new GenericSchema(policy, request);
		} else {
			throw new InvalidInputDocError("inValidInputDoc : " + policy.getInputInstance()[0]);
		}
				
	}
	
	/**
	 * Any Exception raised in the checks or in request sniffing is wrapped in a BushchatException.
	 */
	public BushchatBuilder getBuilder(final BushchatPolicy policy) throws BushchatException {
		BushchatBuilder bb = null;
		
		try {
			if(policy.getURIMapping() != null) {
				URI uri = URLHandler.uriHandler(policy.getURIMapping());				
				if(!uri.isAbsolute()) {
					throw new IllegalArgumentException("Uri-mapping invalid...." + uri);
				}
			}
			
			// Only a String catalog is resolved and parsed; once it is replaced by the Catalog
			// object, a later call skips this step.
			if(policy.getCatalog() instanceof String) {
				URI uri = URLHandler.uriHandler((String) policy.getCatalog());
				if(!uri.isAbsolute()) {
					throw new IllegalArgumentException("Catalog invalid...." + uri);
				} else {
					Catalog c = (Catalog) CatalogParser.getInstance().validateCatalogXml(new Src(null, uri, null)).getReport();
					policy.setBushchatProperty(Property.catalog, c);
				}
				
			}
			
			if(!isValidExtension(policy.getInputInstance()[0])) {
				throw new InvalidInputDocError("Invalid file extension : " + policy.getInputInstance()[0]);
			}
			String[]inputFiles = policy.getInputInstance();

			if(inputFiles[0].toLowerCase().endsWith(".zip")){
				bb = new XbrlPackage(policy);
			}
			else {
				Request request = getRequest(policy, inputFiles[0]);
				bb = getBuilder(request, policy);
			}

			
		} catch (Exception e) {
			throw new BushchatException(e);
		}

		return bb;
	}
	private boolean isValidExtension(String inputFilePath) {
		String filename = new File(inputFilePath).getName();
		// Example: report.XBRL gives XBRL and passes. A name without a dot, such as README, gives
		// lastIndexOf -1, so the whole name is taken as the extension and fails.
		String extension = filename.substring(filename.lastIndexOf(".")+1);
		
		if("htm".equalsIgnoreCase(extension) 
				|| "html".equalsIgnoreCase(extension) 
				|| "zip".equalsIgnoreCase(extension) 
				|| "xhtml".equalsIgnoreCase(extension)
				|| "xbrl".equalsIgnoreCase(extension)
				|| "xml".equalsIgnoreCase(extension)
				|| "xsd".equalsIgnoreCase(extension)
				) {
			return true;
		}
		return false;
	}

	/**
	 * Same extension rule as isValidExtension, limited to htm, html and xhtml.
	 */
	private boolean isValidHtmlExtension(String inputFilePath) {
		String filename = new File(inputFilePath).getName();
		String extension = filename.substring(filename.lastIndexOf(".")+1);

		if("htm".equalsIgnoreCase(extension)
				|| "html".equalsIgnoreCase(extension)
				|| "xhtml".equalsIgnoreCase(extension)
				) {
			return true;
		}
		return false;
	}

	private Request getRequest(final BushchatPolicy policy, final String inputFile) {
		
		InputDocContentHandler ch = null;
		// ValidInputDoc extends Error, not Exception, so it skips the Exception handler and lands
		// in its own empty handler, leaving ch holding the request built so far.
		try {
			// HTML under GENERIC_SCHEMA is not parsed here; it is checked against the XHTML strict
			// schema with an empty doc type, and Feature X is set as for inline XBRL requests.
			if(isValidHtmlExtension(inputFile) && policy.getSpecifications().contains(Specification.GENERIC_SCHEMA)) {
				try {
					GenericSchemaRequest request = new GenericSchemaRequest(policy.getInputInstance());

					request.setGrammarURI(URLHandler.uriHandler("https://www.w3.org/2002/08/xhtml/xhtml1-strict.xsd"));

					request.addDocType("", policy.getInputInstance()[0]);
					policy.setBushchatFeature(Feature.X);
					return request;
				} catch (URISyntaxException e) {
					throw new InvalidInputDocError(e.getMessage());
				}
			}

			SAXParser saxParser = new SAXParser();
			saxParser.setFeature("http://xml.org/sax/features/namespaces", true);
			// With continue-after-fatal-error on, and a handler that only prints fatal errors, a
			// malformed document can still reach startElement for later elements.
			saxParser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", true);
			// only the root and the first elements are inspected, external entities and the external
			// DTD are never needed
			saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			ch = new InputDocContentHandler(policy);
			saxParser.setContentHandler(ch);
			// Registering the handler for lexical events is what makes startDTD and startEntity
			// get called.
			saxParser.setProperty("http://xml.org/sax/properties/lexical-handler",ch);
			saxParser.setErrorHandler(new ErrorHandler() {
				
				@Override
				public void warning(SAXParseException exception) throws SAXException {
				}
				
				@Override
				public void fatalError(SAXParseException exception) throws SAXException {
					exception.printStackTrace();
				}
				
				@Override
				public void error(SAXParseException exception) throws SAXException {
				}
			});
			
			URI inputFileUri = URLHandler.uriHandler(inputFile);
			saxParser.parse(inputFileUri.toString());
			
		} catch (Exception e) {
			logger.error(e,e);
			throw new InvalidInputDocError(e.getMessage());
		} catch(ValidInputDoc e) {
			// parsing is stopped as soon as the document type is known
		}
		// Null when the parse ended without recognising the document, which the static getBuilder
		// turns into InvalidInputDocError.
		return ch.getRequest();
	}
	
	/**
	 * Thrown only to stop the SAX parse early; it carries no data.
	 */
	private class ValidInputDoc extends Error{}
	
	/**
	 * Decides the request type from the first elements. Linkbase and schema roots end the parse at
	 * once. An inline XBRL match makes the next element end it. An xbrl instance root keeps
	 * parsing through its schemaRef children, passing their hrefs as grammar URIs, and the parse
	 * stops at the element after the first non-schemaRef child.
	 */
	class InputDocContentHandler extends DefaultHandler2 {
		
		private static final int ENTITY_EXPANSION_LIMIT = 100000;
		private BushchatPolicy bPolicy;
		/**
		 * Starts as the empty relative URI, so without xml:base a schemaRef href is kept as
		 * written.
		 */
		private URI xbrlBase = URI.create("");
		/**
		 * Set at the first non-schemaRef child of an xbrl instance; the next element then ends the
		 * parse.
		 */
		private boolean schemaRefFound = false;
		private QName root = null;
		private Request request = null;
		private String docType = null;
		private int entityExpansions = 0;
		
		public InputDocContentHandler(BushchatPolicy bPolicy) {
			this.bPolicy = bPolicy;
		}
		
		public void startDTD(String name, String publicId, String systemId)
				throws SAXException {
			docType = name;			
		}
		
		/**
		 * Fatal errors do not stop the parse, so entity expansion is bounded here, at Xerces' own
		 * default limit.
		 */
		@Override
		public void startEntity(String name) throws SAXException {
			if(++entityExpansions > ENTITY_EXPANSION_LIMIT) {
				throw new SAXException("entityExpansionLimitExceeded : " + name);
			}
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			
			// A decision already reached ends the parse at the next element.
			if(schemaRefFound || request instanceof IXBRLRequest) {
				throw new ValidInputDoc();
			}
			
			if(root == null) { // root set once 
				// Linkbase and schema documents need no further inspection, so the parse ends at
				// their root.
				if("http://www.xbrl.org/2003/linkbase".equals(uri) && "linkbase".equals(localName)) {
					setXBRLRequest();
					throw new ValidInputDoc();
				} else if("http://www.w3.org/2001/XMLSchema".equals(uri) && "schema".equals(localName)) {
					setXBRLRequest();
					throw new ValidInputDoc();
				} else if("http://www.xbrl.org/2003/instance".equals(uri) && "xbrl".equals(localName)) {
					// An instance root keeps parsing so that its schemaRef children can be read;
					// its xml:base becomes the base for their hrefs.
					setXBRLRequest();
					String base = attributes.getValue("http://www.w3.org/XML/1998/namespace", "base");
					if(base != null) {
						xbrlBase = URI.create(base);
					}
				} else {
					// Any other root is tested for an inline XBRL namespace or version attribute.
					checkValidIXBRL(uri, attributes);
				}
				
			} else if(request instanceof XBRLRequest && "xbrl".equalsIgnoreCase(root.getLocalpart()) && "http://www.xbrl.org/2003/linkbase".equals(uri)
					&& "schemaRef".equals(localName)) {
				String schema = attributes.getValue("http://www.w3.org/1999/xlink", "href");
				
				if(schema != null && !"".equals(schema.trim())) {
					String base = attributes.getValue("http://www.w3.org/XML/1998/namespace", "base");
					// Example: xml:base dir/ on the instance and sub/ on the schemaRef, with href
					// s.xsd, resolve to dir/sub/s.xsd.
					URI schemaBase = xbrlBase ;
					if(base != null) {
						schemaBase = xbrlBase.resolve(base);
					}
					try {
						// A relative href stays relative here; the driver resolves it against the instance.
						request.setGrammarURI(schemaBase.resolve(new URI(schema)));
					} catch (URISyntaxException e) {
						logger.error(e,e);
						throw new InvalidSchemaError("inValidSchemaRefElement : " + schema + " - " + e.getMessage());
					}
				}
			} else if(request instanceof XBRLRequest && "xbrl".equalsIgnoreCase(root.getLocalpart()) 
					&& ("http://www.xbrl.org/2003/linkbase".equals(uri) && "schemaRef".equals(localName)) == false) {				
				// The first instance child that is not a schemaRef ends the schemaRef run; if no
				// grammar URI was set by then, the instance is rejected.
				if(request.getGrammarURI().isEmpty()) {
					throw new InvalidSchemaError("noSchemaRefElementFound");
				}
				schemaRefFound = true;
			} else if(request == null) {
				// For an unrecognised root, such as an XHTML html element, each later element is
				// tested until checkValidIXBRL recognises one.
				checkValidIXBRL(uri, attributes);
			}						
			
			// The root is recorded after the checks, so the branches above treat the first call as
			// the root element.
			if(root == null) {
				root = new QNameImpl(uri, localName, null);
			}			
			
		}
		
		public Request getRequest() {
			return request;
		}
		
		/**
		 * The servicing URI is the first input, and Feature x (lower case) is recorded in the
		 * policy.
		 */
		private void setXBRLRequest() {
			try {
				request = new XBRLRequest();
				request.setServicingURI(URLHandler.uriHandler(bPolicy.getInputInstance()[0]));
				//add feature info
				bPolicy.setBushchatFeature(Feature.x);
			} catch(URISyntaxException e) {
				throw new InvalidInputDocError(e.getMessage());
			}
		}
		
		private void setIXBRLRequest(String version, String grammarURI) {
			try {
				request = new IXBRLRequest(bPolicy.getInputInstance());
				request.setVersion(version);
				request.setGrammarURI(URLHandler.uriHandler(grammarURI));
				// docType is whatever startDTD recorded, which is null when the document has no
				// DOCTYPE.
				request.addDocType(docType, bPolicy.getInputInstance()[0]);
				bPolicy.setBushchatFeature(Feature.X);
			} catch(URISyntaxException e) {
				throw new InvalidInputDocError(e.getMessage());
			}
		}
		
		/**
		 * A namespace match takes precedence over the version attribute; an unrecognised version
		 * string leaves the request unset, so sniffing goes on.
		 */
		private void checkValidIXBRL(String uri, Attributes atts) {
			if("http://www.xbrl.org/2008/inlineXBRL".equals(uri)) {
				setIXBRLRequest("1.0", "http://www.xbrl.org/2008/inlineXBRL/xhtml-inlinexbrl-1_0.xsd");
			} else if("http://www.xbrl.org/2013/inlineXBRL".equals(uri)) {
				setIXBRLRequest("1.1", "http://www.xbrl.org/2013/inlineXBRL/xhtml-inlinexbrl-1_1.xsd");
			} else if(atts.getValue("version") != null) {
				String version = atts.getValue("version");
				if("-//XBRL International//DTD XHTML Inline XBRL 1.0//EN".equals(version)) {
					setIXBRLRequest("1.0", "http://www.xbrl.org/2008/inlineXBRL/xhtml-inlinexbrl-1_0.xsd");
				} else if("-//XBRL International//DTD XHTML Inline XBRL 1.1//EN".equals(version)) {
					setIXBRLRequest("1.1", "http://www.xbrl.org/2013/inlineXBRL/xhtml-inlinexbrl-1_1.xsd");
				}
			}
		}
		
	}
	
	private static String getDocType(String filePath) {
		return null;
	}
	
}
