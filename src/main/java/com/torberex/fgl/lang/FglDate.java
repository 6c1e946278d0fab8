/*
 * Holds a date in a private byte array that native code fills and reads; the private constructor
 * leaves creation to native valueOf.
 */
package com.torberex.fgl.lang;

public class FglDate {
	protected static final String COPYRIGHT = "$Copyright: (c) Copyright Example Corp 1995, 2011. All Rights Reserved. $";

	private byte[] impl;

	private FglDate() {
	}

	@Override
	public native String toString();

	public static native FglDate valueOf(String s);

	private static native void initIDs();

	static {
		System.loadLibrary("fglwrapper");
		initIDs();
	}
}
