/*
 * Turns any object into a number by parsing its toString() text, and returns the caller's default
 * for null, blank or unparsable input. compareVersion uses getInteger to compare dotted version
 * strings part by part.
 */
package com.lannevio.hnxf.utils;

public class NumberFormatUtils {

	public static int getInteger(Object intValue, int defaultValue) {
		int resultValue = defaultValue;
		// Blankness is tested on the trimmed text, but the untrimmed text is parsed. So " 5" fails
		// Integer.valueOf, then Double.valueOf accepts the surrounding whitespace and the result
		// is 5.
		if (intValue != null && !"".equals(intValue.toString().trim())) {
			try {
				resultValue = Integer.valueOf(intValue.toString());
			} catch (Exception e) {
				try {
					// Handles decimal and exponent text. "3.7" becomes 3, truncated toward zero,
					// and "1e10" clamps to Integer.MAX_VALUE under Java's double-to-int
					// conversion.
					resultValue = Double.valueOf(intValue.toString()).intValue();
				} catch (Exception e2) {
				}
			}
		}
		return resultValue;
	}

	public static long getLong(Object longValue, long defaultValue) {
		long resultValue = defaultValue;
		if (longValue != null && !"".equals(longValue.toString().trim())) {
			try {
				resultValue = Long.valueOf(longValue.toString());
			} catch (Exception e) {
				try {
					// The same fallback for long values: "2.9" gives 2.
					resultValue = Double.valueOf(longValue.toString()).longValue();
				} catch (Exception e2) {
				}
			}
		}
		return resultValue;
	}

	public static float getFloat(Object floatValue, float defaultValue) {
		float resultValue = defaultValue;
		if (floatValue != null && !"".equals(floatValue.toString().trim())) {
			try {
				resultValue = Float.valueOf(floatValue.toString());
			} catch (Exception e) {
				try {
					resultValue = Double.valueOf(floatValue.toString()).floatValue();
				} catch (Exception e2) {
				}
			}
		}
		return resultValue;
	}
	
	public static double getDouble(Object doubleValue, double defaultValue) {
		double resultValue = defaultValue;
		if (doubleValue != null && !"".equals(doubleValue.toString().trim())) {
			try {
				// There is no second attempt here, so "abc" returns defaultValue.
				resultValue = Double.valueOf(doubleValue.toString());
			} catch (Exception e) {
			}
		}
		return resultValue;
	}

	/**
	 * Compares two versions by their dot-separated parts, as integers, one after another; a
	 * missing or unparsable part counts as 0. "1.10" is higher than "1.9".
	 */
	public static int compareVersion(String version, String other) {
		// split takes a regex, so the dot is escaped; a null version or other throws
		// NullPointerException.
		String[] parts = version.split("\\."), others = other.split("\\.");
		int compare = 0;
		// The loop stops at the first unequal part. "2.0" against "2" compares 2 with 2, then 0
		// with the missing part's 0, and returns 0; only the sign of a nonzero result matters.
		for (int i = 0; compare == 0 && i < Math.max(parts.length, others.length); i++) {
			compare = Integer.compare(i < parts.length ? getInteger(parts[i], 0) : 0, i < others.length ? getInteger(others[i], 0) : 0);
		}
		return compare;
	}
}
