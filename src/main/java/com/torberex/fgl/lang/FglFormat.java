/*
 * Static-only helper that formats int, double, FglDecimal and FglDate values as Strings under a
 * mask in native code; the private constructor blocks instantiation.
 */
package com.torberex.fgl.lang;

public class FglFormat {
  protected static final String COPYRIGHT = "$Copyright: (c) Copyright Example Corp 1995, 2011. All Rights Reserved. $";

  static {
    System.loadLibrary("fglwrapper");
    initIDs();
  }
  private static native void initIDs();

  public static native String format(int i, String mask);
  public static native String format(double d, String mask);
  public static native String format(FglDecimal value, String mask);
  public static native String format(FglDate value, String mask);

  private FglFormat() { }
}
