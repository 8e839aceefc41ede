// Stand-in for the maker's XBRL library: a failure of a XULE run.
package com.valrotra.xule;

@SuppressWarnings("serial")
public class XULEException extends Exception {
}
