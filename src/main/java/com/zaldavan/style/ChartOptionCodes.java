/*
 * Static two-way tables between chart option keywords and integer codes. Parse methods turn a
 * keyword into a code and format methods turn a code back into a keyword. Each table is built once
 * from a pair of parallel arrays, where the keyword at position i maps to the code at position i.
 * Parse methods pass a fallback code as the second argument of getValue, and format methods pass
 * the empty string as their fallback. Some tables number from 0 and some from 1, and some parse
 * fallbacks are codes that no keyword carries, so formatting them yields the empty string.
 */
package com.zaldavan.style;

import imaging.BiMap;

class ChartOptionCodes {
	/**
	 * Four one-letter sides mapped to 0–3; the parse fallback 0 is the code of "b".
	 */
	private static BiMap legendPositions = ScalarMapFactory.createMap(
			new String[] { "b", "l", "r", "t" }, new int[] { 0, 1, 2, 3 });

	/**
	 * The parse fallback 1 is the code of "col".
	 */
	private static BiMap barDirections = ScalarMapFactory.createMap(
			new String[] { "bar", "col" }, new int[] { 0, 1 });

	private static BiMap barGroupings = ScalarMapFactory.createMap(
			new String[] { "clustered", "percentStacked", "stacked",
					"standard" }, new int[] { 0, 1, 2, 3 });

	/**
	 * Codes start at 1, so code 0 has no keyword. Parse falls back to 8, the code of "thousands".
	 */
	private static BiMap dispUnits = ScalarMapFactory.createMap(new String[] {
			"billions", "hundredMillions", "hundreds", "hundredThousands",
			"millions", "tenMillions", "tenThousands", "thousands", "trillions" },
			new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });

	private static BiMap axisCrossBetweens = ScalarMapFactory.createMap(
			new String[] { "between", "midCat" }, new int[] { 0, 1 });

	private static BiMap crossesValues = ScalarMapFactory.createMap(
			new String[] { "autoZero", "max", "min" }, new int[] { 0, 1, 2 });

	/**
	 * Codes run 1–9, while parse falls back to 0, which no keyword carries. An unrecognised name
	 * therefore formats back as the empty string rather than as a keyword.
	 */
	private static BiMap dataLabelPositions = ScalarMapFactory.createMap(
			new String[] { "b", "bestFit", "ctr", "inBase", "inEnd", "l",
					"outEnd", "r", "t" }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });

	/**
	 * Parse falls back to 2, the code of "zero".
	 */
	private static BiMap dispBlanksAsValues = ScalarMapFactory.createMap(
			new String[] { "gap", "span", "zero" }, new int[] { 0, 1, 2 });

	private static BiMap errorDirections = ScalarMapFactory.createMap(
			new String[] { "x", "y" }, new int[] { 0, 1 });

	private static BiMap errorBarTypes = ScalarMapFactory.createMap(
			new String[] { "both", "minus", "plus" }, new int[] { 0, 1, 2 });

	/**
	 * Parse falls back to 1, the code of "fixedVal".
	 */
	private static BiMap errorValueTypes = ScalarMapFactory.createMap(
			new String[] { "cust", "fixedVal", "percentage", "stdDev",
					"stdErr" }, new int[] { 0, 1, 2, 3, 4 });

	/**
	 * Numbered from 1; the parse fallback 1 is "ctr".
	 */
	private static BiMap textAlignments = ScalarMapFactory.createMap(
			new String[] { "ctr", "l", "r" }, new int[] { 1, 2, 3 });

	/**
	 * Parse falls back to 1, the code of "factor".
	 */
	private static BiMap sizeRepresentations = ScalarMapFactory.createMap(
			new String[] { "edge", "factor" }, new int[] { 0, 1 });

	/**
	 * Parse falls back to 1, the code of "outer".
	 */
	private static BiMap tickMarkKinds = ScalarMapFactory.createMap(
			new String[] { "inner", "outer" }, new int[] { 0, 1 });

	/**
	 * Five positions coded 1–5; parse falls back to 3, which is "r".
	 */
	private static BiMap titlePositions = ScalarMapFactory.createMap(
			new String[] { "b", "l", "r", "t", "tr" },
			new int[] { 1, 2, 3, 4, 5 });

	/**
	 * Eleven symbols coded 1–11. The parse fallback 0 belongs to none of them, not even "none",
	 * which is 5.
	 */
	private static BiMap markerSymbols = ScalarMapFactory.createMap(new String[] {
			"circle", "dash", "diamond", "dot", "none", "picture", "plus",
			"square", "star", "triangle", "x" }, new int[] { 1, 2, 3, 4, 5, 6,
			7, 8, 9, 10, 11 });

	/**
	 * Parse falls back to 1, the code of "pie".
	 */
	private static BiMap ofPieTypes = ScalarMapFactory.createMap(new String[] {
			"bar", "pie" }, new int[] { 0, 1 });

	/**
	 * Parse falls back to 1, the code of "minMax".
	 */
	private static BiMap orientations = ScalarMapFactory.createMap(new String[] {
			"maxMin", "minMax" }, new int[] { 0, 1 });

	private static BiMap pageOrientations = ScalarMapFactory.createMap(
			new String[] { "default", "landscape", "portrait" }, new int[] { 0,
					1, 2 });

	private static BiMap pictureFormats = ScalarMapFactory.createMap(
			new String[] { "stack", "stackScale", "stretch" }, new int[] { 0, 1,
					2 });

	private static BiMap radarStyles = ScalarMapFactory.createMap(new String[] {
			"filled", "marker", "standard" }, new int[] { 0, 1, 2 });

	private static BiMap lineStyles = ScalarMapFactory.createMap(new String[] {
			"line", "lineMarker", "marker", "none", "smooth", "smoothMarker" },
			new int[] { 0, 1, 2, 3, 4, 5 });

	private static BiMap shapeTypes = ScalarMapFactory.createMap(new String[] {
			"box", "cone", "coneToMax", "cylinder", "pyramid", "pyramidToMax" },
			new int[] { 0, 1, 2, 3, 4, 5 });

	private static BiMap areaStyles = ScalarMapFactory.createMap(new String[] {
			"area", "w" }, new int[] { 0, 1 });

	private static BiMap labelPositionKinds = ScalarMapFactory.createMap(
			new String[] { "auto", "cust", "percent", "pos", "val" }, new int[] {
					0, 1, 2, 3, 4 });

	/**
	 * Like axisTickMarks and baseTimeUnits below, this table starts at 1 rather than 0.
	 */
	private static BiMap tickLabelPositions = ScalarMapFactory.createMap(
			new String[] { "high", "low", "nextTo", "none" }, new int[] { 1, 2,
					3, 4 });

	private static BiMap axisTickMarks = ScalarMapFactory.createMap(new String[] {
			"cross", "in", "none", "out" }, new int[] { 1, 2, 3, 4 });

	private static BiMap baseTimeUnits = ScalarMapFactory.createMap(new String[] {
			"days", "months", "years" }, new int[] { 1, 2, 3 });

	/**
	 * Six trendline kinds coded 0–5 in the alphabetical order of their keywords.
	 */
	private static BiMap trendlineTypes = ScalarMapFactory.createMap(
			new String[] { "exp", "linear", "log", "movingAvg", "poly", "power" },
			new int[] { 0, 1, 2, 3, 4, 5 });

	/**
	 * For example, "l" gives 1.
	 */
	static int parseLegendPosition(String name) {
		return legendPositions.getValue(name, 0);
	}

	/**
	 * Codes outside 0–3 format as the empty string.
	 */
	static String formatLegendPosition(int index) {
		return legendPositions.getName(index, "");
	}

	/**
	 * For example, "bar" gives 0 and "col" gives 1.
	 */
	static int parseBarDirection(String name) {
		return barDirections.getValue(name, 1);
	}

	static String formatBarDirection(int index) {
		return barDirections.getName(index, "");
	}

	static int parseBarGrouping(String name) {
		return barGroupings.getValue(name, 0);
	}

	static String formatBarGrouping(int index) {
		return barGroupings.getName(index, "");
	}

	/**
	 * For example, "millions" gives 5, and formatDispUnits(5) returns "millions" again.
	 */
	static int parseDispUnits(String name) {
		return dispUnits.getValue(name, 8);
	}

	static String formatDispUnits(int index) {
		return dispUnits.getName(index, "");
	}

	static int parseAxisCrossBetween(String name) {
		return axisCrossBetweens.getValue(name, 0);
	}

	static String formatAxisCrossBetween(int index) {
		return axisCrossBetweens.getName(index, "");
	}

	static int parseCrossesValue(String name) {
		return crossesValues.getValue(name, 0);
	}

	/**
	 * For example, 1 formats as "max", and any code other than 0, 1 or 2 formats as the empty
	 * string.
	 */
	static String formatCrossesValue(int index) {
		return crossesValues.getName(index, "");
	}

	/**
	 * For example, "outEnd" gives 7, and formatDataLabelPosition(7) returns "outEnd".
	 */
	static int parseDataLabelPosition(String name) {
		return dataLabelPositions.getValue(name, 0);
	}

	static String formatDataLabelPosition(int index) {
		return dataLabelPositions.getName(index, "");
	}

	static int parseDispBlanksAs(String name) {
		return dispBlanksAsValues.getValue(name, 2);
	}

	static String formatDispBlanksAs(int index) {
		return dispBlanksAsValues.getName(index, "");
	}

	static int parseErrorDirection(String name) {
		return errorDirections.getValue(name, 0);
	}

	static String formatErrorDirection(int index) {
		return errorDirections.getName(index, "");
	}

	static int parseErrorBarType(String name) {
		return errorBarTypes.getValue(name, 0);
	}

	static String formatErrorBarType(int index) {
		return errorBarTypes.getName(index, "");
	}

	static int parseErrorValueType(String name) {
		return errorValueTypes.getValue(name, 1);
	}

	static String formatErrorValueType(int index) {
		return errorValueTypes.getName(index, "");
	}

	static int parseTextAlignment(String name) {
		return textAlignments.getValue(name, 1);
	}

	static String formatTextAlignment(int index) {
		return textAlignments.getName(index, "");
	}

	static int parseSizeRepresentation(String name) {
		return sizeRepresentations.getValue(name, 1);
	}

	static String formatSizeRepresentation(int index) {
		return sizeRepresentations.getName(index, "");
	}

	static int parseTickMarkKind(String name) {
		return tickMarkKinds.getValue(name, 1);
	}

	static String formatTickMarkKind(int index) {
		return tickMarkKinds.getName(index, "");
	}

	/**
	 * For example, "tr" gives 5 and "t" gives 4.
	 */
	static int parseTitlePosition(String name) {
		return titlePositions.getValue(name, 3);
	}

	static String formatTitlePosition(int index) {
		return titlePositions.getName(index, "");
	}

	/**
	 * For example, "diamond" gives 3.
	 */
	static int parseMarkerSymbol(String name) {
		return markerSymbols.getValue(name, 0);
	}

	/**
	 * Formatting 0, the parse fallback, yields the empty string.
	 */
	static String formatMarkerSymbol(int index) {
		return markerSymbols.getName(index, "");
	}

	static int parseOfPieType(String name) {
		return ofPieTypes.getValue(name, 1);
	}

	static String formatOfPieType(int index) {
		return ofPieTypes.getName(index, "");
	}

	static int parseOrientation(String name) {
		return orientations.getValue(name, 1);
	}

	static String formatOrientation(int index) {
		return orientations.getName(index, "");
	}

	static int parsePageOrientation(String name) {
		return pictureFormats.getValue(name, 0);
	}

	static String formatPageOrientation(int index) {
		return pictureFormats.getName(index, "");
	}

	static int parsePictureFormat(String name) {
		return radarStyles.getValue(name, 2);
	}

	static String formatPictureFormat(int index) {
		return radarStyles.getName(index, "");
	}

	static int parseRadarStyle(String name) {
		return lineStyles.getValue(name, 2);
	}

	static String formatRadarStyle(int index) {
		return lineStyles.getName(index, "");
	}

	static int parseLineStyle(String name) {
		return shapeTypes.getValue(name, 0);
	}

	static String formatLineStyle(int index) {
		return shapeTypes.getName(index, "");
	}

	static int parseShapeType(String name) {
		return areaStyles.getValue(name, 0);
	}

	static String formatShapeType(int index) {
		return areaStyles.getName(index, "");
	}

	static int parseAreaStyle(String name) {
		return labelPositionKinds.getValue(name, 0);
	}

	static String formatAreaStyle(int index) {
		return labelPositionKinds.getName(index, "");
	}

	static int parseLabelPositionKind(String name) {
		return tickLabelPositions.getValue(name, 3);
	}

	static String formatLabelPositionKind(int index) {
		return tickLabelPositions.getName(index, "");
	}

	static int parseTickLabelPosition(String name) {
		return axisTickMarks.getValue(name, 0);
	}

	static String formatTickLabelPosition(int index) {
		return axisTickMarks.getName(index, "");
	}

	static int parseAxisTickMark(String name) {
		return baseTimeUnits.getValue(name, 1);
	}

	static String formatAxisTickMark(int index) {
		return baseTimeUnits.getName(index, "");
	}

	static int parseBaseTimeUnit(String name) {
		return trendlineTypes.getValue(name, 1);
	}

	static String formatBaseTimeUnit(int index) {
		return trendlineTypes.getName(index, "");
	}
}
