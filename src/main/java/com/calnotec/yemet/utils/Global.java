/*
 * Shared string constants for server base addresses, read as Global.NAME wherever request URLs are
 * built.
 */
package com.calnotec.yemet.utils;

public interface Global {
	public static final String YEMET="http://www.sample-site.example/";
	
	public static final String Album="walbum/index/";
	
	public static final String SHARECOVER="http://172.16.0.166";
	/**
	 * Same text as YEMET followed by Album, written out in full.
	 */
	public static final String ALBUMURL="http://www.sample-site.example/walbum/index/";

	
	
	public static final String TEST_URL="http://www.sample-site.example/api/";
	public static final String TEST_URL_ALBUM="http://www.sample-site.example";
	
}
