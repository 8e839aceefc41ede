// Stand-in for the maker's XBRL library: the bookkeeping file the stylesheet writes (fact id, source and line, tab separated; one a line).
package com.valrotra.jCComponents.xp.impl;

import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class IXBRLBookKeepingManagerImpl implements IXBRLBookKeepingManager {

	private final Map<String, String[]> sources = new HashMap<String, String[]>();

	public IXBRLBookKeepingManagerImpl(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file))) {
			String[] entry = line.split("\t");
			if (entry.length == 3) {
				sources.put(entry[0], entry);
			}
		}
	}

	@Override
	public String getSource(String factId) {
		return sources.containsKey(factId) ? sources.get(factId)[1] : null;
	}

	@Override
	public int getLine(String factId) {
		return sources.containsKey(factId) ? Integer.parseInt(sources.get(factId)[2]) : -1;
	}
}
