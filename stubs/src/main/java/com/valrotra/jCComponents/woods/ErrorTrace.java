// Stand-in for the maker's XBRL library: the findings of one specification.
package com.valrotra.jCComponents.woods;

public interface ErrorTrace<X, T> {
	void hoardError(String code, int line, int column, String message, X source, T location);
	void hoardWarning(String code, int line, int column, String message, X source, T location);
	void hoardOk(String code, int line, int column, String message, X source, T location);
	int getErrorCount();
	int getWarningCount();
	String getDelimiter();
	String getESEFXsltValOutPath();
	String getIXBRLXsltValOutPath();
	void close();
}
