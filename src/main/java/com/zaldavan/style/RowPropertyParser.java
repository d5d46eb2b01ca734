package com.zaldavan.style;

/**
 * Parses w:tr elements into TableStyle row properties,
 * cell contents, and ranges.
 */
class RowPropertyParser {

    // XmlReader based tag index for row-level children
    private static final imaging.AttributeIndex ROW_TAGS = new imaging.AttributeIndex(
        "tblPrEx", "trPr", "tc", "bookmarkStart", "bookmarkEnd",
        "commentRangeStart", "commentRangeEnd", "permStart", "permEnd",
        "moveFromRangeStart", "moveFromRangeEnd",
        "moveToRangeStart", "moveToRangeEnd", "sdt", "customXml");

    /**
     * Parses tr (table row) element from XmlReader, creating
     * a FieldNode3 row node and adding cell contents.
     * Applies default spacing if needed.
     *
     * @param context  parse context
     * @param style  current table style
     */
    static void parseRowProperties(ParseContext context, TableStyle style) throws Exception {
        // The row works on a copy, so rsid, tblPrEx, trPr and default spacing never change the
        // style passed in, which later rows reuse.
        TableStyle copy = (TableStyle) style.copyAttributes();
        FieldNode3 row = new FieldNode3(context.getRoot(), copy);
        // The row is pushed before its children are read so that cells attach to it. endNode(6)
        // closes it.
        context.advanceTo(row);

        XmlReader reader = context.getReader();
        while (reader.hasAttributesExcludingXmlns()) {
            if ("rsidTr".equals(reader.getName())) {
                int rsid = BorderTypeMapper.parseHex(reader.getValue());
                // parseHexValue returns Integer.MIN_VALUE for a value it cannot read, and then no
                // rsid is stored.
                if (rsid != Integer.MIN_VALUE) {
                    copy.setProperty(4400, rsid);
                }
            }
        }

        parseTagSequence(context, copy);
        context.endNode(6);

        // Adjust grid after adding row
        TableGrid.adjustTableGrid(row, context.nodes);
        // Runs after the grid is adjusted and the row is complete.
        applyDefaultSpacing(row, copy, context.getRoot().getStyles());
    }

    /**
     * Parses row children: tc, trPr, tblPrEx, ranges, SDT, customXml.
     */
    static void parseTagSequence(ParseContext context, TableStyle style) throws Exception {
        XmlReader reader = context.getReader();
        // The reader advances first. seekElement(name) then walks the children until that element
        // ends.
        reader.hasNext();
        String name = reader.getName();

        while (reader.seekElement(name)) {
            parseTagChild(context, style);
        }
    }

    /**
     * Parses a single child element keyed by the ROW_TAGS index.
     */
    static void parseTagChild(ParseContext context, TableStyle style) throws Exception {
        XmlReader reader = context.getReader();
        switch (ROW_TAGS.indexOf(reader.getName())) {
            case 0: // tblPrEx
                TblPrParser.writeTblPrEx(context, style);
                break;
            case 1: // trPr
                TableRowPropertiesReader.readTableRowProperties(style, context);
                break;
            case 2: // tc
                TableCellReader.readTableCells(context);
                break;
            case 3: // bookmarkStart
                BookmarkReader.addRange(context);
                break;
            case 4: // bookmarkEnd
                BookmarkReader.removeRange(context);
                break;
            case 5: // commentRangeStart
                NewInstanceFactory.readCommentRangeStart(context);
                break;
            case 6: // commentRangeEnd
                NewInstanceFactory.readCommentRangeEnd(context);
                break;
            case 7: // permStart
                FormFieldReader.readFormField(context);
                break;
            case 8: // permEnd
                FormFieldReader.readFormFieldEnd(context);
                break;
            case 9: // moveFromRangeStart
                RevisionHandler.readRevisionMark(context, true);
                break;
            case 10: // moveFromRangeEnd
                RevisionHandler.readRevisionRemoval(context, true);
                break;
            case 11: // moveToRangeStart
                RevisionHandler.readRevisionMark(context, false);
                break;
            case 12: // moveToRangeEnd
                RevisionHandler.readRevisionRemoval(context, false);
                break;
            case 13: // sdt
                SdtReader.createRunFrom(style).read(context);
                break;
            case 14: // customXml
                ListSdtReader.createListFrom(style).read(context);
                break;
            default:
                // An unknown child is treated as a container: its children are parsed as row
                // children with the same style.
                parseTagSequence(context, style);
                break;
        }
    }

    /**
     * Applies default spacing if not explicitly defined.
     */
    private static void applyDefaultSpacing(FieldNode3 row, TableStyle style,
            NodeCollection defaults) {
        // Applies only when the row's owner's owner has definition value 11, and only when the
        // defaults hold no 105.
        if (row.getOwner().getOwner().getDefinition().getValue() != 11) {
            return;
        }

        if (defaults.contains(105)) {
            return;
        }

        // Example: keys 4020 and 4320 are each set to 10 only if unset, so explicit values stay.
        int defaultSpacing = 10;
        if (!style.hasProperty(4020)) {
            style.setProperty(4020, defaultSpacing);
        }
        if (!style.hasProperty(4320)) {
            style.setProperty(4320, defaultSpacing);
        }
    }
}
