// Stand-in for the maker's XBRL library: the bookkeeping file the stylesheet writes (fact id, tab, source; one a line).
package com.valrotra.jCComponents.xp.impl;

import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class IXBRLBookKeepingManagerImpl implements IXBRLBookKeepingManager {

	private final Map<String, String> sources = new HashMap<String, String>();

	public IXBRLBookKeepingManagerImpl(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file))) {
			String[] pair = line.split("\t", 2);
			if (pair.length == 2) {
				sources.put(pair[0], pair[1]);
			}
		}
	}

	@Override
	public String getSource(String factId) {
		return sources.get(factId);
	}
}
