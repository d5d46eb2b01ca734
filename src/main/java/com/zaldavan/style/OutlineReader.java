/*
 * Parses an ln or textOutline element into a TextLabel. readOutline first reads the start
 * element's width, compound, cap and alignment attributes, then walks its child elements for fill,
 * dash, line join, arrow ends and extensions, dispatching on each child's index in NAMES. The
 * TextLabel is the only state the helpers share, and the XmlReader position decides what each
 * helper sees, so the attribute reads must come before the child loop moves the reader on.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ListUtils;

class OutlineReader extends BaseXmlParser {

	private ReaderContext context;
	private static final AttributeIndex NAMES = new AttributeIndex("gradFill", "pattFill", "noFill", "solidFill", "prstDash", "custDash", "headEnd", "tailEnd", "bevel", "miter", "round", "extLst", "ds");

	private OutlineReader(ReaderContext readercontext) {
		context = readercontext;
	}

	static TextLabel readOutline(ReaderContext readercontext)
            throws Exception
	{
		OutlineReader outlinereader = new OutlineReader(readercontext);
		// For any other element the method returns null without reading from the reader.
		if (!"ln".equals(readercontext.getReader().getName())
				&& !"textOutline".equals(readercontext.getReader().getName()))
			return null;
		TextLabel chartstyle2 = new TextLabel();
		outlinereader.readLineProps(chartstyle2);
		outlinereader.readOutlineChildren(chartstyle2);
		return chartstyle2;
	}

	private void readOutlineChildren(TextLabel chartstyle2)
			throws Exception {
		// The name is taken before the loop because seekElement needs it to stop at this element's
		// end, and getName changes as the reader moves onto children.
		String s = xmlReader().getName();
		while (xmlReader().seekElement(s)) 
            switch(NAMES.indexOf(xmlReader().getName()))
            {
                case 0: // '\0'
                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                    chartstyle2.setRenderer(FillParser.parse(context));
                    break;

                case 4: // '\004'
                    // Index 4 is prstDash; readSolidFill turns its value into a DashPatternStyle.
                    chartstyle2.setLayer(readSolidFill());
                    break;

                case 5: // '\005'
                    chartstyle2.setLayer(readCustomDash());
                    break;

                case 6: // '\006'
                    chartstyle2.setMarginStart(new Margin());
                    readArrow(chartstyle2.getMarginStart());
                    break;

                case 7: // '\007'
                    chartstyle2.setMarginEnd(new PlotAction());
                    readArrow(chartstyle2.getMarginEnd());
                    break;

                case 8: // '\b'
                    // The join codes 0, 1 and 2 for bevel, miter and round match the cases
                    // OutlineWriter.writeJoin writes back.
                    chartstyle2.setOffset(0);
                    break;

                case 9: // '\t'
                    readMiterLimit(chartstyle2);
                    break;

                case 10: // '\n'
                    chartstyle2.setOffset(2);
                    break;

                case 11: // '\013'
                    skipExtensions(xmlReader());
                    break;

                default:
                    skipElement(xmlReader());
                    break;
            }
	}

	private void readMiterLimit(TextLabel chartstyle2) {
		chartstyle2.setOffset(1);
		chartstyle2.setScale(PercentUtils.emuToScale(xmlReader().getDoubleAttribute("lim",
				0.0D)));
	}

	private void readArrow(ArrowEnd arrowend) {
		// len is parsed with parseArrowWidth and w with parseArrowLength; OutlineWriter formats
		// these two attributes with the matching pair, so both sides must change together.
		arrowend.setLength(readArrowLength("len"));
		arrowend.setType(readArrowType());
		arrowend.setWidth(readArrowWidth("w"));
	}

	private int readArrowLength(String s) {
		return EnumLookup.parseArrowWidth(xmlReader().getAttributeValue(s, ""));
	}

	private int readArrowWidth(String s) {
		return EnumLookup.parseArrowLength(xmlReader().getAttributeValue(s, ""));
	}

	private int readArrowType() {
		return EnumLookup.parseLineEnd(xmlReader().getAttributeValue("type", ""));
	}

	private AbstractStyleApplier readSolidFill() {
		DashPatternStyle presetdash = new DashPatternStyle();
		presetdash.setDashStyle(EnumLookup.parseLineDash(xmlReader().readString("solid")));
		return presetdash;
	}

	private AbstractStyleApplier readCustomDash() {
		PointPath pointpath = new PointPath();
		// Reads every ds child until the closing custDash; each one becomes one point, and any
		// other child is skipped.
		while (xmlReader().seekElement("custDash")) {
			switch (NAMES.indexOf(xmlReader().getName())) {
			case 12: // '\f'
				ListUtils.addAndGetIndex(pointpath.getPoints(), readDashStop());
				break;

			default:
				skipElement(xmlReader());
				break;
			}
		}
		return pointpath;
	}

	private Point2D2 readDashStop() {
		Point2D2 point2d2 = new Point2D2();
		// d becomes x and sp becomes y, each converted with emuToScale; a missing attribute gives
		// 0.
		point2d2.setX(PercentUtils.emuToScale(xmlReader().getDoubleAttribute("d", 0.0D)));
		point2d2.setY(PercentUtils.emuToScale(xmlReader().getDoubleAttribute("sp", 0.0D)));
		return point2d2;
	}

	private void readLineProps(TextLabel chartstyle2) {
		readWidth(chartstyle2);
		readCompound(chartstyle2);
		readCap(chartstyle2);
		readAlignment(chartstyle2);
	}

	private void readAlignment(TextLabel chartstyle2) {
		String s = xmlReader().getAttributeValue("algn", "");
		if (Checks.hasText(s))
			chartstyle2.setReversed("in".equals(s));
	}

	private void readCap(TextLabel chartstyle2) {
		String s = xmlReader().getAttributeValue("cap", "");
		if (Checks.hasText(s))
			chartstyle2.setLineJoin(EnumLookup.parsePenCap(s));
	}

	private void readCompound(TextLabel chartstyle2) {
		String s = xmlReader().getAttributeValue("cmpd", "");
		if (Checks.hasText(s))
			chartstyle2.setMode(EnumLookup.parseCompoundLineType(s));
	}

	private void readWidth(TextLabel chartstyle2) {
		// NaN is the default for an absent attribute, so a missing w leaves the base unset while
		// an explicit 0 is still stored.
		double d = xmlReader().getDoubleAttribute("w", (0.0D / 0.0D));
		if (!Double.isNaN(d))
			chartstyle2.setBase(d);
	}

	private XmlReader xmlReader() {
		return context.getReader();
	}

}
