/*
 * Interval value in a native-filled byte array, parsed from a String with or without a dq1 to dq2
 * qualifier range.
 */
package com.torberex.fgl.lang;

public class FglInterval implements FglTimeUnit {
	protected static final String COPYRIGHT = "$Copyright: (c) Copyright Example Corp 1995, 2011. All Rights Reserved. $";

	private byte[] impl;

	private FglInterval() {
	}

	public native String toString();

	public static native FglInterval valueOf(String s);

	public static native FglInterval valueOf(String s, int dq1, int dq2);

	/**
	 * Unlike the FglDateTime version, this takes a third argument, p.
	 */
	public static native int encodeTypeQualifier(int dq1, int dq2, int p);

	private static native void initIDs();

	static {
		System.loadLibrary("fglwrapper");
		initIDs();
	}
}
