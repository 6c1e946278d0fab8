/*
 * Read-only view of a native record held in a byte array plus a long type handle, both set
 * natively. Index-based getters return each field's name, type name, type code, qualifier and
 * value.
 */
package com.torberex.fgl.lang;

public class FglRecord {
	protected static final String COPYRIGHT = "$Copyright: (c) Copyright Example Corp 1995, 2011. All Rights Reserved. $";

	private byte[] impl;
	private long type;

	private FglRecord() {
	}

	public native int getFieldCount();

	public native String getFieldName(int i);

	public native String getTypeName(int i);

	public native int getType(int i);

	public native int getTypeQualifier(int i);

	/**
	 * Typed getters cover int, double, String and the Fgl wrapper classes; there is none for float
	 * or for nested records.
	 */
	public native int getInt(int i);

	public native double getDouble(int i);

	public native String getString(int i);

	public native FglDecimal getFglDecimal(int i);

	public native FglDate getFglDate(int i);

	public native FglDateTime getFglDateTime(int i);

	public native FglInterval getFglInterval(int i);

	public native FglByteBlob getFglByteBlob(int i);

	public native FglTextBlob getFglTextBlob(int i);

	private static native void initIDs();

	static {
		System.loadLibrary("fglwrapper");
		initIDs();
	}
}
