/*
 * Integer codes for date and time fields, spaced two apart from YEAR (0) to SECOND (10).
 */
package com.torberex.fgl.lang;

public interface FglTimeUnit {
	public final int YEAR = 0;
	public final int MONTH = 2;
	public final int DAY = 4;
	public final int HOUR = 6;
	public final int MINUTE = 8;
	public final int SECOND = 10;
	public final int FRACTION = 12;

	/**
	 * FRACTION1 to FRACTION5 run consecutively from 11 to 15, so FRACTION and FRACTION2 share the
	 * value 12.
	 */
	public final int FRACTION1 = 11;
	public final int FRACTION2 = 12;
	public final int FRACTION3 = 13;
	public final int FRACTION4 = 14;
	public final int FRACTION5 = 15;
}
