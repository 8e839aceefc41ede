// Stand-in for the maker's XBRL library: the rules read from rules.csv (name,specification,code,level,active).
package com.valrotra.verify.registry;

import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RuleRegistryImpl implements RuleRegistry {

	private static RuleRegistryImpl instance;
	private final List<Rule> rules = new ArrayList<Rule>();

	private RuleRegistryImpl() {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				RuleRegistryImpl.class.getResourceAsStream("rules.csv"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = br.readLine()) != null) {
				String[] f = line.split(",");
				if (f.length == 5) {
					rules.add(new Rule(f[0], Specification.getSpecification(f[1]), f[2], f[3], Boolean.parseBoolean(f[4])));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized RuleRegistryImpl getInstance() {
		if (instance == null) {
			instance = new RuleRegistryImpl();
		}
		return instance;
	}

	public static RuleRegistryImpl getInstance(VeeryPolicy policy) {
		return getInstance();
	}

	@Override
	public Rule[] getRule(String name) {
		return rules.stream().filter(r -> r.getName().equals(name)).toArray(Rule[]::new);
	}
}
