/*
 * Unique integer codes for value kinds, numbered 0 to 17 without gaps in alphabetical order of the
 * constant names.
 */
package com.torberex.fgl.lang;

public class FglTypes {
	protected static final String COPYRIGHT = "$Copyright: (c) Copyright Example Corp 1995, 2011. All Rights Reserved. $";

	public final static int ARRAY = 0;
	public final static int BYTE = 1;
	public final static int CHAR = 2;
	public final static int DATE = 3;
	public final static int DATETIME = 4;
	public final static int DECIMAL = 5;
	/**
	 * FGL_OBJECT (6) and JAVA_OBJECT (10) are distinct codes.
	 */
	public final static int FGL_OBJECT = 6;
	public final static int FLOAT = 7;
	public final static int INT = 8;
	public final static int INTERVAL = 9;
	public final static int JAVA_OBJECT = 10;
	public final static int MONEY = 11;
	public final static int RECORD = 12;
	public final static int SMALLFLOAT = 13;
	public final static int SMALLINT = 14;
	public final static int STRING = 15;
	public final static int TEXT = 16;
	/**
	 * VARCHAR, the last code, is 17, so the codes fit in the range 0 to 17.
	 */
	public final static int VARCHAR = 17;
}
