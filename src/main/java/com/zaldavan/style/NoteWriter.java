/*
 * Writes a w:footnotePr or w:endnotePr element for a section from four property keys, where each
 * endnote key is the footnote key plus 100. When none of the four is set and forceWrite is false,
 * nothing is written. forceWrite also emits three separator notes through writeNote, each only if
 * the resources hold a separator for that role.
 */
package com.zaldavan.style;

class NoteWriter {

    static void writeNoteProperties(TrackedChange ctx, int sectionIndex, PropertyCollection props, boolean forceWrite) throws Exception {
        // sectionIndex 1 selects endnotes; any other value selects footnotes.
        boolean isEndnote = sectionIndex == 1;
        // For example, the endnote position key is 2500 + 100 = 2600, and the footnote one stays
        // 2500.
        int propertyOffset = isEndnote ? 100 : 0;
        Object position = props.getObject(2500 + propertyOffset);
        Object numberFormat = props.getObject(2530 + propertyOffset);
        Object startNumber = props.getObject(2520 + propertyOffset);
        Object numberRestart = props.getObject(2510 + propertyOffset);
        // The element is written even with no values when forceWrite is set.
        if (position == null && numberFormat == null && startNumber == null && numberRestart == null && !forceWrite) {
            return;
        }

        XmlWriter xml = ctx.getWriter();
        xml.startElement(isEndnote ? "w:endnotePr" : "w:footnotePr");
        if (position != null) {
            xml.writeString("w:pos", NumberFormatParser.formatNotePosition(((Integer) position).intValue(), false));
        }

        if (numberFormat != null) {
            xml.writeString("w:numFmt", OoxmlEnumMappings.formatNumberingFormat(((Integer) numberFormat).intValue()));
        }

        if (startNumber != null) {
            // w:numStart is left out when the start number is 1.
            xml.writeIntIfChanged("w:numStart", ((Integer) startNumber).intValue(), 1);
        }

        if (numberRestart != null) {
            xml.writeString("w:numRestart", NumberFormatParser.formatSectionType(((Integer) numberRestart).intValue(), false));
        }

        if (forceWrite) {
            // Footnotes use roles 0 to 2 and endnotes 3 to 5; each call writes nothing when that
            // separator is missing.
            writeNote(ctx, isEndnote, isEndnote ? 3 : 0);
            writeNote(ctx, isEndnote, isEndnote ? 4 : 1);
            writeNote(ctx, isEndnote, isEndnote ? 5 : 2);
        }

        xml.endElement();
    }

    private static void writeNote(TrackedChange ctx, boolean isEndnote, int role) throws Exception {
        RangeElementFilter part = ctx.getResources().getNoteSeparators().getSeparator(role);
        if (part == null) {
            return;
        }

        XmlWriter xml = ctx.getWriter();
        xml.startElement(isEndnote ? "w:endnote" : "w:footnote");
        // w:type is left out when it would be "normal".
        xml.writeStringIfChanged("w:type", OoxmlEnumMappings.formatNoteType(role, isEndnote), "normal");
        // accepts writes the separator's content between the note's start and end tags.
        part.accepts(ctx);
        xml.endElement();
    }
}
