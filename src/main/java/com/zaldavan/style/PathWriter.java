/*
 * Gathers a shape's geometry from numeric property codes into fields through apply. Separate write
 * methods then turn those fields into VML markup: the adj and path attributes, v:formulas, v:path
 * and v:handles. All apply calls must come before the writes, because each writer reads only the
 * fields stored so far. Formula operands and handle coordinates are turned into named or indexed
 * references such as "@2" and "#1".
 */
package com.zaldavan.style;

import imaging.StringUtils2;
import imaging.TextBuilders;
import imaging.NumberFormat2;

class PathWriter {

	private XmlWriter markup;
	private Container shape;

	// Internal state
	private boolean arrowOk;
	/**
	 * These four flags start true and the other three start false, matching the defaults writePath
	 * passes to writeBooleanAttribute, so unset flags add no attributes.
	 */
	private boolean fillOk = true;
	private boolean strokeOk = true;
	private boolean shadowOk = true;
	private boolean extrusionOk = true;
	private boolean gradientShapeOk;
	private boolean textPathOk;
	private int limoX;
	private int limoY;
	private String connectType;
	private Bounds[] textBox;
	private Point2[] connectLocs;
	private int[] connectAngles;
	private Point2[] pathPoints;
	private PathCommand[] pathCommands;
	/**
	 * Ten slots for codes 327 to 336, indexed as code minus 327.
	 */
	private String[] adjustments = new String[10];
	private LayoutFlags[] formulas;
	private HandleSpec[] handles;

	PathWriter(Container shape, XmlWriter markup) {
		this.markup = markup;
		this.shape = shape;
	}

	void apply(int code, Object value) {
		switch (code) {
		default:
			break;
		case 325:
			pathPoints = (Point2[]) value;
			break;
		case 326:
			pathCommands = (PathCommand[]) value;
			break;
		case 327:
		case 328:
		case 329:
		case 330:
		case 331:
		case 332:
		case 333:
		case 334:
		case 335:
		case 336:
			// For example, code 329 fills slot 2; the value must be an Integer.
			adjustments[code - 327] = NumberFormat2.formatInt((int) (Integer) value);
			break;
		case 337:
			connectLocs = (Point2[]) value;
			break;
		case 338:
			connectAngles = (int[]) value;
			break;
		case 339:
			limoX = (int) (Integer) value;
			break;
		case 340:
			limoY = (int) (Integer) value;
			break;
		case 341:
			handles = (HandleSpec[]) value;
			break;
		case 342:
			formulas = (LayoutFlags[]) value;
			break;
		case 343:
			textBox = (Bounds[]) value;
			break;
		case 344:
			// Stored as a name; writePath treats "none" the same as no type.
			connectType = FormulaNames.formatGeometry((int) (Integer) value);
			break;
		case 378:
			shadowOk = (Boolean) value;
			break;
		case 379:
			extrusionOk = (Boolean) value;
			break;
		case 380:
			strokeOk = (Boolean) value;
			break;
		case 381:
			textPathOk = (Boolean) value;
			break;
		case 382:
			gradientShapeOk = (Boolean) value;
			break;
		case 383:
			fillOk = (Boolean) value;
			break;
		case 507:
			arrowOk = (Boolean) value;
			break;
		}
	}

	void writeAdjustAttributes() {
		// Shape type 2 gets no adj attribute, and type 100 gets fallback values in slots 0 and 2
		// when they were never applied.
		if (shape.getShapeType() == 2)
			return;
		if (shape.getShapeType() == 100) {
			if (adjustments[0] == null)
				adjustments[0] = "-11796480";
			if (adjustments[2] == null)
				adjustments[2] = "5400";
		}
		StringBuilder builder = new StringBuilder();
		// Every slot adds a comma even when empty, so positions are kept; slots 0 and 2 holding
		// "5" and "7" give "5,,7,,,,,,,," and trimming the right-hand commas leaves "5,,7".
		for (int i = 0; i <= 9; i++) {
			if (adjustments[i] != null) {
				TextBuilders.appendIfNotNull(builder, adjustments[i]);
			}
			builder.append(',');
		}
		markup.writeOptionalAttribute("adj", StringUtils2.trimRightChar(builder.toString(), ','));
	}

	void writePathAttributes() {
		// Both points and commands are needed; if either is missing or empty, no path attribute is
		// written.
		if (pathPoints == null || pathPoints.length == 0)
			return;
		if (pathCommands == null || pathCommands.length == 0)
			return;
		StringBuilder builder = new StringBuilder();
		// Each command consumes its points from the shared points array in order.
		int pointPos = 0;
		for (int cmdIndex = 0; cmdIndex < pathCommands.length; cmdIndex++) {
			PathCommand command = pathCommands[cmdIndex];
			TextBuilders.appendIfNotNull(builder, FormulaNames.formatPathCommand(command.getPathType()));
			// Commands consume points from one shared cursor, so a command's points follow those
			// of the commands before it; running out throws, while extra points are left unused.
			int pointCount = command.totalPoints();
			for (int k = 0; k < pointCount; k++) {
				if (pointPos >= pathPoints.length) {
					throw new IllegalStateException("Not enough parameters in geometry path.");
				}
				Point2 point = pathPoints[pointPos];
				TextBuilders.appendIfNotNull(builder, formatCoordinate(point.getHorizontal()));
				builder.append(',');
				TextBuilders.appendIfNotNull(builder, formatCoordinate(point.getVertical()));
				builder.append(',');
				pointPos++;
			}
			// Remove the last comma separator.
			if (pointCount > 0) {
				// Drops the comma after the last coordinate pair, so a two-point command gives the
				// command text followed by "x1,y1,x2,y2"; commands with no points add only their
				// name.
				builder.delete(builder.length() - 1, builder.length() - 1 + 1);
			}
		}
		markup.writeAttribute("path", builder.toString());
	}

	/**
	 * Relative coordinates become "@" plus the value; absolute ones go through formatNonZeroInt.
	 */
	private String formatCoordinate(Coordinate sk) {
		if (sk.isRelative()) {
			return "@" + sk.getValue();
		}
		return NumberFormat2.formatNonZeroInt(sk.getValue());
	}

	void writeFormulas() {
		// A non-null but empty array still writes an empty v:formulas element.
		if (formulas == null)
			return;
		markup.startElement("v:formulas");
		for (int i = 0; i < formulas.length; i++) {
			LayoutFlags formula = formulas[i];
			markup.startElement("v:f");
			markup.writeAttributeAllowEmpty("eqn", formulaText(formula));
			markup.endElement();
		}
		markup.endElement();
	}

	void writePath() {
		// The element is written only when some flag differs from its default, or when a
		// non-"none" connect type, connection sites, angles or a text box is present.
		if (arrowOk || !fillOk || !strokeOk || !shadowOk || !extrusionOk || gradientShapeOk || textPathOk
				|| (connectType != null && !"none".equals(connectType))
				|| (connectLocs != null && connectLocs.length > 0)
				|| (connectAngles != null && connectAngles.length > 0) || textBox != null) {
			markup.startElement("v:path");
			markup.writeBooleanAttribute("arrowok", arrowOk, false);
			markup.writeBooleanAttribute("fillok", fillOk, true);
			markup.writeBooleanAttribute("strokeok", strokeOk, true);
			markup.writeBooleanAttribute("shadowok", shadowOk, true);
			markup.writeBooleanAttribute("o:extrusionok", extrusionOk, true);
			markup.writeBooleanAttribute("gradientshapeok", gradientShapeOk, false);
			markup.writeBooleanAttribute("textpathok", textPathOk, false);
			// Written as "x,y", for example "10,0", whenever either value is non-zero.
			if (limoX != 0 || limoY != 0)
				markup.writeAttribute("limo", StringUtils2.format("{0},{1}",
						new Object[] { Integer.valueOf(limoX), Integer.valueOf(limoY) }));
			// Connection sites without an explicit connection type are custom.
			if (connectLocs != null && connectLocs.length > 0 && connectType == null)
				markup.writeAttribute("o:connecttype", "custom");
			else
				markup.writeAttributeIfNotDefault("o:connecttype", connectType, "none");
			// These helpers add attributes to the still-open v:path element, so they must run
			// before endElement.
			writeConnectLocs();
			writeConnectAngles();
			writeTextBoxRect();
			markup.endElement();
		}
	}

	private void writeConnectLocs() {
		if (connectLocs == null || connectLocs.length <= 0)
			return;
		markup.writeAttribute("o:connectlocs", OfficeValueFormat.formatPairs(connectLocs, ',', ';'));
	}

	private void writeConnectAngles() {
		if (connectAngles == null || connectAngles.length <= 0)
			return;
		StringBuilder builder = new StringBuilder(32);
		for (int i = 0; i < connectAngles.length; i++) {
			int angle = connectAngles[i];
			TextBuilders.appendIfNotNull(builder, OfficeValueFormat.formatFloatValue(angle));
			builder.append(',');
		}
		// Remove a trailing comma.
		builder.delete(builder.length() - 1, builder.length() - 1 + 1);
		markup.writeAttribute("o:connectangles", builder.toString());
	}

	private void writeTextBoxRect() {
		// An explicit text box wins. Otherwise, non-image shapes with a text box take the Block's
		// rectangles for type 202 or a fixed rectangle for type 100. Any other type writes
		// nothing.
		if (textBox != null) {
			String rect = formatBounds(textBox);
			markup.writeAttribute("textboxrect", rect);
		} else if (!shape.isImage() && shape.hasTextbox()) {
			if (shape.getShapeType() == 202) {
				String rect = formatBounds(((Block) shape).getTextRects());
				markup.writeAttribute("textboxrect", rect);
			} else if (shape.getShapeType() == 100) {
				// Default text box.
				markup.writeAttribute("textboxrect", "3163,3163,18437,18437");
			}
		}
	}

	/**
	 * Writes four comma-separated values per bound and joins bounds with ";", for example
	 * "a,b,c,d;e,f,g,h" for two bounds.
	 */
	private String formatBounds(Bounds[] bounds) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bounds.length; i++) {
			Bounds bound = bounds[i];
			TextBuilders.appendIfNotNull(builder, OfficeValueFormat.formatSignedValue(bound.start));
			builder.append(',');
			TextBuilders.appendIfNotNull(builder, OfficeValueFormat.formatSignedValue(bound.end));
			builder.append(',');
			TextBuilders.appendIfNotNull(builder, OfficeValueFormat.formatSignedValue(bound.control1));
			builder.append(',');
			TextBuilders.appendIfNotNull(builder, OfficeValueFormat.formatSignedValue(bound.control2));
			if (i < bounds.length - 1)
				TextBuilders.appendIfNotNull(builder, ";");
		}
		return builder.toString();
	}

	void writeHandles() {
		if (handles == null || (handles.length <= 0))
			return;
		markup.startElement("v:handles");
		for (int i = 0; i < handles.length; i++) {
			HandleSpec handle = handles[i];
			markup.startElement("v:h");
			// The position is always written, with both values treated as relative references.
			writeHandleAttribute("position", new Coordinate(handle.leftIndent.getValue(), true),
					new Coordinate(handle.rightIndent.getValue(), true));
			if (handle.widowControl) {
				// switch carries an empty value; its presence is what matters.
				markup.writeAttributeAllowEmpty("switch", "");
			}
			if (handle.pageBreakBefore)
				writeHandleAttribute("polar", handle.topBorder, handle.bottomBorder);
			if (handle.keepTogether)
				writeHandleAttribute("map", handle.topBorder, handle.bottomBorder);
			if (handle.rightToLeft)
				writeHandleAttribute("radiusrange", handle.leftBorder, handle.rightBorder);
			if (handle.keepNext) {
				// Only ranges that differ from the full integer range are written.
				if (handle.leftBorder.getValue() != Integer.MIN_VALUE || handle.rightBorder.getValue() != Integer.MAX_VALUE) {
					writeHandleAttribute("xrange", handle.leftBorder, handle.rightBorder);
				}
				if (handle.betweenBorder.getValue() != Integer.MIN_VALUE || handle.barBorder.getValue() != Integer.MAX_VALUE) {
					writeHandleAttribute("yrange", handle.betweenBorder, handle.barBorder);
				}
			}
			markup.endElement();
		}
		markup.endElement();
	}

	private void writeHandleAttribute(String name, Coordinate first, Coordinate second) {
		markup.writeAttributeAllowEmpty(name, joinPair(coordinateText(first), coordinateText(second)));
	}

	private static String joinPair(String first, String second) {
		return StringUtils2.format("{0},{1}", new Object[] { first, second });
	}

	private static String coordinateText(Coordinate sk) {
		if (sk.isRelative()) {
			switch (sk.getValue()) {
			default:
				// Values below 256 refer to formulas, the rest to adjustments.
				if (sk.getValue() < 256)
					return "@" + (sk.getValue() - 3);
				return "#" + (sk.getValue() - 256);
			case 0:
				return "topLeft";
			case 1:
				return "bottomRight";
			case 2:
				return "center";
			}
		}
		return Integer.toString(sk.getValue());
	}

	private String formulaText(LayoutFlags formula) {
		// A formula with startPos, length and index all zero is a plain value, written as "val"
		// followed by the endPos operand.
		if (formula.startPos == 0 && formula.length == 0 && formula.index == 0) {
			return joinWords(new String[] { "val", operandName(formula.endPos, formula.isEndPosId()) });
		}
		String name = FormulaNames.formatFormulaOp(formula.startPos);
		// The operation code decides the operand count. Codes 3 and 13 take one operand, codes 2,
		// 4, 5, 8, 9, 10 and 16 take two, and every other code takes three, drawn in order from
		// endPos, length and index.
		switch (formula.startPos) {
		case 3:
		case 13:
			return joinWords(new String[] { name, operandName(formula.endPos, formula.isEndPosId()) });
		case 2:
		case 4:
		case 5:
		case 8:
		case 9:
		case 10:
		case 16:
			return joinWords(name, operandName(formula.endPos, formula.isEndPosId()),
					operandName(formula.length, formula.isLengthId()));
		default:
			return joinWords(name, operandName(formula.endPos, formula.isEndPosId()),
					operandName(formula.length, formula.isLengthId()), operandName(formula.index, formula.isIndexId()));
		}
	}

	/**
	 * words must have at least one element; later words are each preceded by a single space.
	 */
	private static String joinWords(String... words) {
		StringBuilder builder = new StringBuilder(32);
		TextBuilders.appendIfNotNull(builder, words[0]);
		for (int i = 1; i < words.length; i++) {
			builder.append(' ');
			TextBuilders.appendIfNotNull(builder, words[i]);
		}
		return builder.toString();
	}

	private String operandName(int id, boolean named) {
		if (named) {
			switch (id) {
			default:
				if (id >= 1024)
					return "@" + (id - 1024);
				if (id < 327 || id > 334)
					throw new IllegalStateException("Unrecognized operand value in the formula.");
				return "#" + (id - 327);
			case 320:
				return "xcenter";
			case 339:
				return "xlimo";
			case 321:
				return "ycenter";
			case 340:
				return "ylimo";
			case 322:
				return "width";
			case 323:
				return "height";
			case 508:
				return "lineDrawn";
			case 1271:
				return "pixelLineWidth";
			case 1272:
				return "pixelWidth";
			case 1273:
				return "pixelHeight";
			case 1276:
				return "emuWidth";
			case 1277:
				return "emuHeight";
			case 1278:
				return "emuWidth2";
			case 1279:
				return "emuHeight2";
			}
		}
		return NumberFormat2.formatInt(id);
	}

}
