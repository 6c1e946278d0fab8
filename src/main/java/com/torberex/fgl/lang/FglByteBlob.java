/*
 * Wraps a native value referenced by a long handle; construction from a String, rendering, and
 * disposal all run in native code.
 */
package com.torberex.fgl.lang;

public final class FglByteBlob {
	protected static final String COPYRIGHT = "$Copyright: (c) Copyright Example Corp 1995, 2011. All Rights Reserved. $";

	private long impl;

	// Instances are only created by native code.
	private FglByteBlob() {
	}

	public native void dispose();

	/**
	 * Garbage collection reaches dispose through this finalizer.
	 */
	protected void finalize() throws Throwable {
		dispose();
	}

	public native String toString();

	public static native FglByteBlob valueOf(String s);

	private static native void initIDs();

	static {
		System.loadLibrary("fglwrapper");
		initIDs();
	}
}
