/*
 * Writes a TableStyle as table-level w:tblPr, or as row-level w:tblPrEx and w:trPr, with
 * tracked-change children. writeTablePropertiesIndented wraps a reset duplicate of the style in
 * ParagraphProps, derives a change set with computeRowChange, and routes both to the element
 * writers. Each writer calls writeChangeTag, which wraps the change set in a new ParagraphProps.
 * It then calls back into the same writer with no change set, so nesting stops at one level. The
 * indent argument only decides whether caption and description are written.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

import imaging.AttributeIndex;
import imaging.NumberFormat2;

class TablePropertiesWriter
{
	/**
	 * indexOf on this list selects the case in writeChangeTag, so the names must keep this order
	 * (table change, exception change, row change); any other name throws.
	 */
	private static final AttributeIndex TABLE_CHANGE_TAGS = new AttributeIndex(
		"w:tblPrChange",
		"w:tblPrExChange",
		"w:trPrChange");

	static void writeTableProperties(TableStyle properties, boolean parents, boolean requiresInjection,
		WriteContext context) throws Exception
	{
		writeTablePropertiesIndented(properties, parents, requiresInjection, context, 0);
	}

	static void writeTablePropertiesIndented(TableStyle properties, boolean parents, boolean requiresInjection,
		WriteContext context, int indent) throws Exception
	{
		if (properties == null)
		{
			return;
		}

		XmlWriter bounds = context.getBounds();

		// Every element below reads its values from this wrapper; the change set is computed from
		// the original style, not the reset copy.
		ParagraphProps myProperties = new ParagraphProps(copyTableNode(properties), requiresInjection, context);
		TableStyle rp2 = computeRowChange(properties);

		// When keepNext holds true, the change set is marked no-wrap; nothing happens for a null
		// change set.
		if (rp2 != null && myProperties.keepNext != null && (Boolean)myProperties.keepNext)
		{
			rp2.setNoWrap(true);
		}

		// parents selects the single w:tblPr form, which always opens and closes its element;
		// otherwise the exception and row elements are each written only if they have content.
		if (parents)
		{
			writeTablePropertiesWithChange(myProperties, rp2, bounds, requiresInjection, context, indent, true);
		}
		else
		{
			if (myProperties.compat)
			{
				bounds.writeAttributeString("w:rsidR", myProperties.label);
				bounds.writeAttributeString("w:rsidTr", myProperties.language);
			}

			writeTablePropertiesExceptions(myProperties, rp2, bounds, requiresInjection, context, indent, true);
			writeRowProperties(myProperties, rp2, bounds, requiresInjection, context, indent, true);
		}
	}

	private static TableStyle copyTableNode(TableStyle properties) throws Exception
	{
		// resetAll is applied to the duplicate rather than to the argument.
		TableStyle v = (TableStyle)properties.duplicate();
		v.resetAll();

		return v;
	}

	/**
	 * Returns the keys whose values differ by reference between a duplicate and its reset copy,
	 * with key 10010 removed and the revision data attached. Example: if the duplicate holds keys
	 * 5 and 7 and the reset copy holds the same object under 5, only 7 remains. A style without
	 * content returns itself when it has node children and null otherwise. A style with content
	 * but no differing keys also returns null.
	 */
	private static TableStyle computeRowChange(TableStyle properties) throws Exception
	{
		if (properties.hasContent())
		{
			ElementContainer v = (ElementContainer)properties.duplicate();
			ElementContainer i2 = (ElementContainer)copyTableNode(properties);

			for (int i = 0; i < i2.size(); i++)
			{
				int index = i2.keyAt(i);

				// Comparison is by reference, so an equal but distinct value counts as changed.
				if (v.getObject(index) == i2.getObject(index))
				{
					v.removeKey(index);
				}
			}

			v.removeKey(10010);

			if (v.size() > 0)
			{
				v.setRevisionProps(properties.getRevisionProps());
				return (TableStyle)v;
			}
		}
		else if (properties.hasPrimary() || properties.hasSecondary())
		{
			return properties;
		}

		return null;
	}

	private static void writeTablePropertiesWithChange(ParagraphProps properties, TableStyle rp2, XmlWriter bounds,
		boolean requiresInjection, WriteContext context, int indent, boolean empty) throws Exception
	{
		if (empty)
		{
			bounds.openElement("w:tblPr");
		}

		writeTableStyleProperties(properties, bounds, indent);

		if (properties.entryCount > 0)
		{
			writeTableBorders(properties, bounds, requiresInjection);
		}

		// Caption and description appear only in the compat dialect and for a non-zero indent.
		if (properties.compat && indent != 0)
		{
			bounds.writeString("w:tblCaption", properties.name);
			bounds.writeString("w:tblDescription", properties.altName);
		}

		// The change tag's wrapper flag comes from context.isEmpty, not from this call's empty
		// argument.
		writeChangeTag("w:tblPrChange", rp2, bounds, requiresInjection, context, indent, context.isEmpty());

		if (empty)
		{
			bounds.endElement();
		}
	}

	private static void writeRowProperties(ParagraphProps properties, TableStyle rp2, XmlWriter bounds,
		boolean requiresInjection, WriteContext context, int indent, boolean empty) throws Exception
	{
		// w:trPr needs either row flags or node children on the change set; the change set's node
		// children alone are enough to open it.
		if (properties.flagCount > 0 || (rp2 != null && (rp2.hasPrimary() || rp2.hasSecondary())))
		{
			if (empty)
			{
				bounds.openElement("w:trPr");
			}

			bounds.writeString("w:divId", properties.caption);

			// gridBefore is written for any non-zero count, including negatives, whereas
			// gridAfter, wBefore and wAfter need a positive value.
			if (properties.twipsWidth != 0)
			{
				bounds.writeString("w:gridBefore", NumberFormat2.formatInt(properties.twipsWidth));
			}

			if (properties.twipsHeight > 0)
			{
				bounds.writeString("w:gridAfter", NumberFormat2.formatInt(properties.twipsHeight));
			}

			if (properties.charSpacing > 0)
			{
				bounds.writeTwipsAttr("w:wBefore", NumberFormat2.formatInt(properties.charSpacing));
			}

			if (properties.scale > 0)
			{
				bounds.writeTwipsAttr("w:wAfter", NumberFormat2.formatInt(properties.scale));
			}

			if (properties.hasRevision)
			{
				bounds.writeFlag("w:hidden");
			}

			// A stored true writes w:cantSplit with 0, a stored false writes the bare flag, and
			// null writes nothing.
			if (properties.rtl != null)
			{
				if ((Boolean)properties.rtl)
				{
					bounds.writeInt("w:cantSplit", 0);
				}
				else
				{
					bounds.writeFlag("w:cantSplit");
				}
			}

			bounds.writeGroup("w:trHeight",
				properties.compat ? "w:hRule" : "w:h-rule", properties.widthSpec,
				"w:val", properties.fontSize);

			if (properties.bold)
			{
				bounds.writeFlag("w:tblHeader");
			}

			bounds.writeTwipsAttr("w:tblCellSpacing", properties.color);
			bounds.writeString("w:jc", properties.align);

			// Each node child is followed by writeBody, secondary before primary.
			if (rp2 != null)
			{
				if (rp2.hasSecondary())
				{
					bounds.writeNode(rp2.getSecondary(), context.getPageCount());
					bounds.writeBody();
				}

				if (rp2.hasPrimary())
				{
					bounds.writeNode(rp2.getPrimary(), context.getPageCount());
					bounds.writeBody();
				}
			}

			writeChangeTag("w:trPrChange", rp2, bounds, requiresInjection, context, indent, context.isEmpty());

			if (empty)
			{
				bounds.endElement();
			}
		}
	}

	private static void writeTablePropertiesExceptions(ParagraphProps properties, TableStyle rp2, XmlWriter bounds,
		boolean requiresInjection, WriteContext context, int indent, boolean empty) throws Exception
	{
		if (properties.entryCount > 0)
		{
			if (empty)
			{
				bounds.openElement("w:tblPrEx");
			}

			writeTableBorders(properties, bounds, requiresInjection);

			writeChangeTag("w:tblPrExChange", rp2, bounds, requiresInjection, context, indent, context.isEmpty());

			if (empty)
			{
				bounds.endElement();
			}
		}
	}

	private static void writeChangeTag(String name, TableStyle properties, XmlWriter bounds, boolean requiresInjection,
		WriteContext context, int indent, boolean empty) throws Exception
	{
		// A null or content-free change set writes nothing, which is how the recursive calls with
		// a null change set end.
		if (properties == null || !properties.hasContent())
		{
			return;
		}

		ParagraphProps myProperties = new ParagraphProps(properties, requiresInjection, context);

		switch (TABLE_CHANGE_TAGS.indexOf(name))
		{
			case 0:
			{
				// Each case writes its change element only when the wrapper has matching entries:
				// entryCount for the two table tags, flagCount for the row tag.
				if (myProperties.entryCount > 0)
				{
					bounds.writeRange(properties.getRevisionProps(), name, context.getPageCount());

					writeTablePropertiesWithChange(myProperties, null, bounds, requiresInjection, context,
						indent, empty);
					bounds.writeBody();
				}

				break;
			}
			case 1:
			{
				if (myProperties.entryCount > 0)
				{
					bounds.writeRange(properties.getRevisionProps(), name, context.getPageCount());

					writeTablePropertiesExceptions(myProperties, null, bounds, requiresInjection, context,
						indent, empty);
					bounds.writeBody();
				}

				break;
			}
			case 2:
			{
				if (myProperties.flagCount > 0)
				{
					bounds.writeRange(properties.getRevisionProps(), name, context.getPageCount());

					writeRowProperties(myProperties, null, bounds, requiresInjection, context, indent, empty);
					bounds.writeBody();
				}

				break;
			}
			default:
			{
				throw new IllegalArgumentException("Unexpected tag name.");
			}
		}
	}

	private static void writeTableStyleProperties(ParagraphProps properties, XmlWriter bounds, int indent)
	{
		bounds.writeString("w:tblStyle", properties.styleId);

		bounds.writeGroup("w:tblpPr",
			"w:leftFromText", properties.textFlow,
			"w:rightFromText", properties.hAnsiFont,
			"w:topFromText", properties.asciiFont,
			"w:bottomFromText", properties.eastAsiaFont,
			"w:vertAnchor", properties.vAlignment,
			"w:horzAnchor", properties.textDirection,
			"w:tblpXSpec", properties.textAlign,
			"w:tblpX", properties.outlineLevel,
			"w:tblpYSpec", properties.wrap,
			"w:tblpY", properties.spacingAfter);

		// Overlap is written only when not visible; the compat dialect uses lower-case values here
		// and for tblLayout.
		if (!properties.visible)
		{
			bounds.writeString("w:tblOverlap", properties.compat ? "never" : "Never");
		}

		if (properties.hidden)
		{
			bounds.writeFlag("w:bidiVisual");
		}

		bounds.writeString("w:tblStyleRowBandSize", properties.fontName);
		bounds.writeString("w:tblStyleColBandSize", properties.fontFamily);
	}

	private static void writeTableBorders(ParagraphProps properties, XmlWriter bounds, boolean requiresInjection)
		throws Exception
	{
		bounds.writeMeasure("w:tblW", properties.frame);
		bounds.writeString("w:jc", properties.align);
		bounds.writeTwipsAttr("w:tblCellSpacing", properties.color);
		bounds.writeTwipsAttr("w:tblInd", properties.shading);

		bounds.writeElementGroup("w:tblBorders",
			"w:top", properties.borderBetween,
			"w:left", properties.borderLeft,
			"w:bottom", properties.borderTop,
			"w:right", properties.borderRight,
			"w:insideH", properties.borderBottom,
			"w:insideV", properties.borderInside);

		bounds.writeShadingProps(properties.paragraphBorder);
		
		// The fixed layout is written unless requiresInjection is set or keepNext holds true.
		if (!(requiresInjection || (Boolean)properties.keepNext))
		{
			bounds.writeGroup("w:tblLayout", "w:type", properties.compat ? "fixed" : "Fixed");
		}

		bounds.writeBorderSides("w:tblCellMar",
			properties.outlineColor,
			properties.highlight,
			properties.emphasis,
			properties.underlineStyle);

		// Compat or injected output writes the look value as stored. Otherwise a missing value
		// becomes the padded mask of 672, and a value equal to the padded mask of 1536 is left
		// out.
		if (properties.compat || requiresInjection)
		{
			bounds.writeString("w:tblLook", properties.verticalAlign);
		}
		else
		{
			if (properties.verticalAlign == null)
			{
				bounds.writeString("w:tblLook", NumberFormat2.formatIntPad4(ValueMask.mask(672)));
			}
			else if (!StringUtils2.equals(properties.verticalAlign,
				NumberFormat2.formatIntPad4(ValueMask.mask(1536))))
			{
				bounds.writeString("w:tblLook", properties.verticalAlign);
			}
		}
	}
}
