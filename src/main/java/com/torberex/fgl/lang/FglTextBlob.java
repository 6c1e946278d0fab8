/*
 * Text counterpart of FglByteBlob with the same shape: a native handle in impl, String conversion
 * both ways, and dispose called directly or from finalize.
 */
package com.torberex.fgl.lang;

public final class FglTextBlob {
	protected static final String COPYRIGHT = "$Copyright: (c) Copyright Example Corp 1995, 2011. All Rights Reserved. $";

	private long impl;

	private FglTextBlob() {
	}

	public native void dispose();

	protected void finalize() throws Throwable {
		dispose();
	}

	public native String toString();

	public static native FglTextBlob valueOf(String s);

	private static native void initIDs();

	static {
		System.loadLibrary("fglwrapper");
		initIDs();
	}
}
