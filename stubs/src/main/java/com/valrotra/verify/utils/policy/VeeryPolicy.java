// Stand-in for the maker's XBRL library: the validator's view of the runner's policy and its messages.
package com.valrotra.verify.utils.policy;

import com.valrotra.jCComponents.policy.Feature;
import com.valrotra.jCComponents.policy.Policy;
import com.valrotra.jCComponents.policy.Property;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class VeeryPolicy {

	private static final Properties MESSAGES = new Properties();
	private static VeeryPolicy current;
	private final Policy policy;

	static {
		try (InputStream is = VeeryPolicy.class.getClassLoader().getResourceAsStream("err.properties")) {
			MESSAGES.load(is);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private VeeryPolicy(Policy policy) {
		this.policy = policy;
	}

	public static void init(Policy policy) {
		current = new VeeryPolicy(policy);
	}

	public static VeeryPolicy get() {
		return current;
	}

	public String getErrorHamperRepo() {
		return (String) policy.getProperty(VeeryProperty.error_hamper_repo);
	}

	public String getStandardSchemaFile() {
		return (String) policy.getProperty(VeeryProperty.standard_schema_file);
	}

	public String getStandardLinkbaseFile() {
		return (String) policy.getProperty(VeeryProperty.standard_linkbase_file);
	}

	public String getErrorMsg(String code) {
		return MESSAGES.getProperty(code, code);
	}

	/** What the stand-in's checks read of the runner's settings. */
	public Object getProperty(Property<?> property) {
		return policy.getProperty(property);
	}

	public boolean isSetFeature(Feature<?> feature) {
		return policy.isSetFeature(feature);
	}
}
