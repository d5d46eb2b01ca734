/*
 * Collects shadow properties one key at a time, formats each into the string form it will be
 * written in, and emits them together as a single v:shadow element. applyAttribute must be called
 * for every property before write, and write emits nothing when no counted value has arrived.
 * Fields left null stand for properties that were never applied.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Checks;
import imaging.StringUtils2;
import imaging.TextBuilders;

class ShadowWriter {
	private XmlWriter writer;
	private int writtenCount = 0;
	private String type = null;
	private String color = null;
	private String color2 = null;
	private String opacity = null;
	private String offsetX = null;
	private String offsetY = null;
	private String offset2X = null;
	private String offset2Y = null;
	private String matrixA = null;
	private String matrixB = null;
	private String matrixC = null;
	private String matrixD = null;
	private String matrixE = null;
	private String matrixF = null;
	private String originX = null;
	private String originY = null;
	private String shadowOn = null;
	private String obscured = null;

	ShadowWriter(XmlWriter writer) {
		this.writer = writer;
	}

	void applyAttribute(int key, Object value) {
		// Every value counts towards writing the element except a Boolean false, so a shape whose
		// only shadow properties are false flags produces no element; a key that matches no case
		// below still counts.
		if (!(value instanceof Boolean) || ((Boolean) value).booleanValue())
			writtenCount++;

		switch (key) {
		case 512:
			// Each case converts the raw value at once, and the casts require Integer or ArgbColor
			// values for these keys.
			type = FormulaNames.formatShadowType(((Integer) value).intValue());
			break;
		case 513:
			color = PathFormat.formatColor((ArgbColor) value);
			break;
		case 514:
			color2 = PathFormat.formatColor((ArgbColor) value);
			break;
		case 516:
			opacity = OfficeValueFormat.formatIntObject(value);
			break;
		case 517:
			offsetX = OfficeValueFormat.formatColor(((Integer) value).intValue());
			break;
		case 518:
			offsetY = OfficeValueFormat.formatColor(((Integer) value).intValue());
			break;
		case 519:
			offset2X = OfficeValueFormat.formatColor(((Integer) value).intValue());
			break;
		case 520:
			offset2Y = OfficeValueFormat.formatColor(((Integer) value).intValue());
			break;
		case 521:
			matrixA = OfficeValueFormat.formatIntObject(value);
			break;
		case 522:
			matrixB = OfficeValueFormat.formatIntObject(value);
			break;
		case 523:
			matrixC = OfficeValueFormat.formatIntObject(value);
			break;
		case 524:
			matrixD = OfficeValueFormat.formatIntObject(value);
			break;
		case 525:
			matrixE = OfficeValueFormat.formatRatio(((Integer) value).intValue());
			break;
		case 526:
			matrixF = OfficeValueFormat.formatRatio(((Integer) value).intValue());
			break;
		case 528:
			originX = OfficeValueFormat.formatIntObject(value);
			break;
		case 529:
			originY = OfficeValueFormat.formatIntObject(value);
			break;
		case 574:
			// The on and obscured flags go through formatBooleanIfChanged with false as the
			// default.
			shadowOn = OfficeValueFormat.formatBooleanIfChanged(value, false);
			break;
		case 575:
			obscured = OfficeValueFormat.formatBooleanIfChanged(value, false);
			break;
		}
	}

	void write() {
		if (writtenCount <= 0) {
			return;
		}

		writer.writeStartElement("v:shadow");
		writer.writeAttributeString("on", shadowOn);
		writer.writeAttributeString("type", type);
		writer.writeAttributeString("color", color);
		writer.writeAttributeString("color2", color2);
		writer.writeAttributeString("opacity", opacity);
		// Origin, offset and offset2 are written as x/y pairs through writePair.
		writer.writePair("origin", originX, originY);
		writer.writePair("offset", offsetX, offsetY);
		writer.writePair("offset2", offset2X, offset2Y);
		writer.writeAttributeString("matrix", buildMatrix());
		writer.writeAttributeString("obscured", obscured);
		writer.closeElement();
	}

	/**
	 * Joins the six matrix parts with commas, leaving a gap for each missing one and trimming
	 * trailing commas: with only A and D set to "1" the text is "1,,,1,," and the result is
	 * "1,,,1". If no part is present it returns null.
	 */
	String buildMatrix() {
		StringBuilder matrix = new StringBuilder();
		boolean hasValues = appendIfPresent(matrix, matrixA);
		matrix.append(',');
		hasValues |= appendIfPresent(matrix, matrixB);
		matrix.append(',');
		hasValues |= appendIfPresent(matrix, matrixC);
		matrix.append(',');
		hasValues |= appendIfPresent(matrix, matrixD);
		matrix.append(',');
		hasValues |= appendIfPresent(matrix, matrixE);
		matrix.append(',');
		hasValues |= appendIfPresent(matrix, matrixF);
		if (!hasValues) {
			return null;
		}

		return StringUtils2.trimRightChar(matrix.toString(), ',');
	}

	private static boolean appendIfPresent(StringBuilder builder, String value) {
		// hasText also treats an empty string as absent, so it leaves a gap just as null does.
		if (Checks.hasText(value)) {
			TextBuilders.appendIfNotNull(builder, value);
			return true;
		}

		return false;
	}
}
