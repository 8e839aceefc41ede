// Stand-in for the maker's XBRL library: the class whose loader reads the runner's settings.
package com.valrotra.verify.utils;

public class VProperties {
}
