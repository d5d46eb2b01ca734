/*
 * Writes a ShapeGeometry as DrawingML. A geometry with a preset name becomes a:prstGeom holding
 * only its adjust values. Otherwise it becomes a:custGeom with adjust values, guides, an optional
 * a:rect and its path list, and each path is written segment by segment through a type switch.
 * Guides, edges and coordinates are written as their stored formula or text, not evaluated.
 */
package com.zaldavan.style;

import imaging.Checks;
import java.util.ArrayList;
import java.util.Iterator;

class GeometryWriter
{
	static void writeGeometry(ShapeGeometry value, DmlContext context)
	{
		// A null geometry writes nothing. A null preset name selects the custom form, because
		// getPresetName returns "" for null.
		if (value == null)
			return;
	
		DmlWriter w = context.getWriter();
	
		if (Checks.hasText(value.getPresetName()))
		{
			w.writeStartElement("a:prstGeom");
			w.writeAttribute("prst", value.getPresetName());
	
			writeGuides(value.getAvValues().getAdjustValues(), w, "a:avLst");
	
			w.writeEndElement();
	
			return;
		}
	
		// Children are written in the order avLst, gdLst, rect, pathLst, matching the custGeom
		// sequence of the schema.
		w.writeStartElement("a:custGeom");
	
		writeGuides(value.getAvValues().getAdjustValues(), w, "a:avLst");
	
		writeGuides(value.getAvValues().getGuides(), w, "a:gdLst");
	
		if (value.getRect() != null)
			writeRect(value.getRect(), w);
	
		writePaths(value.getPaths(), w);
	
		w.writeEndElement();
	}
	
	private static void writeRect(ExprRect value, DmlWriter w)
	{
		w.writeStartElement("a:rect");
	
		// Edges are written as their stored strings, unresolved.
		w.writeAttributeString("l", value.getLeft());
		w.writeAttributeString("t", value.getTop());
		w.writeAttributeString("r", value.getRight());
		w.writeAttributeString("b", value.getBottom());
	
		w.writeEndElement();
	}
	
	/**
	 * Always emits the container element. It is empty when the list is empty or holds only preset
	 * guides, and value holds Guide items.
	 */
	static void writeGuides(ArrayList value, DmlWriter w, String tagName)
	{
		w.writeStartElement(tagName);
	
		Iterator<Guide> iterator = value.iterator();
		while (iterator.hasNext())
		{
			Guide g = iterator.next();
			writeGuide(g, w);
		}
	
		w.writeEndElement();
	}
	
	private static void writeGuide(Guide value, DmlWriter w)
	{
		// Preset guides are skipped, so only guides carrying their own formula text reach the
		// output, written as name and fmla.
		if (!value.isPreset())
		{
			w.writeElement("a:gd", "name", value.getName(), "fmla", value.getExpression().getFormula());
		}
	}
	
	private static void writePaths(ArrayList value, DmlWriter w)
	{
		w.writeStartElement("a:pathLst");
	
		Iterator<PathData> iterator = value.iterator();
		while (iterator.hasNext())
		{
			PathData path = iterator.next();
			writePath(path, w);
		}
	
		w.writeEndElement();
	}
	
	private static void writePath(PathData value, DmlWriter w)
	{
		w.writeStartElement("a:path");
	
		// The fill mode and stroke are always written, while w and h are written only when their
		// set flags report a value.
		w.writeAttributeString("fill", EnumLookup.formatBlendModeLess(value.getMode()));
	
		if (value.isHeightSet())
			w.writeAttribute("w", value.getHeight());
	
		if (value.isWidthSet())
			w.writeAttribute("h", value.getWidth());
	
		w.writeBool("stroke", value.isFill());
	
		Iterator<PathPart> iterator = value.getSegments().iterator();
		while (iterator.hasNext())
		{
			PathPart part = iterator.next();
			writePathPart(part, w);
		}
	
		w.writeEndElement();
	}
	
	private static void writePathPart(PathPart value, DmlWriter w)
	{
		// Each type code from 0 to 5 casts to its segment class and writes one element, and any
		// other code throws.
		switch (value.getType())
		{
			case 0: // ArcTo
				writeArcTo((GradientStops)value, w);
				return;
			case 1: // Close
				w.writeEmptyElement("a:close");
				return;
			case 2: // CubicBezier
				writeCubicBezier((TripleStyle)value, w);
				return;
			case 3: // LineTo
				writeLineTo((WrapperThree)value, w);
				return;
			case 4: // MoveTo
				writeMoveTo((WrapperFour)value, w);
				return;
			case 5: // QuadBezier
				writeQuadBezier((ShapeSlotPair)value, w);
				return;
		}
	
		throw new IllegalArgumentException("Unexpected Dml path part type.");
	}
	
	private static void writeArcTo(GradientStops value, DmlWriter w)
	{
		// Arc radii and angles are written as their stored text.
		w.writeElement("a:arcTo",
			"hR", value.getStartOffset().getText(),
			"wR", value.getEndOffset().getText(),
			"stAng", value.getStartExtent().getText(),
			"swAng", value.getEndExtent().getText());
	}
	
	private static void writeCubicBezier(TripleStyle value, DmlWriter w)
	{
		w.writeStartElement("a:cubicBezTo");
	
		writePoint(value.getFirst(), w);
		writePoint(value.getSecond(), w);
		writePoint(value.getThird(), w);
	
		w.writeEndElement();
	}
	
	private static void writeLineTo(WrapperThree value, DmlWriter w)
	{
		w.writeStartElement("a:lnTo");
	
		writePoint(value.getOwner(), w);
	
		w.writeEndElement();
	}
	
	private static void writeMoveTo(WrapperFour value, DmlWriter w)
	{
		w.writeStartElement("a:moveTo");
	
		writePoint(value.getOwner(), w);
	
		w.writeEndElement();
	}
	
	private static void writeQuadBezier(ShapeSlotPair value, DmlWriter w)
	{
		w.writeStartElement("a:quadBezTo");
	
		writePoint(value.getFirst(), w);
		writePoint(value.getSecond(), w);
	
		w.writeEndElement();
	}
	
	private static void writePoint(PathPoint value, DmlWriter w)
	{
		// Each point becomes an a:pt element with x and y written as stored text.
		w.writeElement("a:pt", "x", value.getXCoord().getText(), "y", value.getYCoord().getText());
	}
}
