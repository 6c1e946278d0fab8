/*
 * Handle to a named native function, looked up once in the constructor and invoked by call.
 */
package com.torberex.fgl.lang;

public class FglFunction {
  protected static final String COPYRIGHT = "$Copyright: (c) Copyright Example Corp 1995, 2011. All Rights Reserved. $";

  private final long peer;

  static {
    System.loadLibrary("fglwrapper");
    initIDs();
  }

  public FglFunction(String name, int arity) {
    // Lowercasing makes lookup ignore case: "Total" and "TOTAL" both look up "total". A null name
    // throws NullPointerException here.
    peer = find(name.toLowerCase(), arity);
  }

  public native void call();

  private static native long find(String name, int arity);

  private static native void initIDs();
}
