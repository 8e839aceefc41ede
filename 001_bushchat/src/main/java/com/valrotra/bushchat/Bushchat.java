/*
 * Runs one validation. A policy object holds the input paths, properties and features; validate
 * gets a builder from BushchatBuilderFactory and runs its build, then closes the error trace of
 * each specification and may clean up and render. A zipped input checked under the generic schema
 * specification is unpacked next to the zip, and its .xhtml sibling becomes the input. For ESEF
 * runs, a summary error is lodged for each failing specification before the traces close. The
 * builder field is set only by validate, so getResult, getBushchatBuilderReader and the deprecated
 * accessors need validate to have run first.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.BushchatUtils;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.bushchat.utils.RenderingUtils;
import com.valrotra.jCComponents.util.FileUtils;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.registry.RuleRegistry;
import com.valrotra.verify.registry.RuleRegistryImpl;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Bushchat implements BushchatReader {
	
	static {
		// Runs once when the class loads, before any constructor or main reads
		// BushchatConfig.BUSHCHAT_POLICY.
		BushchatConfig.init();
	}

	private static final Logger logger = LogManager.getLogger(Bushchat.class);
	
	/**
	 * Null until validate runs; each validate call replaces it with a fresh builder.
	 */
	private BushchatBuilder builder = null;
	private BushchatPolicy bPolicy = null;
	
	public Bushchat() {
		// The default policy is built from BushchatConfig.BUSHCHAT_POLICY.
		this(new BushchatPolicy(BushchatConfig.BUSHCHAT_POLICY));
			
	}
	
	public Bushchat(String[] args) {
		// Chaining to this() first means configure gets an instance whose policy already exists,
		// so command-line arguments are applied on top of the defaults.
		this();
		BushchatConfig.configure(this, args);
	}
	
	public Bushchat(BushchatPolicy bPolicy) {
		this.bPolicy = bPolicy;
	}
	
	public Result getResult() {
		// Throws NullPointerException if validate has not run, since builder is assigned only
		// there.
		return builder.getResult();
	}
	
	public BushchatPolicy getPolicy() {
		return bPolicy;
	}
		
	public void setProperty(Property property, Object value) {
		bPolicy.setBushchatProperty(property, value);
	}
	
	public void setFeature(Feature feature) {
		bPolicy.setBushchatFeature(feature);
	}
	
	public Object getProperty(Property property) {
		return bPolicy.getBushchatProperty(property);
	}
	
	public void validate() throws BushchatException {
		// The current input paths are saved as root_input before validate(true) may overwrite the
		// input property with an unzipped .xhtml path.
		bPolicy.setBushchatProperty(Property.root_input, bPolicy.getInputInstance());
		validate(true);
	}
	
	/**
	 * With isValidationComplete false, closing the error traces and cleanup are both skipped;
	 * rendering runs either way.
	 */
	void validate(boolean isValidationComplete) throws BushchatException {
		// The request id is assigned before the builder is made, so the builder is created from a
		// policy that already carries it.
		setRequestId();
		setFatalError();
		BushchatBuilderFactory factory = new BushchatBuilderFactory();
		String[] inputFiles = bPolicy.getInputInstance();

		// if Zip file provided for IXBRLRequest Validation
		// the zip file was unzipped and then actual doc(.xhtml) to be validated taken up for validation
		if (inputFiles[0].toLowerCase().endsWith(".zip") && bPolicy.getSpecifications().contains(Specification.GENERIC_SCHEMA)) {
			// Destination is the zip's directory.
			String destination = new File(inputFiles[0]).getAbsoluteFile().getParent();
			try {
				FileUtils.unzip(inputFiles[0], destination);
				String[] source = new String[1];
				// Example: for /data/report.zip the source becomes /data/report.xhtml, so the
				// unzipped document must share the zip's base name.
				source[0] = inputFiles[0].substring(0, inputFiles[0].lastIndexOf('.'))+".xhtml";
				bPolicy.setBushchatProperty(Property.input, source);

			} catch (IOException e) {
				// An unzip failure stops the validation.
				throw new BushchatException(e);
			}

		}

		// The factory checks the catalog and URI mapping, then picks the builder type from the
		// first input.
		builder = factory.getBuilder(bPolicy);
		builder.build();
		if(isValidationComplete) {
			// The ESEF summary errors are lodged inside closeErrorHamper before the traces are
			// closed.
			closeErrorHamper();

			// When Feature q is set, cleanup is skipped and the builder's resources are kept.
			if(!bPolicy.isSetBushchatFeature(Feature.q)) {
                builder.cleanup();
            }
		}
		processRendering();

	}

	/**
	 * Keeps a request id the caller supplied; otherwise BushchatUtils generates one, which is
	 * logged and stored in the policy.
	 */
	private void setRequestId() {
		String rId = (String)getProperty(Property.request_id);

		if(rId == null) {
			String newRId = BushchatUtils.generateReqId();
			logger.info(" requestId : " + newRId);
			setProperty(Property.request_id, newRId);
		}
	}
	
	private void setFatalError() {
		String prop  = System.getProperty("www.irisbusiness.com/woods/properties/fatal-error"+ bPolicy.getRequestId());
		if (prop == null) {
			System.setProperty("www.irisbusiness.com/woods/properties/fatal-error", "false");
		}
		
	}

	
	/**
	 * The ESEF post checks run first, so their errors are lodged before every specification's
	 * ErrorTrace is closed.
	 */
	private void closeErrorHamper() throws BushchatException {
		postValidationESEFChecks(builder.getErrorHamper());

		for(Specification spec : builder.getErrorHamper().getHamper().keySet()) {
			@SuppressWarnings("unchecked")
			ErrorTrace<String, String> et = builder.getErrorHamper().getHamper().get(spec);
			et.close();
		}
	}
/*
	109. reportIncorrectlyPlacedInPackage
	110. targetXBRLDocumentWithFormulaErrors
	111. targetXBRLDocumentWithFormulaWarnings
	112. missingOrInvalidTaxonomyPackage
	113. notCompliantWithXBRL2_1
	114. notCompliantWithDimension1_0
	115. invalidInlineXBRL
	116. InlineXBRLDocumentDoesNotConfirmWithUnitRegistry
 */
	private void postValidationESEFChecks(ErrorHamper hamper) {

		// Only runs that have an ESEF trace get these summary errors; other runs are left
		// unchanged.
		if (hamper.getHamper().containsKey(Specification.ESEF)) {
			String fileName = new File(bPolicy.getInputInstance()[0]).getName();
			RuleRegistry registry = RuleRegistryImpl.getInstance(bPolicy.getVeeryPolicy());
			// XBRL and XBRL_SCHEMA share one code, as do IXBRL and IXBRL_SCHEMA; these flags lodge
			// each shared code at most once, even when both specifications have errors.
			boolean isReportedForXBRL = false;
			boolean isReportedForIXBRL = false;

			// Each specification yields at most one code. For example, XPKG with 2 errors gives
			// missingOrInvalidTaxonomyPackage, and FORMULA with 0 errors and 3 warnings gives the
			// formula warnings code.
			for (Specification specification : hamper.getHamper().keySet()) {
				@SuppressWarnings("unchecked")
				ErrorTrace<String, String> et = hamper.getHamper().get(specification);
				String errorCode = null;
				if (specification == Specification.XPKG && et.getErrorCount() > 0) {
					errorCode = ESEFPostValidationError.MissingOrInvalidTaxonomyPackage;

				} else if (specification == Specification.FORMULA) {
					if (et.getErrorCount() > 0) {
						errorCode = ESEFPostValidationError.TargetXBRLDocumentWithFormulaErrors;
					}
					if (errorCode == null && et.getWarningCount() > 0) {
						// Errors come first, so a formula trace with both reports the errors code.
						errorCode = ESEFPostValidationError.TargetXBRLDocumentWithFormulaWarnings;
					}
				} else if (!isReportedForXBRL && (specification == Specification.XBRL || specification == Specification.XBRL_SCHEMA) && et.getErrorCount() > 0) {
					isReportedForXBRL = true;
					errorCode = ESEFPostValidationError.NotCompliantWithXBRL2_1;

				} else if (specification == Specification.DIMENSION && et.getErrorCount() > 0) {
					errorCode = ESEFPostValidationError.NotCompliantWithDimension1_0;

				} else if (!isReportedForIXBRL && (specification == Specification.IXBRL || specification == Specification.IXBRL_SCHEMA)
						&& et.getErrorCount() > 0) {
					isReportedForIXBRL = true;
					errorCode = ESEFPostValidationError.InvalidInlineXBRL;

				} else if (specification == Specification.UTR && et.getErrorCount() > 0) {
					errorCode = ESEFPostValidationError.InlineXBRLDocumentDoesNotConfirmWithUnitRegistry;

				}

				if (errorCode != null) {

					// The code maps to a rule method name. The error is lodged only if the
					// registry returns a rule and its first entry is active, and it is reported
					// against the input's file name with no arguments and position 0, 0.
					Rule[] rule = registry.getRule(ESEFPostValidationError.getPostValidationRuleMethod(errorCode));
					if (rule != null && rule.length > 0 && rule[0].isActive()) {
						hamper.lodgeError(rule[0], new String[0], 0, 0, fileName);
					}
				}
			}
		}
	}
	
	public static void main(String[] args) throws BushchatException {

		logger.info("Bushchat application running.");
		long st = System.currentTimeMillis();
		// Arguments configure the policy; any BushchatException propagates out of main.
		Bushchat bushchat = new Bushchat(args);
		bushchat.validate();
		logger.info("Completed. Total time :" + (System.currentTimeMillis() - st) + " ms");

	}

	
	/**
	 * Rendering needs the TABLE specification and a template; a failure is only logged, so it
	 * never fails the validation.
	 */
	private void processRendering() {
		if (bPolicy.getSpecifications().contains(Specification.TABLE) && bPolicy.getRenderingTemplate() != null) {
			try {
				RenderingUtils.processRendering(getBushchatBuilderReader(), bPolicy.getRenderingTemplate() , bPolicy.getRenderingOutputType());
			} catch (Exception e) {
				logger.error("rendering failed!", e);
			}
		}
	}
	
	@Deprecated()
	public <X, T> ErrorTrace<X, T> getSchemaMessages() {
		// Both deprecated accessors read from builder, so they also need validate to have run
		// first.
		return builder.getSchemaErrorTrace();
	}
	
	@Deprecated()
	public Map<Specification, ErrorTrace> getSpecificationMessages() {
		return builder.getErrorHamper().getHamper();
	}

	@Override
	public BushchatBuilderReader getBushchatBuilderReader() {
		return builder;
	}

}
