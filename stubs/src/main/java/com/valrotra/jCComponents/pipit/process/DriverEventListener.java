// Stand-in for the maker's XBRL library: what a driver tells its listeners.
package com.valrotra.jCComponents.pipit.process;

import com.valrotra.jCComponents.datastructure.Source;

import javax.xml.namespace.QName;

public interface DriverEventListener {
	void onDriveStart(Helper helper);
	void onDriveEnd(Helper helper);
	void beforeDrivingURI(Source source, Helper helper);
	void afterDrivingURI(Source source, QName root, Helper helper);
}
