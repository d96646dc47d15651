/*
 * Rewrites a numeric string with a fixed digit count that depends on its size: each method parses
 * it with Double.valueOf, picks the first band whose upper bound is above the value and formats it
 * with DecimalFormat, which uses the default locale's decimal separator.
 */
package com.brinodex.hybrid.utils;

import java.text.DecimalFormat;

public class DataFormat {

	public static String format6(String data) {
		Double dataD = null;
		try {
			dataD = Double.valueOf(data);
		} catch (Exception e) {
			e.printStackTrace();
			// Not a number: returned as given.
			return data;
		}
		DecimalFormat df;
		// Only upper bounds are tested, so negative values land here too; "3.14159265" becomes
		// "3.14159". At 100000 or above, or for NaN, no branch matches and the input string comes
		// back unchanged.
		if (dataD < 10) {
			df = new DecimalFormat("0.00000");
			data = df.format(dataD);
		} else if (dataD < 100) {
			df = new DecimalFormat("00.0000");
			data = df.format(dataD);
		} else if (dataD < 1000) {
			df = new DecimalFormat("000.000");
			data = df.format(dataD);
		} else if (dataD < 10000) {
			df = new DecimalFormat("0000.00");
			data = df.format(dataD);
		} else if (dataD < 100000) {
			df = new DecimalFormat("00000.0");
			data = df.format(dataD);
		}
		return data;

	}

	public static String format4(String data) {
		Double dataD = null;
		try {
			dataD = Double.valueOf(data);
		} catch (Exception e) {
			e.printStackTrace();
			// Not a number: returned as given.
			return data;
		}
		DecimalFormat df;
		// Example: "42.5" fails this test and becomes "42.50"; values of 1000 or more are returned
		// unchanged.
		if (dataD < 10) {
			df = new DecimalFormat("0.000");
			data = df.format(dataD);
		} else if (dataD < 100) {
			df = new DecimalFormat("00.00");
			data = df.format(dataD);
		} else if (dataD < 1000) {
			df = new DecimalFormat("000.0");
			data = df.format(dataD);
		}
		return data;
	}

	public static String format3(String data) {
		Double dataD = null;
		try {
			dataD = Double.valueOf(data);
		} catch (Exception e) {
			e.printStackTrace();
			// Not a number: returned as given.
			return data;
		}
		DecimalFormat df;
		if (dataD < 10) {
			df = new DecimalFormat("0.0");
			data = df.format(dataD);
		} else if (dataD < 100) {
			df = new DecimalFormat("00.0");
			data = df.format(dataD);
		}
		return data;
	}

}
