package com.zaldavan.style;

import imaging.Checks;
import imaging.DateTimeValue;

class DocPropsWriter {
    static void write(RtfWriterContext rtfWriterContext) throws Exception {
        RtfTokenWriter writer = rtfWriterContext.getTokenWriter();
        writeInfo(writer, rtfWriterContext.getDocument());
        writeUserProps(writer, rtfWriterContext.getDocument());
    }

    private static void writeInfo(RtfTokenWriter rtfTokenWriter, Context context) throws Exception {
        rtfTokenWriter.lineBreak();
        rtfTokenWriter.openGroupWithWord("\\info");
        rtfTokenWriter.writeGroupText("\\title", context.getBuiltInProperties().getTitle());
        rtfTokenWriter.writeGroupText("\\subject", context.getBuiltInProperties().getSubject());
        rtfTokenWriter.writeGroupText("\\author", context.getBuiltInProperties().getAuthor());
        rtfTokenWriter.writeGroupText("\\manager", context.getBuiltInProperties().getManager());
        rtfTokenWriter.writeGroupText("\\company", context.getBuiltInProperties().getCompany());
        rtfTokenWriter.writeGroupText("\\hlinkbase", context.getBuiltInProperties().getHyperlinkBase());
        rtfTokenWriter.writeGroupText("\\operator", context.getBuiltInProperties().getLastModifiedBy());
        rtfTokenWriter.writeGroupText("\\category", context.getBuiltInProperties().getCategory());
        rtfTokenWriter.writeGroupText("\\keywords", context.getBuiltInProperties().getKeywords());
        rtfTokenWriter.writeGroupText("\\doccomm", context.getBuiltInProperties().getComments());
        rtfTokenWriter.writeControlWithValue("\\version", context.getBuiltInProperties().getVersion());
        rtfTokenWriter.writeControlWithValue("\\edmins", context.getBuiltInProperties().getTotalEditingTime());
        rtfTokenWriter.writeControlWithValue("\\nofpages", context.getBuiltInProperties().getPages());
        rtfTokenWriter.writeControlWithValue("\\nofwords", context.getBuiltInProperties().getWords());
        rtfTokenWriter.writeControlWithValue("\\nofchars", context.getBuiltInProperties().getCharacters());
        rtfTokenWriter.writeControlWithValue("\\nofcharsws", context.getBuiltInProperties().getCharactersWithSpaces());
        writeDateField(rtfTokenWriter, "\\creatim", context.getBuiltInProperties().getCreatedTime());
        writeDateField(rtfTokenWriter, "\\printim", context.getBuiltInProperties().getLastPrinted());
        writeDateField(rtfTokenWriter, "\\revtim", context.getBuiltInProperties().getLastSavedTime());
        writePassword(rtfTokenWriter, context);
        // applySecurity is called before the security data is read, so the \*\passwordhash record
        // is written from the settings as they stand after that call.
        DocumentProtection rtfBorderProps = context.getSettings().documentProtection;
        rtfBorderProps.applySecurity();
        RtfUtils.writeBorderRecord(rtfTokenWriter, "\\*\\passwordhash", rtfBorderProps
            .getSecurityData());
        rtfTokenWriter.endGroup();
        rtfTokenWriter.lineBreak();
    }

    /**
     * A hash of 0 means no \*\password group is written at all; otherwise its four bytes follow in
     * little-endian order.
     */
    private static void writePassword(RtfTokenWriter rtfTokenWriter, Context context) throws Exception {
        int password = context.getSettings().documentProtection.getPasswordHash();
        if (password != 0) {
            rtfTokenWriter.openGroupWithWord("\\*\\password");
            rtfTokenWriter.writeLittleEndianInt(password);
            rtfTokenWriter.endGroup();
        }
    }

    /**
     * The group is left out entirely when hasCustomProps reports nothing to write; otherwise each
     * writable property produces a name, an RTF type code from toRtfType, an optional link value
     * and a static value, while non-writable ones are skipped.
     */
    private static void writeUserProps(RtfTokenWriter rtfTokenWriter, Context context) throws Exception {
        if (!DocumentPropertiesWriter.hasCustomProps(context.getCustomProperties()))
            return;
        rtfTokenWriter.openGroupWithWord("\\*\\userprops");
        for (DocumentProperty next : context.getCustomProperties()) {
            if (DocumentPropertiesWriter.isWritable(next)) {
                rtfTokenWriter.writeGroupText("\\propname", next.getName());
                rtfTokenWriter.writeControlWithValue("\\proptype",
                    PropertyValueParser2.toRtfType(next.getValueType()));
                // \linkval appears only when the property's string value has text.
                if (Checks.hasText(next.getStringValue()))
                    rtfTokenWriter.writeGroupText("\\linkval", next.getStringValue());
                rtfTokenWriter.writeGroupText("\\staticval",
                    propertyText(next));
            }
        }
        rtfTokenWriter.endGroup();
    }

    /**
     * A date equal to DateTimeValue.MIN_VALUE counts as unset and produces no group; otherwise all
     * six parts are written, including any that are zero.
     */
    private static void writeDateField(RtfTokenWriter rtfTokenWriter,
                                       String str, DateTimeValue dateTime) throws Exception {
        if (DateTimeValue.areEqual(dateTime, DateTimeValue.MIN_VALUE))
            return;

        rtfTokenWriter.openGroupWithWord(str);
        rtfTokenWriter.writeControlWithValue("\\yr", dateTime.getYear());
        rtfTokenWriter.writeControlWithValue("\\mo", dateTime.getMonth());
        rtfTokenWriter.writeControlWithValue("\\dy", dateTime.getDay());
        rtfTokenWriter.writeControlWithValue("\\hr", dateTime.getHour());
        rtfTokenWriter.writeControlWithValue("\\min", dateTime.getMinute());
        rtfTokenWriter.writeControlWithValue("\\sec", dateTime.getSecond());
        rtfTokenWriter.endGroup();
    }

    /**
     * Value type 0 is written as "1" or "0" from its boolean value; every other type uses the
     * property's toString.
     */
    private static String propertyText(DocumentProperty documentProperty) {
        if (documentProperty.getValueType() == 0)
            return documentProperty.getBooleanValue() ? "1" : "0";

        return documentProperty.toString();
    }

}
