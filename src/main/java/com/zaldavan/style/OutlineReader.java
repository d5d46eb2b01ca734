package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ListUtils;

class OutlineReader extends BaseXmlParser {

	private ReaderContext context;
	/**
	 * These indices drive the switch in readOutlineChildren; reordering the names remaps the
	 * cases.
	 */
	private static final AttributeIndex NAMES = new AttributeIndex("gradFill", "pattFill", "noFill", "solidFill", "prstDash", "custDash", "headEnd", "tailEnd", "bevel", "miter", "round", "extLst", "ds");

	private OutlineReader(ReaderContext readercontext) {
		context = readercontext;
	}

	static ChartStyle2 readOutline(ReaderContext readercontext)
            throws Exception
	{
		OutlineReader outlinereader = new OutlineReader(readercontext);
		// Only ln and textOutline elements are read; anything else returns null, and the cursor is
		// left unmoved.
		if (!"ln".equals(readercontext.getReader().getLocalName())
				&& !"textOutline".equals(readercontext.getReader().getLocalName()))
			return null;
		ChartStyle2 chartstyle2 = new ChartStyle2();
		// Attributes must be read while the cursor is still on the element, before the children
		// are walked.
		outlinereader.readLineProps(chartstyle2);
		outlinereader.readOutlineChildren(chartstyle2);
		return chartstyle2;
	}

	private void readOutlineChildren(ChartStyle2 chartstyle2)
			throws Exception {
		String s = xmlReader().getLocalName();
		while (xmlReader().nextChild(s)) 
            switch(NAMES.indexOf(xmlReader().getLocalName()))
            {
                case 0: // '\0'
                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                    // All four fill kinds go to the same fill parser.
                    chartstyle2.apply(FillParser.parse(context));
                    break;

                case 4: // '\004'
                    // Index 4 is prstDash; it is read as a preset dash.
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
                    // Offset holds the join kind: 0 is bevel, 1 is miter, 2 is round, matching
                    // writeJoin.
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

	private void readMiterLimit(ChartStyle2 chartstyle2) {
		chartstyle2.setOffset(1);
		chartstyle2.setScale(PercentUtils.emuToScale(xmlReader().getAttributeDouble("lim",
				0.0D)));
	}

	private void readArrow(ArrowEnd arrowend) {
		arrowend.setLength(readArrowLength("len"));
		arrowend.setType(readArrowType());
		arrowend.setWidth(readArrowWidth("w"));
	}

	private int readArrowLength(String s) {
		// The name swaps match the writer's swapped formatters, so the values come back as they
		// were written.
		return EnumLookup.parseArrowWidth(xmlReader().getAttribute(s, ""));
	}

	private int readArrowWidth(String s) {
		return EnumLookup.parseArrowLength(xmlReader().getAttribute(s, ""));
	}

	private int readArrowType() {
		return EnumLookup.parseLineEnd(xmlReader().getAttribute("type", ""));
	}

	private AbstractStyleApplier readSolidFill() {
		PresetDash presetdash = new PresetDash();
		// A prstDash with no val is treated as solid.
		presetdash.setPreset(EnumLookup.parseLineDash(xmlReader().getValueOrDefault("solid")));
		return presetdash;
	}

	private AbstractStyleApplier readCustomDash() {
		PointPath pointpath = new PointPath();
		while (xmlReader().nextChild("custDash")) {
			switch (NAMES.indexOf(xmlReader().getLocalName())) {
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
		point2d2.setX(PercentUtils.emuToScale(xmlReader().getAttributeDouble("d", 0.0D)));
		point2d2.setY(PercentUtils.emuToScale(xmlReader().getAttributeDouble("sp", 0.0D)));
		return point2d2;
	}

	private void readLineProps(ChartStyle2 chartstyle2) {
		readWidth(chartstyle2);
		readCompound(chartstyle2);
		readCap(chartstyle2);
		readAlignment(chartstyle2);
	}

	private void readAlignment(ChartStyle2 chartstyle2) {
		String s = xmlReader().getAttribute("algn", "");
		if (Checks.hasValue(s))
			chartstyle2.setReversed("in".equals(s));
	}

	private void readCap(ChartStyle2 chartstyle2) {
		String s = xmlReader().getAttribute("cap", "");
		if (Checks.hasValue(s))
			chartstyle2.setLineJoin(EnumLookup.parsePenCap(s));
	}

	private void readCompound(ChartStyle2 chartstyle2) {
		String s = xmlReader().getAttribute("cmpd", "");
		if (Checks.hasValue(s))
			chartstyle2.setMode(EnumLookup.parseCompoundLineType(s));
	}

	private void readWidth(ChartStyle2 chartstyle2) {
		// NaN as the default marks an absent width, so a real width of 0 is still stored.
		double d = xmlReader().getAttributeDouble("w", (0.0D / 0.0D));
		if (!Double.isNaN(d))
			chartstyle2.setBase(d);
	}

	private XmlReader xmlReader() {
		return context.getReader();
	}

}
