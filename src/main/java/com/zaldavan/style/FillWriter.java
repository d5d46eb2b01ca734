/*
 * Serializes shape fills as DrawingML XML through the context's DmlWriter. writeFill dispatches on
 * the fill's type code to one writer per fill kind. Each writer opens its element, writes
 * attributes, writes children such as colours, stops and rectangles in schema order, and then
 * closes the element. The chart flag switches gradient, solid and no-fill output from the a prefix
 * to w14, while writeFill emits blip, pattern and group fills with a. Colours go through
 * ColorWriter, and blip data and links become relationship IDs from the context.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.StringUtils2;
import java.util.ArrayList;
import java.util.Iterator;

class FillWriter
{
	static void writeFill(ShapeFill value, DmlContext context, boolean chart) throws Exception
	{
		// A null fill writes nothing, type 6 also writes nothing, and any type outside 0 to 6
		// throws.
		if (value == null)
			return;
	
		switch (value.getType())
		{
			case 0: // BlipFill
				writeBlipFill("a", (ShapeProperties4)value, context);
				return;
			case 1: // GradientFill
				writeGradientFill((GradientFill2)value, context, chart);
				return;
			case 2: // GroupFill
				writeGroupFill(context);
				return;
			case 3: // NoFill
				writeNoFill(context, chart);
				return;
			case 4: // PatternFill
				writePatternFill((GradientFill)value, context);
				return;
			case 5: // SolidFill
				writeSolidFill((SeriesPlot)value, context, chart);
				return;
			case 6: // No fill.
				return;
		}
	
		throw new IllegalArgumentException("Unexpected Dml fill type.");
	}

	static void writeBlipFill(String tagPrefix, ShapeProperties4 value, DmlContext context) throws Exception
	{
		DmlWriter w = context.getWriter();
	
		String openTag = StringUtils2.format("{0}:blipFill", tagPrefix);
		w.writeStartElement(openTag);
	
		// Masking with 0xffffffffL reads the flags as an unsigned 32-bit value. As a result, dpi
		// is written for any nonzero low word, including one that is negative as an int, and zero
		// omits the attribute.
		if ((value.getGeometryFlags() & 0xffffffffL) > 0)
			w.writeAttribute("dpi", (int) value.getGeometryFlags());
	
		w.writeBool("rotWithShape", value.isHidden());
	
		// Children follow the schema order: blip, then srcRect, then tile or stretch. srcRect is
		// skipped when its rectangle is zero.
		writeBlip(value.getAltPaint(), context);
	
		writeRectAttributes(value.getEffects(), w, "a", "srcRect", false);
	
		writeTileOrStretch(value.getShadow(), w);
	
		w.writeEndElement();
	}

	static void writeBlip(ShapeData value, DmlContext context) throws Exception
	{
		DmlWriter w = context.getWriter();
	
		w.writeStartElement("a:blip");
	
		// Embedded bytes and an external path each register a relationship with the context, and
		// the returned ID becomes r:embed or r:link. A blip may carry both.
		if (value.getRawData() != null)
		{
			w.writeAttributeString("r:embed", context.addRelationship(value.getRawData()));
		}
	
		if (Checks.hasText(value.getFilePath()))
		{
			w.writeAttributeString("r:link", context.addRelationship(value.getFilePath()));
		}
	
		if (value.getFlags() != 0)
			w.writeAttribute("cstate", EnumLookup.formatPrintMode(value.getFlags()));
	
		// Declares the r prefix on the blip element itself. XML allows this after the r:
		// attributes because attribute order carries no meaning.
		w.writeAttribute("xmlns:r", XmlNamespaces.lookupUri(0, false));
	
		EffectDmlWriter.writeEffects(value.getChildren(), context);
		ExtLstWriter.writeExtLst(value.getParents(), context);
	
		w.writeEndElement();
	}

	private static void writeTileOrStretch(ShapeEffect value, DmlWriter w)
	{
		// value may be a ShadowEffect, written as a:tile, a GlowEffect2, written as a:stretch, or
		// neither, in which case nothing is written.
		ShadowEffect tile = Cast.as(value, ShadowEffect.class);
		if (tile != null)
		{
			w.writeStartElement("a:tile");
	
			w.writeAttribute("tx", tile.getOffsetY());
			w.writeAttribute("ty", tile.getScaleY());
			w.writeAttribute("sx", PercentUtils.scaleToEmu(tile.getOffsetX()));
			w.writeAttribute("sy", PercentUtils.scaleToEmu(tile.getScaleX()));
			w.writeAttribute("flip", EnumLookup.formatConnectorSite(tile.getShapeType()));
			w.writeAttribute("algn", EnumLookup.formatAnchorPosition(tile.getFillType()));
	
			w.writeEndElement();
		}
	
		GlowEffect2 fillRect = Cast.as(value, GlowEffect2.class);
		if (fillRect != null)
		{
			w.writeStartElement("a:stretch");
			// Passing true forces a:fillRect out even for a zero rectangle, so a:stretch always
			// gets this child, with no attributes in that case.
			writeRectAttributes(fillRect.getPadding(), w, "a", "fillRect", true);
			w.writeEndElement();
		}
	}

	private static void writePatternFill(GradientFill value, DmlContext context)
	{
		DmlWriter w = context.getWriter();
	
		String openTag = "a:pattFill";
	
		w.writeStartElement(openTag);
	
		// The shade mode maps to the preset pattern name, and fgClr then bgClr follow as children
		// in that order.
		w.writeAttribute("prst", EnumLookup.formatPatternType(value.getShadeMode()));
	
		w.writeStartElement("a:fgClr");
		ColorWriter.write(value.getSecondColor(), context);
		w.writeEndElement();
	
		w.writeStartElement("a:bgClr");
		ColorWriter.write(value.getAltPaint(), context);
		w.writeEndElement();
	
		w.writeEndElement();
	}

	private static void writeGradientFill(GradientFill2 value, DmlContext context, boolean chart)
	{
		DmlWriter w = context.getWriter();
	
		String openTag = chart ? "w14:gradFill" : "a:gradFill";
	
		w.writeStartElement(openTag);
	
		// flip is omitted when it formats to "none".
		w.writeAttributeIfNotDefault(
			"flip",
			EnumLookup.formatConnectorSite(value.getAltPaint()),
			"none");
	
		w.writeBool("rotWithShape", value.isRotate());
	
		// Stops, then direction, then tileRect: the order the schema expects inside gradFill.
		writeGradientStops(value.getStops(), context, chart);
	
		writeGradientDirection(value.getAlgorithm(), w, chart);
	
		writeRectAttributes(value.getTileRect(), w, chart ? "w14" : "a", "tileRect", false);
	
		w.writeEndElement();
	}

	/**
	 * value holds GradientStop items, and an empty list still writes an empty gsLst element.
	 */
	private static void writeGradientStops(ArrayList value, DmlContext context, boolean chart)
	{
		DmlWriter w = context.getWriter();
	
		String gstLstTag = chart ? "w14:gsLst" : "a:gsLst";
		w.writeStartElement(gstLstTag);
	
		Iterator<GradientStop> iterator = value.iterator();
		while (iterator.hasNext())
		{
			GradientStop gst = iterator.next();
			writeGradientStop(gst, context, chart);
		}
	
		w.writeEndElement();
	}

	private static void writeGradientStop(GradientStop value, DmlContext context, boolean chart)
	{
		DmlWriter w = context.getWriter();
	
		String tagName = chart ? "w14" : "a";
		String gsTag = chart ? "w14:gs" : "a:gs";
	
		w.writeStartElement(gsTag);
	
		// Positions pass through PercentUtils.scaleToEmu, and in chart mode the attribute name
		// itself also takes the w14 prefix.
		w.writeAttribute(chart ? "w14:pos" : "pos", PercentUtils.scaleToEmu(value.getPosition()));
	
		ColorWriter.writeColor(tagName, value.getColor(), context);
	
		w.writeEndElement();
	}

	private static void writeGradientDirection(BoxFactory gradientDirection, DmlWriter w, boolean chart)
	{
		// A GeometryBounds writes a:lin with its angle in degrees and the scaled flag. A
		// PresetShapeGeometry writes a:path with its shape type and fillToRect. Any other
		// direction writes nothing.
		GeometryBounds linearGrad = Cast.as(gradientDirection, GeometryBounds.class);
		if (linearGrad != null)
		{
			String linTag = chart ? "w14:lin" : "a:lin";
			w.writeStartElement(linTag);
			w.writeAttribute(chart ? "w14:ang" : "ang", linearGrad.getBounds().getDegrees());
			w.writeBool(chart ? "w14:scaled" : "scaled", linearGrad.isRotated());
			w.writeEndElement();
		}
	
		PresetShapeGeometry pathGrad = Cast.as(gradientDirection, PresetShapeGeometry.class);
		if (pathGrad != null)
		{
			String pathTag = chart ? "w14:path" : "a:path";
			w.writeStartElement(pathTag);
			w.writeAttributeString(chart ? "w14:path" : "path", EnumLookup.formatGeometry(pathGrad.getShapeType()));
			writeRectAttributes(pathGrad.getFillSpec(), w, chart ? "w14" : "a", "fillToRect", false);
			w.writeEndElement();
		}
	}

	private static void writeSolidFill(SeriesPlot value, DmlContext context, boolean chart)
	{
		DmlWriter w = context.getWriter();
	
		String tagPrefix = chart ? "w14" : "a";
		String openTag = StringUtils2.format("{0}:solidFill", tagPrefix);
	
		w.writeStartElement(openTag);
	
		// No attributes to write.
	
		ColorWriter.writeColor(tagPrefix, value.getStyle(), context);
	
		w.writeEndElement();
	}

	private static void writeNoFill(DmlContext context, boolean chart)
	{
		DmlWriter w = context.getWriter();
	
		String noFill = chart ? "w14:noFill" : "a:noFill";
	
		w.writeEmptyElement(noFill);
	}

	private static void writeGroupFill(DmlContext context)
	{
		DmlWriter w = context.getWriter();
	
		String groupFill = "a:grpFill";
	
		w.writeEmptyElement(groupFill);
	}

	/**
	 * Writes prefix:name with l, t, r and b attributes, each scaled by PercentUtils.scaleToEmu and
	 * truncated to int. A zero rectangle is skipped unless the last argument is true, in which
	 * case an element without attributes is written.
	 */
	private static void writeRectAttributes(PaddingRect value, DmlWriter w, String tagPrefix, String tagName, boolean chart)
	{
		if (value.isZero() && !chart)
			return;
	
		String tlName = StringUtils2.format("{0}:{1}", tagPrefix, tagName);
	
		w.writeStartElement(tlName);
	
		if (!value.isZero())
		{
			int bOff = (int)PercentUtils.scaleToEmu(value.getLeft());
			int lOff = (int)PercentUtils.scaleToEmu(value.getBottom());
			int rOff = (int)PercentUtils.scaleToEmu(value.getTop());
			int tOff = (int)PercentUtils.scaleToEmu(value.getRight());
	
			w.writeIntAttr(PrefixedNames.qualify(tagPrefix, "l"), lOff);
			w.writeIntAttr(PrefixedNames.qualify(tagPrefix, "t"), tOff);
			w.writeIntAttr(PrefixedNames.qualify(tagPrefix, "r"), rOff);
			w.writeIntAttr(PrefixedNames.qualify(tagPrefix, "b"), bOff);
		}
	
		w.writeEndElement();
	}
}
