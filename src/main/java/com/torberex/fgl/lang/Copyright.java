package com.torberex.fgl.lang;

class Copyright {
	/**
	 * Marker string kept as a constant; this class declares nothing else.
	 */
	protected static final String COPYRIGHT = "$Copyright: (c) Copyright Example Corp 1995, 2011. All Rights Reserved. $";
}
