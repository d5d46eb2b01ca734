/*
 * Public static unit conversions between points, pixels, inches and millimetres, each passed on to
 * imaging.Units.
 */
package com.zaldavan.style;

import imaging.Units;

public class NumberMath {
	
	/**
	 * Private, so the class holds only static methods and is never instantiated.
	 */
	private NumberMath() { }

	public static double pointsToPixels(double points) {
		return Units.pointsToPixels(points);
	}
	
	public static double pointsToPixelsAtDpi(double points, double dpi) {
		return Units.pointsToPixelsAtDpi(points, dpi);
	}

	public static double pixelsToPoints(double pixels) {
		return Units.pixelsToPoints(pixels);
	}

	public static double pixelsToPointsAtDpi(double pixels, double dpi) {
		return Units.pixelsToPointsAtDpi(pixels, dpi);
	}

	/**
	 * Scaling and rounding follow Units.proportionalRounded, with the arguments unchanged.
	 */
	public static int proportionalRounded(double value, double numerator, double denominator) {
		return Units.proportionalRounded(value, numerator, denominator);
	}

	/**
	 * Goes through points: the pixels become points at the given dpi, and the points then become
	 * inches.
	 */
	public static double pixelsToInchesAtDpi(double pixels, double dpi) {
		return Units.pointsToInches(Units.pixelsToPointsAtDpi(pixels, dpi));
	}

	public static double inchesToPoints(double inches) {
		return Units.inchesToPoints(inches);
	}
	
	public static double pointsToInches(double points) {
		return Units.pointsToInches(points);
	}
	
	public static double millimetresToPoints(double millimetres) {
		return Units.millimetresToPoints(millimetres);
	}

}
