/*
 * Walks the children of a drawing element with an XmlReader, recording each recognised attribute
 * and child value into an AttributeReader keyed by integers, while the graphic child produces the
 * Container that is returned. parse sends the anchor and inline wrappers to parseInline, which
 * reads the wrapper's attributes and hands each child to parseGraphic. parseGraphic then delegates
 * to small readers for positions, wraps, extents, document properties and alternate content. All
 * readers share the reader, props, context and result fields, so they only make sense inside one
 * parse call, and a value read later overwrites an earlier one under the same key.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.PackedDimension;
import imaging.PackedPoint;
import imaging.PointList;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;

/**
 * Reads one drawing's anchor or inline element into an Container, collecting its layout
 * attributes in props and applying them to the result's shape properties at the end.
 */
class AnchorParser
{
	/**
	 * These four fields are set at the start of parse and used by every private reader below, so a
	 * private reader called outside parse sees whatever the last parse left behind.
	 */
	private XmlReader reader;
	private Container result;
	private AttributeReader props;
	private ReaderContext context;
	
	Container parse(ReaderContext context) throws Exception
	{
		this.context = context;
		reader = context.getReader();
		props = new AttributeReader();
		// Clearing result means a drawing without a graphic child returns null rather than the
		// previous call's container.
		result = null;
		// Case numbers in every switch are positions in tags: 0 is anchor, read with type 3, and 1
		// is inline, read with type 0.
		while (reader.seekElement("drawing"))
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 0: 
					parseInline(3);
					break;
				case 1: 
					parseInline(0);
					break;
				default: 
					reader.skipElement();
					break;

			}
		}
		// When no graphic was found, the collected props are dropped. Only relativeHeight writes
		// key 4154 in this class, so only a drawing that carried relativeHeight is handed to the
		// context as a deferred node.
		if (result != null)
		{
			props.copyWithDefaults(result.getAttributes(), false);
			if (props.containsKey(4154))
				this.context.addDeferredNode(result);
		}
		return result;
	}

	private void parseInline(int type) throws Exception
	{
		// The type stored under 4097 is provisional: a wrap child read later by parseInlineWrap
		// overwrites the same key with its wrap kind.
		props.setValue(4097, type);
		boolean simplePos = false;
		// Distances pass through parseDistance and booleans are stored as read. simplePos stays
		// local and only decides how parseGraphic treats a simplePos child. Unrecognised
		// attributes fall out of the switch and the loop moves on.
		while (reader.hasAttributesExcludingXmlns())
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 2: 
					props.setValue(950, reader.getValueAsBoolean());
					continue;
				case 3: 
					props.setValue(954, reader.getValueAsBoolean());
					continue;
				case 4: 
					props.setValue(903, parseDistance(reader.getValue()));
					continue;
				case 5: 
					props.setValue(900, parseDistance(reader.getValue()));
					continue;
				case 6: 
					props.setValue(902, parseDistance(reader.getValue()));
					continue;
				case 7: 
					props.setValue(901, parseDistance(reader.getValue()));
					continue;
				case 8: 
					props.setValue(958, reader.getValueAsBoolean());
					continue;
				case 9: 
					props.setValue(944, reader.getValueAsBoolean());
					continue;
				case 10: 
					props.setValue(4099, reader.getValueAsBoolean());
					continue;
				case 11:
				{
					int relativeHeight = reader.getValueAsInt();
					props.setValue(4154, OfficeValueFormat.decodeOffset(relativeHeight, false));
					continue;
				}
				case 12: 
					simplePos = reader.getValueAsBoolean(); 
					continue;
			}
		}
		// The element name is captured after the attribute pass, and seekElement then walks this
		// wrapper's children with it.
		reader.hasNext();
		String name = reader.getName();
		while (reader.seekElement(name))
			parseGraphic(simplePos);
	}

	private void parseGraphic(boolean simplePos) throws Exception
	{
		switch (tags.indexOf(reader.getName()))
		{
			// The simplePos child is read as a position only when the wrapper's simplePos
			// attribute was true; otherwise skipElement2 passes over it.
			case 12: 
				if (simplePos)
					parseDefaultPosition();
				else
					reader.skipElement2();
				break;
			case 15: 
				parseNonVisual();
				break;
			case 16: 
				parseDocPr();
				break;
			case 17: 
				parseEffectExtent();
				break;
			case 18: 
			{
				// extent packs width and height into one long, and both are converted from EMU to
				// points, so a cx of 914400 is stored as 72.
				long extent = AdjustValueParser.readSize(reader);
				props.setValue(4131, Units.emuToPoints(PackedDimension.getWidth(extent)));
				props.setValue(4132, Units.emuToPoints(PackedDimension.getHeight(extent)));
				break;
			}
			case 19: 
				// The graphic child alone produces the returned container; a second graphic child
				// would replace the first.
				result = GraphicParser.parse(context);
				break;
			case 20: 
				parsePositionH();
				break;
			case 21: 
				parsePositionV();
				break;
			case 22: 
				parseInlineWrap(WrapType.NONE);
				break;
			case 23: 
				parseInlineWrap(WrapType.SQUARE);
				break;
			case 24: 
				parseInlineWrap(WrapType.THROUGH);
				break;
			case 25: 
				parseInlineWrap(WrapType.TIGHT);
				break;
			case 26: 
				parseInlineWrap(WrapType.TOP_BOTTOM);
				break;
			case 27: 
				parseSizeRelH();
				break;
			case 28: 
				parseSizeRelV();
				break;
			case 29: 
				parseAlternate();
				break;
			default: 
				reader.skipElement();
				break;
		}
	}

	private void parseAlternate()
	{
		while (reader.seekElement("AlternateContent"))
		{
			switch (tags.indexOf(reader.getName()))
			{
				// Choice and Fallback are read the same way, so when both carry positionH or
				// positionV, the branch read last wins in props.
				case 30: 
				case 31: 
					parseChoice(); 
					break;
				default: 
					reader.skipElement(); 
					break;
			}
		}
	}

	private void parseChoice()
	{
		// Inside a branch only positionH and positionV are kept; everything else is skipped.
		String name = reader.getName();
		while (reader.seekElement(name))
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 20: 
					parsePositionH(); 
					break;
				case 21: 
					parsePositionV(); 
					break;
				default: 
					reader.skipElement(); 
					break;
			}
		}
	}

	private void parseEffectExtent()
	{
		// The b, l, r and t values are stored as raw integers with no unit conversion. An
		// effectExtent inside a wrap element writes the same four keys.
		while (reader.hasAttributesExcludingXmlns())
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 32: 
					props.setValue(4146, reader.getValueAsInt()); 
					continue;
				case 33: 
					props.setValue(4143, reader.getValueAsInt()); 
					continue;
				case 34: 
					props.setValue(4145, reader.getValueAsInt()); 
					continue;
				case 35: 
					props.setValue(4144, reader.getValueAsInt()); 
					continue;
			}
		}
	}

	private void parseWrapPolygon()
	{
		// start and lineTo are treated alike, so points are collected in document order.
		PointList points = new PointList();
		while (reader.seekElement("wrapPolygon"))
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 36: 
				case 37: 
					points.add(AdjustValueParser.readPoint(reader));
					break;
				default: 
					reader.skipElement();
					break;

			}
		}
		// a closed polygon repeats its first point at the end; drop the duplicate
		if (PackedPoint.isEqual(points.get(0), points.get(points.size() - 1)))
			points.removeAt(points.size() - 1);
		// The packed points are unpacked into Point2 vertices and stored as one array under 899; a
		// later polygon replaces it.
		Point2[] vertices = new Point2[points.size()];
		for (int i = 0; i < points.size(); i++)
		{ vertices[i] = new Point2(points.get(i)); }
		props.setValue(899, vertices);
	}

	private void parseNonVisual()
	{
		// Only graphicFrameLocks is read, and AdjustValueParser writes its attributes straight
		// into props.
		while (reader.seekElement("cNvGraphicFramePr"))
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 38: 
					AdjustValueParser.readEffectAttributes(reader, props); 
					break;
				default: 
					reader.skipElement(); 
					break;
			}
		}
	}

	private void parseDocPr()
	{
		// descr and name are kept as text and id as an int. hidden goes under the same key 958 as
		// the wrapper's hidden attribute, so whichever is read later wins.
		while (reader.hasAttributesExcludingXmlns())
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 40: 
					props.setValue(
						897,
						reader.getValue());
					continue;
				case 41: 
					props.setValue(
						4124,
						reader.getValueAsInt());
					continue;
				case 42: 
					props.setValue(
						896,
						reader.getValue());
					continue;
				case 8: 
					props.setValue(
						958,
						reader.getValueAsBoolean());
					continue;
			}
		}
		// Of the docPr children only hlinkClick is read; hlinkHover and the rest are skipped.
		while (reader.seekElement("docPr"))
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 44: 
					parseHyperlinks(); 
					break;
				default: 
					reader.skipElement(); 
					break;
			}
		}
	}

	private void parseHyperlinks()
	{
		// Here id is a relationship id and is resolved through the context, unlike docPr's id,
		// which is stored as an int.
		while (reader.hasAttributesExcludingXmlns())
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 41: 
					props.setValue(
						898, context.resolveRelation(reader.getValue()));
					continue;
				case 46: 
					props.setValue(
						4120, reader.getValue());
					continue;
				case 47: 
					props.setValue(
						909, reader.getValue());
					continue;
			}
		}
		// Every child of hlinkClick is consumed and skipped.
		while (reader.seekElement("hlinkClick"))
		{
			switch (tags.indexOf(reader.getName()))
			{
				default: 
					reader.skipElement(); 
					break;
			}
		}
	}

	private void parsePositionH()
	{
		// relativeFrom is the only attribute read. The children give an alignment, an offset
		// converted from EMU to points, or a percentage offset, each under its own key, so more
		// than one of them can be set.
		while (reader.hasAttributesExcludingXmlns())
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 54: 
					props.setValue(912, EnumLookup.parseTextPosition(reader.getValue()));
					continue;
			}
		}
		while (reader.seekElement("positionH"))
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 55: 
					props.setValue(911, EnumLookup.parseHorizontalAlign(reader.getText())); 
					break;
				case 56: 
					props.setValue(4129, Units.emuToPoints(reader.getTextAsInt()));
					break;
				case 57: 
					props.setValue(1986, PercentUtils.toMillimetres(reader.getTextAsInt()));
					break;
				default: 
					reader.skipElement();
					break;

			}
		}
	}

	private void parsePositionV()
	{
		// Works like parsePositionH with the vertical keys. relativeFrom goes through
		// parseParagraphMargin, and pctPosHOffset is not recognised here, so it is skipped.
		while (reader.hasAttributesExcludingXmlns())
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 54: 
					props.setValue(914, EnumLookup.parseParagraphMargin(reader.getValue()));
					continue;
			}
		}
		while (reader.seekElement("positionV"))
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 55: 
					props.setValue(913, EnumLookup.parseVerticalAlign(reader.getText())); 
					break;
				case 56: 
					props.setValue(4130, Units.emuToPoints(reader.getTextAsInt()));
					break;
				case 58: 
					props.setValue(1987, PercentUtils.toMillimetres(reader.getTextAsInt()));
					break;
				default: 
					reader.skipElement(); 
					break;

			}
		}
	}

	private void parseDefaultPosition()
	{
		// A simple position sets both relative-from keys to 1 and both alignment keys to 0, then
		// writes its offsets to the same 4129 and 4130 keys that posOffset uses. Whichever of
		// simplePos or positionH/positionV is read last decides the offset.
		props.setValue(912, 1);
		props.setValue(911, 0);
		props.setValue(914, 1);
		props.setValue(913, 0);
		long offset = AdjustValueParser.readPoint(reader);
		props.setValue(4129, Units.emuToPoints(PackedPoint.getX(offset)));
		props.setValue(4130, Units.emuToPoints(PackedPoint.getY(offset)));
	}

	private void parseInlineWrap(int wrapType)
	{
		// The wrap kind replaces the anchor or inline type that parseInline stored under 4097.
		props.setValue(4097, wrapType);
		// These distances go straight from getValueAsInt to the same keys parseInline uses,
		// without parseDistance's range check. wrapText is mapped to a wrap side under 4098.
		while (reader.hasAttributesExcludingXmlns())
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 4: 
					props.setValue(903, reader.getValueAsInt()); 
					break;
				case 5: 
					props.setValue(900, reader.getValueAsInt()); 
					break;
				case 6: 
					props.setValue(902, reader.getValueAsInt()); 
					break;
				case 7: 
					props.setValue(901, reader.getValueAsInt()); 
					break;
				case 59: 
					props.setValue(4098, EnumLookup.parseWrapSide(reader.getValue())); 
					break;
			}
		}
		reader.hasNext();
		String name = reader.getName();
		// Among the wrap's children only effectExtent and wrapPolygon are read.
		while (reader.seekElement(name))
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 17: 
					parseEffectExtent(); 
					break;
				case 60: 
					parseWrapPolygon(); 
					break;
				default: 
					reader.skipElement(); 
					break;
			}
		}
	}

	/**
	 * relativeFrom here goes to 1988. The pctWidth text is divided by 100, so 40000 is stored as 400.
	 */
	private void parseSizeRelH()
	{
		while (reader.hasAttributesExcludingXmlns())
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 54: 
					props.setValue(1988, EnumLookup.parsePageMargin(reader.getValue()));
					continue;
			}
		}
		// pctWidth is the only child read.
		while (reader.seekElement("sizeRelH"))
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 61: 
					props.setValue(1984, PercentUtils.toMillimetres(reader.getTextAsInt()));
					break;
				default: 
					reader.skipElement(); 
					break;
			}
		}
	}

	private void parseSizeRelV()
	{
		// relativeFrom is the only attribute read and is parsed with parseHeaderMargin, unlike the
		// horizontal counterpart.
		while (reader.hasAttributesExcludingXmlns())
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 54: 
					props.setValue(1989, EnumLookup.parseHeaderMargin(reader.getValue()));
					continue;
			}
		}
		// pctHeight is the only child read, converted the same way as pctWidth in parseSizeRelH.
		while (reader.seekElement("sizeRelV"))
		{
			switch (tags.indexOf(reader.getName()))
			{
				case 62: 
					props.setValue(1985, PercentUtils.toMillimetres(reader.getTextAsInt()));
					break;
				default: 
					reader.skipElement(); 
					break;
			}
		}
	}

	private int parseDistance(String text)
	{
		// The limit 20116800 is in EMU and equals 1584 pt at 12700 EMU per point, the bound the
		// warning text names. A value inside the range is returned unconverted. A negative or
		// larger value is reported as a minor formatting loss and becomes 0, so 20116801 yields 0.
		// The bound also keeps the int cast from overflowing.
		long n = NumberFormat2.parseTrimmedLong(text);
		if (n > 20116800 || n < 0)
		{
			reader.report(
				WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.DRAWING_ML,
				StringUtils2.format(
				"The distance value '{0}' is outside of the range and will be interpreted as zero. \r\n                " +
				"The measurement must be between 0 and 1584pt", 
				new Object[] { Long.valueOf(n) }));
			return 0;
		}
		return (int)n;
	}

	/**
	 * Order matters: every case label in this class is an index into this list, for example 4 is
	 * distB, 20 is positionH and 54 is relativeFrom, so inserting or reordering names shifts all
	 * of them.
	 */
	private static final AttributeIndex tags = new AttributeIndex(
			"anchor", "inline", "allowOverlap", "behindDoc", "distB", "distL", "distR", "distT", "hidden", "layoutInCell",
			"locked", "relativeHeight", "simplePos",
			"editId", "anchorId",
			"cNvGraphicFramePr", "docPr", "effectExtent", "extent", "graphic", "positionH", "positionV",
			"wrapNone", "wrapSquare", "wrapThrough", "wrapTight", "wrapTopAndBottom", "sizeRelH", "sizeRelV",
			"AlternateContent", "Choice", "Fallback",
			"b", "l", "r", "t", "start", "lineTo",
			"graphicFrameLocks", "extLst", "descr", "id", "name", "title", "hlinkClick", "hlinkHover", "tgtFrame",
			"tooltip", "action", "endSnd", "highlightClick", "history", "invalidUrl", "snd", "relativeFrom", "align",
			"posOffset", "pctPosHOffset", "pctPosVOffset", "wrapText", "wrapPolygon", "pctWidth", "pctHeight");
}
