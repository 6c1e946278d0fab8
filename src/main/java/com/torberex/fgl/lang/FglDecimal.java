/*
 * Decimal value kept in a native-managed byte array; it converts from a String or int, back to
 * String or int, and encodes a type qualifier from two ints.
 */
package com.torberex.fgl.lang;

public class FglDecimal {
  protected static final String COPYRIGHT = "$Copyright: (c) Copyright Example Corp 1995, 2011. All Rights Reserved. $";

  private byte[] impl;

  public native String toString();
  public native int intValue();
  public static native FglDecimal valueOf(String s);
  public static native FglDecimal valueOf(int i);
  public static native int encodeTypeQualifier(int dq1, int dq2);

  static {
    System.loadLibrary("fglwrapper");
    initIDs();
  }
  private static native void initIDs();

  private FglDecimal() { }
}
