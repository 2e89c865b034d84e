/*
 * Holds constants for a build's number, version and timestamp, and main prints the combined stamp.
 */
package com.pelsator.monkeytalk;

public class BuildStamp {
    public static final String BUILD_NUMBER = "102";
    public static final String VERSION = "1.0.62";
public static final String VERSION_INFO = "1.0.62_102 - 2013-10-31 13:07:42 MDT";
public static final String TIMESTAMP = "2013-10-31 13:07:42 MDT";
public static final String STAMP = "MonkeyTalk v1.0.62_102 - 2013-10-31 13:07:42 MDT - Copyright 2012-2013 Acme Tools, Inc. - www.acmetools.example";

	/**
	 * Running this class on its own prints STAMP to standard output.
	 */
	public static void main(String[] args) {
		System.out.println(STAMP);
	}

}
