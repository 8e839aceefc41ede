/*
 * Validates an XBRL report package. build wires a PkgEngine with the error hamper eh, the rule
 * registry and the flagged specifications. It gives the engine a PkgApiImpl read from the first
 * input file and runs the package rules. validateBuild then unzips the archive beside itself and,
 * for each listed report, starts a child Bushchat on the report's sources with a copy of the
 * policy plus the package catalog and PkgApi. A missing or ill-formed package is recorded under
 * XPKG instead of being thrown.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.policy.BushchatProperty;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.dm.report.Report;
import com.valrotra.dm.report.Reports;
import com.valrotra.dm.tp.TaxonomyPackage;
import com.valrotra.jCComponents.api.API;
import com.valrotra.jCComponents.api.PkgApi;
import com.valrotra.jCComponents.api.PkgApiImpl;
import com.valrotra.jCComponents.iparser.app.InvalidXBRLFileError;
import com.valrotra.jCComponents.util.Constants;
import com.valrotra.jCComponents.util.FileUtils;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.pkg.PackageValidatorImpl;
import com.valrotra.verify.pkg.PkgEngine;
import com.valrotra.verify.registry.RuleRegistryImpl;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XbrlPackage extends AbstractBushchatBuilder{
	private final static Logger logger = LogManager.getLogger(XbrlPackage.class);
	public XbrlPackage(BushchatPolicy bPolicy) {
		super(bPolicy);
		
	}

	/**
	 * Package validation needs no request, resolver, schema handler, driver or document factory,
	 * so these steps are left empty.
	 */
	@Override
	public void prepareRequest() throws Exception {

	}

	@Override
	public void prepareResolverFactory() {
		
	}

	@Override
	public void prepareSchemaErrorHandler() {
		
	}

	@Override
	public void prepareDriverContainer() {

	}

	@Override
	public void prepareDocumentFactory() {
		
	}

	@Override
	public void prepareDriver() throws Exception {
		
	}

	@Override
	public void prepareValidationEngine() {
		// The engine must exist before prepareApi, which hands it the package API.
		e = new PkgEngine();
		e.setErrorHamper(eh);
		e.setRuleRegistry(RuleRegistryImpl.getInstance(bPolicy.getVeeryPolicy()));
		e.setFlaggedSpecification(bPolicy.getSpecifications());
	}

	@Override
	public void prepareApi() throws InvalidXBRLFileError {
		String[] files = bPolicy.getInputInstance();
		// Only the first input file is read as the package; any others are ignored.
		String file = files[0];
		InputStream is = null;
		PkgApiImpl impl;
		try {
			// On a URI or I/O failure the log keeps the full path, while the thrown error names
			// only the base name: /in/pkg.zip gives "File not found :pkg.zip".
			Path p = Paths.get(URLHandler.uriHandler(file));
			String fileName = p.getFileName().toString();
			is = new FileInputStream(p.toFile());
			
			impl = new PkgApiImpl(is, bPolicy.getAPIPolicy(),fileName);
		} catch (URISyntaxException | IOException e) {
			logger.error("File not found :" +file);
			throw new InvalidXBRLFileError("File not found :" + new File(file).getName());
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				
			}
		}
		e.setApi((API) impl);
		
	}

	@Override
	public void prepareValidator() {
		v = new PackageValidatorImpl();
		
	}

	@Override
	public <X, T> ErrorTrace<X, T> getSchemaErrorTrace() {
		return null;
	}


	@Override
	public void processXULE() throws BushchatException {
	}
	
	@Override
	public void build() throws BushchatException {
		long ts = System.currentTimeMillis();
		try {
			// Order matters: the hamper must exist before the engine takes it, the engine before
			// prepareApi sets its API, and the API before validateBuild reads the taxonomy
			// package.
			prepareRepository();
			prepareErrorHamper();
			prepareRequest();
			prepareResolverFactory();
			prepareStandardRegistry();
			prepareValidationEngine();
			prepareApi();
			prepareScoreBook();
			prepareValidator();
			e.start(v);
			validateBuild();

		} catch (InvalidXBRLFileError e) {
			// A bad package becomes an ordinary XPKG error with code "-1" and -1 positions, and
			// build returns normally after prepareResult.
			String[] files = bPolicy.getInputInstance();
			String fileName = new File(files[0]).getName();
			getErrorHamper().getHamper().get(Specification.XPKG).hoardError("-1", -1, -1, e.getMessage(), files[0], fileName);
			return;
		} catch (Exception e) {
			// Other failures are wrapped, and the finally block still runs prepareResult and
			// prints the elapsed milliseconds to stderr.
			throw new BushchatException(e);
		} finally {
			prepareResult();
			System.err.println("Total time For XBRLPackage : " + (System.currentTimeMillis() - ts));
		}
	
	}

	private void validateBuild() throws BushchatException {
		String[] files = bPolicy.getInputInstance();
		String file = files[0];
		try {
			Path p = Paths.get(URLHandler.uriHandler(file));
			unZip(p);
			PkgApi api = (PkgApi) e.getApi();
			// The package base is both where source paths are resolved and the bound they must
			// stay within.
			String parent = api.getPkgSource().getBase().toString();
			TaxonomyPackage tp = api.getTaxonomyPackage();
			// With no report package or no report list, only the package rules run.
			if (tp.getReportPackage() != null && tp.getReportPackage().getReports() != null) {
				Reports reports = tp.getReportPackage().getReports();
				List<Report> listReports = reports.getReports();
				List<String> l;
				Path base = Paths.get(parent).toAbsolutePath().normalize();
				for (Report r : listReports) {
					l = new ArrayList<String>();
					for (Path xp : r.getSrc()) {
						Path resolved = Paths.get(parent).resolve(xp);
						// With base /work/pkg, "reports/a.xhtml" resolves to
						// /work/pkg/reports/a.xhtml and is kept, while "../a.xhtml" normalizes to
						// /work/a.xhtml and stops the run with InvalidXBRLFileError.
						if (!resolved.toAbsolutePath().normalize().startsWith(base)) {
							logger.error("Report source outside package :" + xp);
							throw new InvalidXBRLFileError("Report source outside package :" + xp);
						}
						l.add(resolved.toString());
					}
					if(r.isXBRL())
					xbrlBuild(l);
					else
					iXbrlBuild(l);
				}
			}
			
			
			
		} catch (IOException | URISyntaxException e) {
			logger.error("File not found :" + file);
			throw new InvalidXBRLFileError("File not found :" + new File(file).getName());
		}
	}

	@SuppressWarnings("unused")
	private boolean checkErrorCount() {
		boolean flag = false;
		if (getErrorHamper() != null) {
			if (getErrorHamper().getHamper().get(Specification.XPKG).getErrorCount() > 0
					|| (getErrorHamper().getHamper().get(Specification.ESEF) != null) && getErrorHamper().getHamper().get(Specification.ESEF).getErrorCount() > 0) {
				flag = true;
			}
		}
		return flag || Constants.isFatalError(bPolicy.getRequestId());
	}
	/**
	 * Runs a child Bushchat on the first source only, so l must not be empty;
	 * setFeaturesAndProperties fills in the rest of the child's setup for index 0.
	 */
	private void xbrlBuild(List<String> l) throws BushchatException {
		String[] inputFiles = new String[l.size()];
		l.toArray(inputFiles);
			BushchatPolicy newBPolicy = new BushchatPolicy(bPolicy);
			PkgApi pkgApi = (PkgApi) e.getApi();
			newBPolicy.setBushchatProperty(Property.catalog, pkgApi.getTaxonomyPackage().getCatalog());
			newBPolicy.setBushchatProperty(Property.taxonomyPackage, pkgApi);
			Bushchat b = new Bushchat(newBPolicy);
			setFeaturesAndProperties(inputFiles[0], b, 0 );

			b.validate(false);
	}
	
	
	private void iXbrlBuild(List<String> l) throws BushchatException {
		String[] inputFiles = new String[l.size()];
		l.toArray(inputFiles);
		
			BushchatPolicy newBPolicy = new BushchatPolicy(bPolicy);
			PkgApi pkgApi = (PkgApi) e.getApi();
			newBPolicy.setBushchatProperty(Property.catalog, pkgApi.getTaxonomyPackage().getCatalog());
			newBPolicy.setBushchatProperty(Property.taxonomyPackage, pkgApi);
			Bushchat b = new Bushchat(newBPolicy);
			// Sharing eh sends inline XBRL errors into the same result as the package errors.
			b.getPolicy().setProperty(BushchatProperty.error_hamper, eh);
			b.setFeature(Feature.q);
			b.setFeature(Feature.X);
			// Input is set before the copy loop, which fills only properties the child still
			// lacks, so the full source list is kept.
			b.setProperty(Property.input,inputFiles);
			for (Property p : Property.values()) {
				if (bPolicy.getBushchatProperty(p) != null && b.getProperty(p) == null) {
					b.setProperty(p, bPolicy.getBushchatProperty(p));
				}
			}
			for (Feature f : Feature.values()) {
				// Parent features are copied except x and X, so X stays as set above.
				if (bPolicy.isSetBushchatFeature(f) && (f != Feature.x) && (f != Feature.X)) {
					b.setFeature(f);
				}
			}
			b.validate(false);
	}

	private void unZip(Path sourceFile) throws IOException {
		// Extracts into the archive's own directory, so the contents sit beside the zip.
		FileUtils.unzip(sourceFile.toString(), sourceFile.getParent().toString());
		
	}

}
