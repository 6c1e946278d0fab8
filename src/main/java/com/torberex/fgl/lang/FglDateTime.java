/*
 * Datetime value kept in a byte array that native code manages; it can be parsed from a String,
 * optionally within a field range, or built from a millisecond count.
 */
package com.torberex.fgl.lang;

public class FglDateTime implements FglTimeUnit {
	protected static final String COPYRIGHT = "$Copyright: (c) Copyright Example Corp 1995, 2011. All Rights Reserved. $";

	private byte[] impl;

	private FglDateTime() {
	}

	public native String toString();

	public static native FglDateTime valueOf(String s);

	public static native FglDateTime valueOf(long ms);

	/**
	 * The field bounds can use the FglTimeUnit constants this class inherits, for example YEAR (0)
	 * to SECOND (10).
	 */
	public static native FglDateTime valueOf(String s, int firstField, int lastField);

	public static native int encodeTypeQualifier(int dq1, int dq2);

	private static native void initIDs();

	static {
		System.loadLibrary("fglwrapper");
		initIDs();
	}
}
