package com.easier.util;

/**
 * Small number formatting helpers for the calendars.
 */
public class NumberHelper {

	/**
	 * Pads a number to at least two digits with a leading zero: 3 gives "03", 12 gives "12".
	 */
	public static String LeftPad_Tow_Zero(int str) {
		java.text.DecimalFormat format = new java.text.DecimalFormat("00");
		return format.format(str);
	}
}
