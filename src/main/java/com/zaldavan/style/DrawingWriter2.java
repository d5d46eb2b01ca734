/*
 * Writes the w:drawing wrapper around a DrawingML shape. write opens w:drawing and an inline or
 * anchor element for top-level records before DrawingMlWriter starts the shape. writeTail ends the
 * shape, then adds relative-size elements and closes both wrapper elements, so callers must pair
 * write and writeTail for the same record. The wrapper content comes from an AttributeSet2 filled
 * from the record's attributes, and helper methods emit position, extent, wrap, document
 * properties and frame locks in a fixed order.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.NumberFormat2;
import imaging.Units;

/* default */class DrawingWriter2 {

	/* default */static void write(Container record, DmlContext builder) throws Exception {
		
		// Only top-level records get the wrapper; nested records go straight to the shape markup.
		if (record.isTopLevel())
			writeInline(record, builder);
		DrawingMlWriter.writeStart(record, builder);
	}

	/* default */static void writeTail(Container record, DmlContext builder) throws Exception {
		DrawingMlWriter.writeEnd(record, builder);
		// Mirrors write: the wrapper opened there is finished here, after the shape markup has
		// ended.
		if (record.isTopLevel())
			writeExtents(builder, record);
	}

	private static void writeInline(Container record, DmlContext builder) {
		XmlWriter xg = builder.getWriter();
		xg.beginElement("w:drawing");
		AttributeSet2 ne = new AttributeSet2();
		ne.readAttributes(record.getAttributes());
		// Select mode
		xg.beginElement((record.getAttributes().isDefaultType() ? "wp:inline" : "wp:anchor"));
		// Set attributes
		xg.writeAttribute("distT", ne.attr901);
		xg.writeAttribute("distB", ne.attr903);
		xg.writeAttribute("distL", ne.attr900);
		xg.writeAttribute("distR", ne.attr902);
		// Only non-default (anchored) drawings carry floating position, stacking order and layout
		// flags; inline drawings go straight to sizing.
		if (!record.getAttributes().isDefaultType()) {
			xg.writeBool("simplePos", false);
			// The builder's relative-height source is called once per anchored record, so the
			// value written depends on the order in which records are written.
			xg.writeIntAttr("relativeHeight", builder.getRelativeHeights().nextRelativeHeight(record));
			xg.writeWithDefault("behindDoc", ne.attr954, Boolean.valueOf(false));
			xg.writeWithDefault("locked", ne.attr4099, Boolean.valueOf(false));
			xg.writeWithDefault("layoutInCell", ne.attr944, Boolean.valueOf(true));
			xg.writeWithDefault("allowOverlap", ne.attr950, Boolean.valueOf(true));
			xg.writeAttribute("hidden", ne.attr958);
			// Write position
			XmlWriterHelper.writePoint("wp:simplePos", 0, 0, xg);
			writePositionH(ne, builder);
			writePositionV(ne, builder);
		}
		// Sizing information
		writeExtent(ne, builder);
		writeEffectExtent(ne, builder);
		writeWrap(ne, builder);
		// Document properties and graphic frame properties
		writeDocPr(ne, builder);
		writeGraphicFrame(ne, builder);
	}

	/**
	 * Writes the optional relative-size elements, then makes two end-element calls that close the
	 * inline or anchor element and the w:drawing opened by writeInline.
	 */
	private static void writeExtents(DmlContext builder, Container record) {
		writeRelativeWidth(record.getAttributes(), builder);
		writeRelativeHeight(record.getAttributes(), builder);
		builder.getWriter().writeEndElement();
		builder.getWriter().writeEndElement();
	}

	private static void writeRelativeWidth(AttributeReader nf, DmlContext builder) {
		// Without a relative-from value no sizeRelH element is written, even if a percentage width
		// is stored.
		if (!nf.containsKey(1988))
			return;
		XmlWriter xg = builder.getWriter();
		xg.beginElement("wp14:sizeRelH");
		// sizerelh 2-5 (leftMargin..outsideMargin) stand at 4-7 in the position table
		int rel = ((Integer) nf.getObject(1988)).intValue();
		// For example, a stored 3 looks up entry 5, while 0 and 1 are used unchanged.
		xg.writeAttributeString("relativeFrom", EnumLookup.formatTextPosition(rel < 2 ? rel : rel + 2));
		// The percentage is multiplied by 100, so a stored 50 is written as 5000.
		if (nf.containsKey(1984))
			builder.getWriter().writeTextElement("wp14:pctWidth", NumberFormat2.intToString(((Integer) nf.getObject(1984)).intValue() * 100));
		xg.closeElement();
	}

	private static void writeRelativeHeight(AttributeReader nf, DmlContext builder) {
		if (!nf.containsKey(1989))
			return;
		XmlWriter xg = builder.getWriter();
		xg.beginElement("wp14:sizeRelV");
		// sizerelv 2-5 (topMargin..outsideMargin) stand at 4-7 in the position table
		int rel = ((Integer) nf.getObject(1989)).intValue();
		xg.writeAttributeString("relativeFrom", EnumLookup.formatParagraphMargin(rel < 2 ? rel : rel + 2));
		if (nf.containsKey(1985))
			builder.getWriter().writeTextElement("wp14:pctHeight", NumberFormat2.intToString(((Integer) nf.getObject(1985)).intValue() * 100));
		xg.closeElement();
	}

	private static void writePositionH(AttributeSet2 ne, DmlContext builder) {
		DmlWriter xg = builder.getWriter();
		xg.beginElement("wp:positionH");
		xg.writeAttributeString("relativeFrom", EnumLookup.formatTextPosition(ne.attr912));
		// An alignment is written whenever the align value is non-null and non-zero; otherwise an
		// offset is written.
		if (ne.attr911 != null && (((Integer) ne.attr911).intValue() != 0))
			xg.writeTextElement("wp:align", EnumLookup.formatHorizontalAlign(ne.attr911));
		else {
			// The point offset is converted to EMU, and a missing offset counts as zero.
			int pos = (ne.attr4129 != null) ? Units.pointsToEmu( ((Double) ne.attr4129).doubleValue()) : 0;
			// A percentage offset replaces the absolute one only when the absolute offset is zero,
			// so any non-zero point offset hides the percentage.
			if (pos == 0 && ne.attr1986 != null) {
				xg.writeTextElement("wp14:pctPosHOffset", NumberFormat2.intToString((((Integer) ne.attr1986).intValue() * 100)));
			} else
				xg.writeTextElement("wp:posOffset", NumberFormat2.formatInt(pos));
		}
		xg.closeElement();
	}

	private static void writePositionV(AttributeSet2 ne, DmlContext builder) {
		DmlWriter xg = builder.getWriter();
		xg.beginElement("wp:positionV");
		xg.writeAttributeString("relativeFrom", EnumLookup.formatParagraphMargin(ne.attr914));
		// Unlike the horizontal case, an align value of -1 falls back to the offset path as well
		// as 0.
		if (ne.attr913 != null && ((((Integer) ne.attr913).intValue() != 0) && (((Integer) ne.attr913).intValue() != -1)))
			xg.writeTextElement("wp:align", EnumLookup.formatVerticalAlign(ne.attr913));
		else {
			int pos = (ne.attr4130 != null) ? Units.pointsToEmu( ((Double) ne.attr4130).doubleValue()) : 0;
			if ((pos == 0) && (ne.attr1987 != null)) {
				xg.writeTextElement("wp14:pctPosVOffset", NumberFormat2.intToString((((Integer) ne.attr1987).intValue() * 100)));
			} else
				xg.writeTextElement("wp:posOffset", NumberFormat2.formatInt(pos));
		}
		xg.closeElement();
	}

	private static void writeWrap(AttributeSet2 ne, DmlContext builder) {
		XmlWriter xg = builder.getWriter();
		// A missing wrap value defaults to 3 and writes wrapNone; a value outside 1 to 5 matches
		// no case and writes no wrap element.
		switch((Integer) ((ne.attr4097 != null) ? ne.attr4097 : Integer.valueOf(3))) {
		case 1:
			xg.beginElement("wp:wrapTopAndBottom");
			xg.closeElement();
			break;

			case 2:
				xg.beginElement("wp:wrapSquare");
				writeWrapText(ne, builder);
				xg.closeElement();
				break;

			case 3:
				xg.writeEmptyElement("wp:wrapNone");
				break;

			case 4:
				xg.beginElement("wp:wrapTight");
				writeWrapText(ne, builder);
				writeWrapPolygon(ne, builder);
				xg.closeElement();
				break;

			case 5:
				xg.beginElement("wp:wrapThrough");
				writeWrapText(ne, builder);
				writeWrapPolygon(ne, builder);
				xg.closeElement();
				break;
		}
	}

	private static void writeWrapText(AttributeSet2 ne, DmlContext builder) {
		// With no stored side, side code 0 is formatted.
		builder.getWriter().writeAttributeString("wrapText", EnumLookup.formatWrapSide((ne.attr4098 != null) ? ((Integer) ne.attr4098).intValue() : 0));
	}

	private static void writeWrapPolygon(AttributeSet2 ne, DmlContext builder) {
		XmlWriter xg = builder.getWriter();
		xg.beginElement("wp:wrapPolygon");
		xg.writeAttribute("edited", ne.attr953);
		// The stored outline is written as a start point, then lines to each later point and back
		// to the first, which closes the polygon; the array must hold at least one point.
		if (ne.attr899 != null) {
			Point2[] points = (Point2[]) ne.attr899;
			writePolygonStart(points[0], xg);
			for(int i = 1; i < points.length; i++)
				writePolygonLine(points[i], xg);
			writePolygonLine(points[0], xg);
		} else {
			// With no stored outline, a fixed default outline is written that also ends at its
			// start point.
			XmlWriterHelper.writePoint("wp:start", -389, 0, xg);
			XmlWriterHelper.writePoint("wp:lineTo", -389, 21340, xg);
			XmlWriterHelper.writePoint("wp:lineTo", 21795, 21340, xg);
			XmlWriterHelper.writePoint("wp:lineTo", 21795, 0, xg);
			XmlWriterHelper.writePoint("wp:lineTo", -389, 0, xg);
		}
		xg.closeElement();
	}

	private static void writePolygonStart(Point2 pt, XmlWriter xg) {
		XmlWriterHelper.writePoint("wp:start", pt.getHorizontal().getValue(), pt.getVertical().getValue(), xg);
	}

	private static void writePolygonLine(Point2 pt, XmlWriter xg) {
		XmlWriterHelper.writePoint("wp:lineTo", pt.getHorizontal().getValue(), pt.getVertical().getValue(), xg);
	}

	private static void writeDocPr(AttributeSet2 ne, DmlContext builder) {
		XmlWriter xg = builder.getWriter();
		xg.beginElement("wp:docPr");
		xg.writeWithDefault("id", ne.attr4124, Integer.valueOf(0));
		// A missing name becomes an empty string, so the name attribute is never given null.
		xg.writeAttribute("name", (ne.attr896 != null) ? (String) ne.attr896 : "");
		xg.writeAttribute("descr", ne.attr897);
		xg.writeAttribute("hidden", ne.attr958);
		writeHyperlink(ne, builder);
		xg.closeElement();
	}

	private static void writeHyperlink(AttributeSet2 ne, DmlContext builder) {
		// Without a link target value, no hlinkClick element is written.
		if (ne.attr898 == null)
			return;
		XmlWriter xg = builder.getWriter();
		xg.beginElement("a:hlinkClick");
		xg.writeAttributeString("xmlns:a", builder.getNamespaces().drawingMainUri());
		String srv = (String) ne.attr898;
		// Resolve the relationship id of the link target
		String ref;
		// Only a target with text is turned into a relationship id by the builder; otherwise r:id
		// is written as an empty string.
		if (Checks.hasText(srv))
			ref = builder.getRelationshipId(srv);
		else
			ref = "";
		xg.writeAttribute("r:id", ref);
		xg.writeAttribute("tgtFrame", ne.attr4120);
		xg.writeAttribute("tooltip", ne.attr909);
		xg.closeElement();
	}

	private static void writeExtent(AttributeSet2 ne, DmlContext builder) {
		DmlWriter r = builder.getWriter();
		// Both size values must be stored as Doubles in points; each is converted to EMU.
		XmlWriterHelper.writeExtent("wp:extent", Units.pointsToEmu(((Double) ne.attr4131).doubleValue()), Units.pointsToEmu(((Double) ne.attr4132).doubleValue()), r);
	}

	private static void writeEffectExtent(AttributeSet2 ne, DmlContext builder) {
		// The effect extent is left out only when all four sides are missing; when it is written,
		// each missing side falls back to 0.
		if (ne.attr4143 == null && ne.attr4144 == null && ne.attr4145 == null && ne.attr4146 == null)
			return;
		XmlWriter xg = builder.getWriter();
		xg.beginElement("wp:effectExtent");
		xg.writeWithDefault("l", ne.attr4143, Integer.valueOf(0));
		xg.writeWithDefault("t", ne.attr4144, Integer.valueOf(0));
		xg.writeWithDefault("r", ne.attr4145, Integer.valueOf(0));
		xg.writeWithDefault("b", ne.attr4146, Integer.valueOf(0));
		xg.closeElement();
	}

	/**
	 * cNvGraphicFramePr is written for every drawing, but its locks child only when at least one
	 * lock flag is set.
	 */
	private static void writeGraphicFrame(AttributeSet2 ne, DmlContext builder) {
		XmlWriter xg = builder.getWriter();
		xg.beginElement("wp:cNvGraphicFramePr");
		writeGraphicFrameLocks(ne, builder);
		xg.closeElement();
	}

	private static void writeGraphicFrameLocks(AttributeSet2 ne, DmlContext builder) {
		if (ne.attr120 == null && ne.attr127 == null && ne.attr121 == null && ne.attr122 == null && ne.attr4142 == null && ne.attr4141 == null)
			return;
		XmlWriter xg = builder.getWriter();
		xg.beginElement("a:graphicFrameLocks");
		xg.writeAttributeString("xmlns:a", builder.getNamespaces().drawingMainUri());
		xg.writeAttribute("noChangeAspect", ne.attr120);
		xg.writeAttribute("noGrp", ne.attr127);
		xg.writeAttribute("noMove", ne.attr121);
		xg.writeAttribute("noSelect", ne.attr122);
		xg.writeAttribute("noDrilldown", ne.attr4142);
		xg.writeAttribute("noResize", ne.attr4141);
		xg.closeElement();
	}

}
