/*
 * Shifts a longitude and latitude by fixed offsets, converts them to polar form, nudges the radius
 * and angle slightly, and converts back.
 */
package com.soltavex.lac.util;

public class CoordinateConverter {
	public static double[] offsetCoordinate(double lng, double lat) {
		double[] arr = new double[2];
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(52.35987755982988 * y);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
		// The order is swapped: index 1 gets the longitude-side value and index 0 the
		// latitude-side one.
		arr[1] = z * Math.cos(theta);
		arr[0] = z * Math.sin(theta);
		return arr;
	}
}
