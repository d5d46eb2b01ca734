/*
 * Parses a measurement string such as "12.5pt" into a number and a trailing unit suffix, then
 * reports which kinds of value it can serve as and converts it. The constructor splits the text
 * once. The has/is checks test validity and unit, and each getter applies its own scaling based on
 * the unit's position in the UNITS table. Getters given a unit they do not handle return 0.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.MathUtil;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;

class MeasureValue {
	private String source;
	private double value;
	private String unit;
	private boolean valid;
	private static final AttributeIndex UNITS;

	MeasureValue(String rawValue) {
		this.unit = "";
		this.source = rawValue;
		// Empty input leaves value at 0, valid false and unit empty, so every has/is check except
		// isUnitless reports false.
		if (StringUtils2.equals(rawValue, "")) {
			return;
		}

		int unitStart;
		// Walks back from the end over non-digit characters, so unitStart stops at the last digit;
		// for "12.5pt" it stops at index 3, giving number "12.5" and unit "pt".
		for (unitStart = rawValue.length() - 1; unitStart >= 0
				&& (rawValue.charAt(unitStart) < '0' || rawValue.charAt(unitStart) > '9'); unitStart--) {
		}

		value = NumberFormat2.parseLocalDouble(rawValue.substring(0, unitStart + 1));
		valid = !Double.isNaN(value);
		unit = rawValue.substring(unitStart + 1, rawValue.length());
	}

	boolean isWholeNumber() {
		return valid && isUnitless();
	}

	boolean hasCount() {
		return valid && ("fd".equals(unit) || isUnitless());
	}

	boolean hasNumber() {
		return valid
				&& ("in".equals(unit) || "px".equals(unit) || "pt".equals(unit) || "mm".equals(unit)
						|| "cm".equals(unit) || isUnitless() || isZeroUnitless());
	}

	boolean hasInteger() {
		return valid && ("f".equals(unit) || isUnitless());
	}

	boolean isPercent() {
		return valid && ("%".equals(unit) || isZeroUnitless());
	}

	private boolean isZeroUnitless() {
		return value == 0D && isUnitless();
	}

	boolean isUnitless() {
		return StringUtils2.equals(unit, "");
	}

	int getWholeNumber() {
		return MathUtil.roundToInt(getNumber() * 12700D);
	}

	String getUnit() {
		return unit;
	}

	void setUnit(String value) {
		unit = value;
	}

	double getNumber() {
		// "" and "pt" pass through unchanged; px, in, mm and cm are converted to points; "fd" and
		// any unknown unit give 0.
		switch (UNITS.indexOf(unit)) {
		case 0:
			return value;
		case 1:
			return Units.pixelsToPoints(value);
		case 2:
			return value;
		case 3:
			return Units.inchesToPoints(value);
		case 4:
			return Units.millimetresToPoints(value);
		case 5:
			return Units.centimetresToPoints(value);
		default:
			return 0.0D;
		}
	}

	Coordinate toTwips() {
		return new Coordinate(Units.pointsToTwips(getNumber()), false);
	}

	/**
	 * A plain number stands in the shape's own coordinate space; a length is taken to twips.
	 */
	Coordinate toCoordinate() {
		if (isUnitless()) {
			return new Coordinate(MathUtil.roundToInt(value), false);
		}

		return toTwips();
	}

	int getCount() {
		// A plain number is multiplied by 65536 and rounded, so "1.5" gives 98304; an "fd" value
		// is only rounded, so "45fd" gives 45; anything else gives 0.
		switch (UNITS.indexOf(unit)) {
		case 0:
			return MathUtil.roundToInt(value * 65536D);
		case 6:
			return MathUtil.roundToInt(value);
		default:
			return 0;
		}
	}

	int getPercent() {
		if (isPercent()) {
			return MathUtil.roundToInt(value);
		}

		return 0;
	}

	int getInteger() {
		// hasInteger accepts "f" or no unit, but isWholeNumber accepts only no unit, so "2" yields
		// 131072 while "2f" yields 2.
		if (hasInteger()) {
			if (isWholeNumber()) {
				return MathUtil.roundToInt(value * 65536D);
			}

			return MathUtil.roundToInt(value);
		}

		return 0;
	}

	static {
		UNITS = new AttributeIndex("", "px", "pt", "in", "mm", "cm", "fd");
	}
}
