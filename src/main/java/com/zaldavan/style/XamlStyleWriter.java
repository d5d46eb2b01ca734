/*
 * Writes XAML style attributes for runs, paragraphs, list items, table cells, tables and sections
 * onto the element the XmlWriter currently has open. The public methods share a few private
 * helpers. writeThickness turns four side values into one length or four, writeBorders takes its
 * colour from one chosen border and a width for each side, and writeBackgroundInfo writes only
 * colours that are not transparent. A non-nested run also writes the attributes of its format's
 * paragraph onto the same element.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;
import imaging.StringUtils2;
import imaging.NumberFormat2;

/**
 * Static helpers for writing XAML style attributes.
 */
class XamlStyleWriter {

	/// <summary>
	/// Writes the run formatting attributes.
	/// </summary>

	static void writeRunProperties(XmlWriter writer, CharacterFormat format, ColorLookup colorLookup, boolean nested) throws Exception {
		// Uses language slot 3 for the font family lookup.
		writeRunProperties(writer, format, 3, colorLookup, nested);
	}

	/// <summary>
	/// Writes the run formatting attributes.
	/// </summary>

	static void writeRunProperties(XmlWriter writer, CharacterFormat format, int language, ColorLookup colorLookup, boolean nested) throws Exception {
		writer.writeAttribute("FontFamily", format.getFontNameForType(language));
		writer.writeAttribute("FontSize", StringUtils2.format("{0}pt", new Object[]{NumberFormat2.formatDoubleTwoDigits(format.getFontSize())}));

		if (format.isItalic())
			writer.writeAttribute("FontStyle", "Italic");

		if (format.isBold())
			writer.writeAttribute("FontWeight", "Bold");

		// Any non-zero getFontSizeIndex value writes Underline; the value itself is not written.
		if (format.getFontSizeIndex() != 0)
			writer.writeAttribute("TextDecorations", "Underline");

		// When both flags are set, all caps wins and AllSmallCaps is written.
		if (format.isAllCaps() || format.isSmallCaps())
			writer.writeAttribute("Typography.Capitals", format.isAllCaps() ? "AllSmallCaps" : "SmallCaps");

		// Nested runs stop after the typography attributes, so background, foreground and
		// paragraph attributes are left to the enclosing element.
		if (nested) {
			return;
		}

		// Background is written only when the shading is not empty, with its colour worked out by
		// BackgroundColorResolver.
		if (!format.getShading().isEmpty())
			writer.writeAttribute("Background", StyleValues.formatColor(BackgroundColorResolver.computeColor(format.getShading())));

		// A non-nested run always gets Foreground through colorLookup, and then gets its
		// paragraph's attributes on the same element.
		writer.writeAttribute("Foreground", StyleValues.formatColor(colorLookup.resolveColor(format.getColorValue())));
		writeParagraphProperties(writer, format.getParagraph());
	}

	/// <summary>
	/// Writes a paragraph props.
	/// </summary>

	static void writeParagraphProperties(XmlWriter writer, Document3 data) throws Exception {
		writeParagraph(writer, data, false);
	}

	/// <summary>
	/// Writes a list item props.
	/// </summary>

	static void writeListItemProperties(XmlWriter writer, Document3 data) throws Exception {
		FrameMetrics metrics = FrameMetrics.of(data);
		// Padding is always 0 for list items; MarkerOffset is written only when the frame metrics
		// hold one.
		writer.writeAttribute("Padding", "0");

		if (metrics.hasMarkerOffset())
			writer.writeAttribute("MarkerOffset", StyleValues.formatLength(metrics.markerOffset(), "pt"));

		ListLevelStyle levelStyle = data.getListFormat().getListLevel();
		// Only a positive start is written, so a start of 0 or below leaves StartIndex out.
		if (levelStyle.getStart() > 0)
			writer.writeIntAttribute("StartIndex", levelStyle.getStart());

		writer.writeAttribute("MarkerStyle", StyleValues.formatMarker(levelStyle));
		writeBackgroundInfo(writer, data.getFormat().getBackground());
	}

	/// <summary>
	/// Writes a table cell props.
	/// </summary>

	static void writeCellProperties(XmlWriter writer, Document3 data) throws Exception {
		StyleOutput cellStyle = data.getFormat();
		// The arguments go top, right, bottom, left: the top comes from the frame metrics margin,
		// the rest from the cell style's right indent, space after and left indent.
		writeThickness(writer, "Margin", FrameMetrics.of(data).margin(),
				cellStyle.getRightIndent(), cellStyle.getSpaceAfter(), cellStyle.getLeftIndent());
		writeBorders(writer, cellStyle.getFormatting().getTop(),
				cellStyle.getFormatting().getBottom(),
				cellStyle.getFormatting().getLeft(),
				cellStyle.getFormatting().getRight());
	}

	/// <summary>
	/// Writes a cell paragraph props.
	/// </summary>

	static void writeTableCellParagraph(XmlWriter writer, Document3 data) throws Exception {
		writeParagraph(writer, data, true);
	}

	/// <summary>
	/// Writes a table props.
	/// </summary>

	static void writeTableCellProperties(XmlWriter writer, Block2 block) {
		writeThickness(writer, "Padding", block.getTopSpacing(),
				block.getRightIndent(),
				block.getBottomSpacing(),
				block.getLeftIndent());
		// Only the top margin comes from the block, and the other three sides are 0, so this
		// usually ends up as four lengths.
		writeThickness(writer, "Margin", block.getMarginTop(), 0, 0, 0);
		writer.writeAttribute("CellSpacing", StringUtils2.format("{0}pt", new Object[]{NumberFormat2.formatDoubleTwoDigits(block.getLeftPadding())}));
		writeFlowDirection(writer, block.isBidi());
	}

	/// <summary>
	/// Writes the section props.
	/// </summary>

	static void writeSettingsProperties(XmlWriter writer, Settings settings) throws Exception {
		writeBorders(writer, settings.getHeader(),
				settings.getFooter(),
				settings.getBody(),
				settings.getSide());
		writeBackgroundInfo(writer, settings.getGadget());
	}

	private static void writeFlowDirection(XmlWriter writer, boolean rightToLeft) {
		if (rightToLeft) {
			writer.writeAttribute("FlowDirection", "RightToLeft");
		}
	}

	private static void writeBorders(XmlWriter writer,
			LineFormat2 top, LineFormat2 bottom, LineFormat2 left, LineFormat2 right) throws Exception {
		// The first border with a type, checked in the order top, bottom, left, right, gives the
		// brush colour. If no side has one, no border attributes are written.
		LineFormat2 informing = chooseBorder(top, bottom, left, right);
		if (informing != null) {
			// A side without a border counts as width 0. For example, a bottom border of width 1
			// alone gives left 0, top 0, right 0, bottom 1, with the bottom border's colour as the
			// brush.
			writeThickness(writer, "BorderThickness",
					hasBorder(top) ? top.getWidth() : 0,
					hasBorder(right) ? right.getWidth() : 0,
					hasBorder(bottom) ? bottom.getWidth() : 0,
					hasBorder(left) ? left.getWidth() : 0);
			// A transparent border fill is written as black.
			writer.writeAttribute("BorderBrush",
					StyleValues.formatColor(informing.getFill().isTransparent() ? ArgbColor.BLACK : informing.getFill()));
		}
	}

	private static boolean hasBorder(LineFormat2 border) throws Exception {
		// A null border and a border of type 0 both count as no border.
		return border != null && border.getType() != 0;
	}

	private static LineFormat2 chooseBorder(LineFormat2 top, LineFormat2 bottom, LineFormat2 left, LineFormat2 right) throws Exception {
		LineFormat2 informing = null;
		if (hasBorder(top))
			informing = top;
		else if (hasBorder(bottom))
			informing = bottom;
		else if (hasBorder(left))
			informing = left;
		else if (hasBorder(right))
			informing = right;
		return informing;
	}

	private static void writeBackgroundInfo(XmlWriter writer, BackgroundInfo bgInfo) throws Exception {
		if (bgInfo == null)
			return;

		if (!bgInfo.getBackgroundColor().isTransparent())
			writer.writeAttribute("Background", StyleValues.formatColor(bgInfo.getBackgroundColor()));

		if (!bgInfo.getForegroundColor().isTransparent())
			writer.writeAttribute("Foreground", StyleValues.formatColor(bgInfo.getForegroundColor()));
	}

	private static void writeThickness(XmlWriter writer, String name, double top, double right, double bottom, double left) {
		// Equality uses MathUtil's approximate comparison, so values that differ only slightly
		// still collapse to one length.
		if (MathUtil.isApproximatelyEqual(top, right) &&
				MathUtil.isApproximatelyEqual(top, bottom) &&
				MathUtil.isApproximatelyEqual(top, left)) {
			// A uniform thickness is written as a single length.
			writer.writeAttribute(name, StyleValues.formatLength(top, "pt"));
		}
		else {
			// Four comma-separated lengths in XAML's left, top, right, bottom order.
			writer.writeAttribute(name,
					StringUtils2.format("{0},{1},{2},{3}", new Object[]{
							StyleValues.formatLength(left, "pt"),
							StyleValues.formatLength(top, "pt"),
							StyleValues.formatLength(right, "pt"),
							StyleValues.formatLength(bottom, "pt")}));
		}
	}

	private static void writeParagraph(XmlWriter writer, Document3 data, boolean table) throws Exception {
		StyleOutput style = data.getFormat();
		writer.writeBooleanAttribute("KeepTogether", style.isKeepLinesTogether());
		writer.writeBooleanAttribute("KeepWithNext", style.isKeepWithNext());
		writer.writeWithDefault("TextAlignment", StyleValues.formatAlignment(style.getAlignment()), "Left");
		// Body paragraphs write TextIndent only for a positive first-line indent and always write
		// Margin. Cell paragraphs take their indent from the frame metrics and write no margin.
		if (!table) {
			if (style.getFirstLineIndent() > 0) {
				writer.writeAttribute("TextIndent", StyleValues.formatLength(style.getFirstLineIndent(), "pt"));
			}
			writeThickness(writer, "Margin", style.getSpaceBefore(),
					style.getRightIndent(),
					style.getSpaceAfter(),
					style.getLeftIndent());
		}
		else {
			FrameMetrics metrics = FrameMetrics.of(data);
			if (metrics.hasIndent())
				writer.writeAttribute("TextIndent", StyleValues.formatLength(metrics.indent(), "pt"));
		}

		writeFlowDirection(writer, style.isBidi());
		// Cell paragraphs write no borders here; writeCellProperties writes the borders from the
		// cell's style.
		if (!table) {
			writeBorders(writer, style.getFormatting().getTop(),
					style.getFormatting().getBottom(),
					style.getFormatting().getLeft(),
					style.getFormatting().getRight());
		}
		// The background is written for body and cell paragraphs alike, and a null background
		// writes nothing.
		writeBackgroundInfo(writer, style.getBackground());
	}
}
