/*
 * Loads documents reached by the driver into an XProcessor, and onDriveStart must run first to
 * create the single-thread executor, its completion service and a database prefixed L_. Each
 * afterDrivingURI then loads a document at once, or queues its URI if the root is a schema or
 * instance. onDriveEnd creates a second database flagged in-memory and prefixed SI_, loads the
 * queue, shuts down the executor, commits and starts standard indexing.
 */
package com.valrotra.bushchat;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.pipit.process.DriverEventListener;
import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.xprocessor.XProcessor;
import com.valrotra.jCComponents.xprocessor.XProcessorException;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loads the driven documents into the XProcessor while driving is going on.
 */
public class XProcessorLoader implements DriverEventListener {

	private static final Logger logger = LogManager.getLogger(XProcessorLoader.class);

	private XProcessor xp = null;
	private ExecutorService es = null;
	private CompletionService<Boolean> cs = null;
	/**
	 * Held back until onDriveEnd and cleared once loaded.
	 */
	private List<URI> pending = null;

	private static final QName SCHEMA_QNAME = new QName("http://www.w3.org/2001/XMLSchema","schema");
	private static final QName INSTANCE_QNAME = new QName("http://www.xbrl.org/2003/instance","xbrl");

	public XProcessorLoader(XProcessor xp) {
		this.xp = xp;
		this.pending = new ArrayList<URI>();
	}

	@Override
	public void onDriveEnd(Helper helper) {
		// poll does not block and returns null when nothing has finished, so these loops only
		// drain completed results.
		while (cs.poll() != null)
			;
		/*
		 * Load the pending schemas and instances into an in-memory database
		 */
		createDB("SI_" + System.nanoTime(), true);
		for (URI uri : pending)
			load(uri);
		pending.clear();

		while (cs.poll() != null)
			;

		es.shutdown();
		try {
			while (!es.isTerminated()) {
				// Waits in 20-minute slices; an interruption skips commit and indexing, though
				// info still runs.
				es.awaitTermination(20, TimeUnit.MINUTES);
			}
			
			xp.commit();

			xp.initiateStandardIndexing();
		} catch (InterruptedException e) {
			logger.error(e, e);
		} catch (XProcessorException e) {
			logger.error(e, e);
		}
		xp.info();
	}

	@Override
	public void onDriveStart(Helper helper) {
		es = Executors.newFixedThreadPool(1);
		cs = new ExecutorCompletionService<Boolean>(es);

		// database for the documents loaded while driving
		createDB("L_" + System.nanoTime(), false);
	}

	@Override
	public void beforeDrivingURI(Source source, Helper helper) {
		// does nothing
	}

	@Override
	public void afterDrivingURI(Source source, QName root,
			Helper helper) {
		if (INSTANCE_QNAME.equals(root) || SCHEMA_QNAME.equals(root)) {
			if(!isAlreadyPresent(source.getSystemId()))
				/*
				 * loaded at the end of driving into the in-memory database
				 */
				pending.add(source.getSystemId());
		} else {
			load(source.getSystemId());
		}
	}

	private boolean isAlreadyPresent(URI uri) {
		// The file name is the last segment of the URI's path, whatever its scheme.
		String passedFileName = new File(uri.getPath()).getName();
		
		// Matching is by file name only, so URIs whose paths end in /a/x.xsd and /b/x.xsd count as
		// one document and only the first is queued.
		for(URI u: pending) {
			if(passedFileName.equals(new File(u.getPath()).getName()))
				return true;
		}
		return false;
	}
	
	private void load(URI uri) {
		try {
			xp.load(uri);
		} catch (XProcessorException e) {
			// Logged rather than thrown, so one bad document does not stop the drive.
			logger.error(e, e);
		}
	}

	private void createDB(String name, boolean inMemory) {
		try {
			xp.createDB(name, inMemory);
		} catch (XProcessorException e) {
			logger.error(e, e);
		}
	}
}
