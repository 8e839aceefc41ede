// Stand-in for the maker's XBRL library: a validation that ran out of time.
package com.valrotra.jCComponents.utils;

@SuppressWarnings("serial")
public class TimeOutError extends Error {
}
