package com.valrotra.bushchat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BushchatUtils {
	/**
	 * SimpleDateFormat is not thread-safe, hence the lock below.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	public static String generateReqId(){
		
		String dateString = null;
		synchronized(BushchatUtils.class) {
			// Gives a value like "2020-01-31_123456789012" (date, underscore, nanoTime), fit for a file name.
			dateString = format.format(new Date())+"_"+System.nanoTime();
		}
		return dateString;
	}

}
