package com.lannevio.hnxf.utils;

public class NumberFormatUtils {

	public static int getInteger(Object intValue, int defaultValue) {
		int resultValue = defaultValue;
		if (intValue != null && !"".equals(intValue.toString().trim())) {
			try {
				resultValue = Integer.valueOf(intValue.toString());
			} catch (Exception e) {
				try {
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
				resultValue = Double.valueOf(doubleValue.toString());
			} catch (Exception e) {
			}
		}
		return resultValue;
	}
}
