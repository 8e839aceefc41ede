// Stand-in for the maker's XBRL library: the engine of a report package, run like the XBRL engine.
package com.valrotra.verify.pkg;

import com.valrotra.verify.engine.XBRLEngine;

public class PkgEngine extends XBRLEngine {
}
