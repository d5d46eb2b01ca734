package com.zaldavan.style;

/**
 * Reads a row-level customXml element: its customXmlPr is skipped and every other child (cells,
 * ranges, nested sdt and customXml) is read as a child of the enclosing row, with the row's style.
 */
class ListSdtReader {

    private TableStyle source;

    static ListSdtReader createListFrom(TableStyle style) {
        ListSdtReader reader = new ListSdtReader();
        reader.source = style;
        return reader;
    }

    void read(ParseContext context) throws Exception {
        XmlReader reader = context.getReader();
        String name = reader.getName();
        // The name is read before the loop because getName() inside it returns the current child's
        // name. The loop ends with the element that was entered.
        while (reader.seekElement(name)) {
            // customXmlPr is skipped; every other child is read as if it were a direct child of
            // the row.
            if ("customXmlPr".equals(reader.getName()))
                reader.skipElement();
            else
                RowPropertyParser.parseTagChild(context, this.source);
        }
    }
}
