/*
 * Reads table properties (tblPr), the floating position (tblpPr) and exception properties
 * (tblPrEx) into a TableStyle under numeric keys. A single name list serves every level, so each
 * switch's case numbers are positions in that shared list. writeTblPr handles style, position,
 * overlap, bidi and band sizes itself and passes everything else to writeTblPrChild, which
 * writeTblPrEx also uses. Children that writeTblPrChild does not list are skipped. Border and
 * cell-margin children reuse the same side names (29 to 36) with different targets.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class TblPrParser {

    /**
     * Entries 6 to 15 are tblpPr attributes, 29 to 36 are side names shared by tblBorders and
     * tblCellMar, and 37 is the tblLayout attribute.
     */
    private final static AttributeIndex tblPrNames = new AttributeIndex("tblStyle", "tblpPr", "tblOverlap",
            "bidiVisual", "tblStyleRowBandSize", "tblStyleColBandSize", "leftFromText", "rightFromText", "topFromText",
            "bottomFromText", "vertAnchor", "horzAnchor", "tblpXSpec", "tblpX", "tblpYSpec", "tblpY", "tblW", "jc",
            "tblCellSpacing", "tblInd", "tblBorders", "shd", "tblLayout", "tblCellMar", "tblLook", "tblPrChange",
            "tblPrExChange", "tblDescription", "tblCaption", "top", "left", "start", "bottom", "right", "end",
            "insideH", "insideV", "type");

    static void writeTblPr(ParseContext context, TableStyle props) throws Exception {
        XmlReader reader = context.getReader();
        reader.hasNext();

        String name = reader.getName();
        while (reader.seekElement(name)) {
            switch (tblPrNames.indexOf(reader.getName())) {
            case 0:
                // The tblStyle val goes through computeSlot with 11 as the second argument, and
                // the result is stored with setBorderSpacing.
                props.setBorderSpacing(context.computeSlot(reader.readValString(), 11));
                break;
            case 1:
                writeTblPosition(reader, props);
                break;
            case 2:
                // Only val "never" writes 4350 as false; any other value leaves it unset.
                if ("never".equals(reader.readValString()))
                    props.setProperty(4350, false);
                break;
            case 3:
                props.setProperty(4380, reader.readBool());
                break;
            case 4:
                props.setProperty(4500, reader.readInt());
                break;
            case 5:
                props.setProperty(4510, reader.readInt());
                break;
            default:
                writeTblPrChild(context, props);

            }
        }
    }

    /**
     * Each tblpPr attribute is stored under its own key, twips values through readTwipsValue and
     * anchors and alignments through the MathJcMapper parsers. The indent adjustment runs once
     * after all attributes are read.
     */
    private static void writeTblPosition(XmlReader reader, TableStyle props) {
        while (reader.hasAttributesExcludingXmlns()) {
            switch (tblPrNames.indexOf(reader.getName())) {
            case 6:
                props.setProperty(4210, reader.readTwipsValue());
                break;
            case 7:
                props.setProperty(4270, reader.readTwipsValue());
                break;
            case 8:
                props.setProperty(4220, reader.readTwipsValue());
                break;
            case 9:
                props.setProperty(4280, reader.readTwipsValue());
                break;
            case 10:
                props.setProperty(4160, MathJcMapper.parseVerticalRelative(reader.getValue()));
                break;
            case 11:
                props.setProperty(4150, MathJcMapper.parseHorizontalRelative(reader.getValue()));
                break;
            case 12:
                props.setProperty(4180, MathJcMapper.parseHorizontalAlignment(reader.getValue()));
                break;
            case 13:
                props.setProperty(4170, reader.readTwipsValue());
                break;
            case 14:
                props.setProperty(4200, MathJcMapper.parseVerticalAlignment(reader.getValue()));
                break;
            case 15:
                props.setProperty(4190, reader.readTwipsValue());
                break;
            }
        }
        adjustTblIndents(props);
    }

    /**
     * If markEmptyIfZero returns false, 4190 (from tblpY) is decremented. 4170 (from tblpX) is
     * decremented whenever it is present, so a stored 100 becomes 99.
     */
    private static void adjustTblIndents(TableStyle props) {
        props.resetEmptyCell();
        if (!props.markEmptyIfZero())
            decrementAttribute(props, 4190);
        decrementAttribute(props, 4170);
    }

    /**
     * Absent keys are left untouched. The stored object is unboxed as an Integer, so any other
     * type throws ClassCastException.
     */
    private static void decrementAttribute(TableStyle props, int key) {
        if (props.containsKey(key)) {
            int intValue = (int) props.getObject(key);
            --intValue;
            props.setProperty(key, intValue);
        }
    }

    /**
     * Every tblPrEx child goes straight to writeTblPrChild, so style, position, overlap, bidi and
     * band-size children are skipped there.
     */
    static void writeTblPrEx(ParseContext context, TableStyle props) throws Exception {
        XmlReader reader = context.getReader();

        while (reader.seekElement("tblPrEx")) {
            writeTblPrChild(context, props);
        }
    }

    private static void writeTblPrChild(ParseContext context, TableStyle props) throws Exception {
        XmlReader reader = context.getReader();

        switch (tblPrNames.indexOf(reader.getName())) {
        case 16:
            props.setProperty(4230, reader.readMeasure(context.getOptions()));
            break;
        case 17:
            // The jc val is parsed as an alignment and stored through setCellPadding.
            props.setCellPadding(ValueConverter.parseAlignment(reader.readValString(), context.getOptions()));
            break;
        case 18:
            // 4290 is written only when a measure was read; a null result leaves any earlier value
            // in place.
            PreferredWidth width = reader.readOptionalMeasure(context.getOptions());
            if (width != null) {
                props.setProperty(4290, width.getRawValue());
            }
            break;
        case 19:
            props.setProperty(4340, reader.readMeasureInt(context.getOptions()));
            break;
        case 20:
            writeTblBorders(reader, props, context.getOptions());
            break;
        case 21:
            props.setProperty(4330, reader.readShading());
            break;
        case 22:
            writeTblLayout(reader, props);
            break;
        case 23:
            writeTblCellMar(reader, props, context.getOptions());
            break;
        case 24:
            props.setProperty(4140, TblLookParser.parseTblLook(reader));
            break;
        case 25:
        // tblPrChange and tblPrExChange share the same revision handler.
        case 26:
            RevisionHandler.readNumberingChange(context, props);
            break;
        case 27:
            props.setSummary(reader.readValString());
            break;
        case 28:
            props.setTitle(reader.readValString());
            break;

        default:
            reader.skipElement();
        }
    }

    /**
     * start and end store under the same keys as left and right, so whichever comes later wins.
     * They also call setHidden(true) on the options object passed in from writeTblPrChild. insideH
     * and insideV go to 4090 and 4100.
     */
    private static void writeTblBorders(XmlReader reader, TableStyle props, CellContext cell) throws Exception {

        while (reader.seekElement("tblBorders")) {
            switch (tblPrNames.indexOf(reader.getName())) {
            case 29:
                props.setProperty(4050, reader.readBorder());
                break;
            case 30:
                props.setProperty(4060, reader.readBorder());
                break;
            case 31:
                cell.setHidden(true);
                props.setProperty(4060, reader.readBorder());
                break;
            case 32:
                props.setProperty(4070, reader.readBorder());
                break;
            case 33:
                props.setProperty(4080, reader.readBorder());
                break;
            case 34:
                cell.setHidden(true);
                props.setProperty(4080, reader.readBorder());
                break;
            case 35:
                props.setProperty(4090, reader.readBorder());
                break;
            case 36:
                props.setProperty(4100, reader.readBorder());
                break;

            default:
                reader.skipElement();
            }
        }
    }

    /**
     * 4240 is true unless type="fixed", and nothing is set when there is no type attribute.
     */
    private static void writeTblLayout(XmlReader reader, TableStyle props) {
        while (reader.hasAttributesExcludingXmlns()) {
            switch (tblPrNames.indexOf(reader.getName())) {
            case 37:
                props.setProperty(4240, !"fixed".equals(reader.getValue()));
                break;
            }
        }
    }

    /**
     * The margins go to these setters: top to setRowSpan, left and start to setVerticalAlign,
     * bottom to setColumnSpan, right and end to setHorizontalAlign. start and end also set hidden
     * on the options object. insideH and insideV fall to the default and are skipped.
     */
    private static void writeTblCellMar(XmlReader reader, TableStyle props, CellContext cell) {
        while (reader.seekElement("tblCellMar")) {
            switch (tblPrNames.indexOf(reader.getName())) {
            case 29:
                props.setRowSpan(reader.readMeasureInt(cell));
                break;
            case 30:
                props.setVerticalAlign(reader.readMeasureInt(cell));
                break;
            case 31:
                cell.setHidden(true);
                props.setVerticalAlign(reader.readMeasureInt(cell));
                break;
            case 32:
                props.setColumnSpan(reader.readMeasureInt(cell));
                break;
            case 33:
                props.setHorizontalAlign(reader.readMeasureInt(cell));
                break;
            case 34:
                cell.setHidden(true);
                props.setHorizontalAlign(reader.readMeasureInt(cell));
                break;
            default:
                reader.skipElement();
            }
        }
    }
}
