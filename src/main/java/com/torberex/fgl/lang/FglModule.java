/*
 * Gives subclasses static helpers to load a named module and to push typed values to native code.
 * Unlike the other wrappers, its static block calls no initIDs.
 */
package com.torberex.fgl.lang;

import java.lang.reflect.Field;

public class FglModule {
	protected static final String COPYRIGHT = "$Copyright: (c) Copyright Example Corp 1995, 2011. All Rights Reserved. $";

	protected static native void loadModule(String name);

	protected static native void pushInt(int i);

	protected static native void pushFloat(float f);

	protected static native void pushDouble(double d);

	protected static native void pushDecimal(FglDecimal dec);

	protected static native void pushDateTime(FglDateTime dt);

	protected static native void pushDate(FglDate d);

	protected static native void pushInterval(FglInterval i);

	protected static native void pushString(String s);

	protected static native void pushObject(Object obj);

	/**
	 * Flattens an object into one push per field, picking the push by field type. Only public
	 * fields, inherited ones included, come from getFields, and their order is not guaranteed.
	 */
	protected static void pushRecord(Object obj) {
		Field[] fields = obj.getClass().getFields();

		for (int i = 0; i < fields.length; ++i) {
			try {
				Field field = fields[i];
				final Class c = field.getType();

				if (c == Integer.TYPE) {
					pushInt(field.getInt(obj));
				} else if (c == Float.TYPE) {
					pushFloat(field.getFloat(obj));
				} else if (c == Double.TYPE) {
					pushDouble(field.getDouble(obj));
				} else if (c == FglDecimal.class) {
					pushDecimal((FglDecimal) field.get(obj));
				} else {
					Object res = field.get(obj);
					pushString(res == null ? "" : res.toString());
				}
			} catch (IllegalAccessException x) {
				throw new IllegalArgumentException(x);
			}
		}
	}

	static {
		System.loadLibrary("fglwrapper");
	}
}
