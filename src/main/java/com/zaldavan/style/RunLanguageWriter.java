package com.zaldavan.style;

import java.util.Iterator;

/**
 * Writer that handles language sensitivity for a single run.
 */
class RunLanguageWriter {
    private SectionProperties2 runStyle;
    private RtfWriterContext context;
    private RtfTokenWriter writer;
    static boolean rtlDirty = false;

    /**
     * Creates a new language writer.
     * @param context the RTF context
     */
    RunLanguageWriter(RtfWriterContext context) {
        this.context = context;
        writer = context.getTokenWriter();
    }

    /**
     * Writes run properties.
     * @param runStyle the properties
     * @param plainOnly true if only plain properties
     *                  should be written
     * @throws Exception if something goes wrong
     */
    void writeRunProperties(SectionProperties2 runStyle,
                            boolean plainOnly) throws Exception {
        // Kept in a field because writeRunAttributes reads both item lists and the title page flag
        // from it.
        this.runStyle = runStyle;

        // Plain mode writes the section items with plain keywords only, and no direction keywords.
        if (plainOnly) {
            writeRunAttributes(false, false);
            return;
        }

        // A run with both lists empty writes nothing.
        if ((this.runStyle.getSectionItems().size() == 0) &&
                (this.runStyle.getColumnItems().size() == 0)) {
            return;
        }

        if ((this.runStyle.getHeaderType() == 2) &&
                (this.runStyle.getFooterType() == 0)) {
            // The header and footer types pick the keywords and lists. Here \ltrch is followed by
            // complex forms of the section items, then \rtlch by plain forms of the column items.
            writeToggledPair("\\ltrch", false, "\\rtlch", true);
        } else if (((this.runStyle.getHeaderType() == 0) &&
                       (this.runStyle.getFooterType() == 0)) ||
                     ((this.runStyle.getHeaderType() == 1) &&
                       (this.runStyle.getFooterType() == 0))) {
            writeToggledPair("\\rtlch", true, "\\ltrch", false);
        } else if ((this.runStyle.getHeaderType() == 0) &&
                     (this.runStyle.getFooterType() == 2)) {
            writeToggledPair("\\fcs0", false, "\\fcs1", true);
        } else if ((this.runStyle.getHeaderType() == 0) &&
                     (this.runStyle.getFooterType() == 1)) {
            writeToggledPair("\\fcs1", true, "\\fcs0", false);
        } else if ((this.runStyle.getHeaderType() == 1) &&
                     (this.runStyle.getFooterType() == 1)) {
            writeToggledPair("\\rtlch\\fcs1", true, "\\ltrch\\fcs0", false);
        } else if ((this.runStyle.getHeaderType() == 1) &&
                     (this.runStyle.getFooterType() == 2)) {
            writeToggledPair("\\rtlch\\fcs0", false, "\\ltrch\\fcs1", true);
        } else if ((this.runStyle.getHeaderType() == 2) &&
                     (this.runStyle.getFooterType() == 1)) {
            writeToggledPair("\\ltrch\\fcs1", false, "\\rtlch\\fcs0", true);
        } else if ((this.runStyle.getHeaderType() == 2) &&
                     (this.runStyle.getFooterType() == 2)) {
            writeToggledPair("\\ltrch\\fcs0", false, "\\rtlch\\fcs1", true);
        } else {
            // Any other pair, such as a type above 2, writes only plain forms of the section
            // items.
            writeRunAttributes(false, false);
        }
    }

    /**
     * Writes RTF content with pairs.
     * @param name1 the first keyword
     * @param flag1 the first flag
     * @param name2 the second keyword
     * @param flag2 the second flag
     * @throws Exception if something goes wrong
     */
    private void writeToggledPair(String name1, boolean flag1,
                                  String name2, boolean flag2) throws Exception {
        writer.writeControlWord(name1);
        // The first keyword always takes complex forms and the second plain ones. The flags only
        // choose which list each one reads.
        writeRunAttributes(true, flag1);
        writer.writeControlWord(name2);
        writeRunAttributes(false, flag2);
    }

    /**
     * Writes run properties.
     * @param complex true if complex style
     *                properties should be written
     * @param selectiveLangAttrs true to write the column items
     *                           instead of the section items
     * @throws Exception if something goes wrong
     */
    private void writeRunAttributes(boolean complex,
                                    boolean selectiveLangAttrs) throws Exception {
        // Walks one list in stored order. Indices not handled below write nothing.
        for (Iterator iterator =
                    (selectiveLangAttrs ? runStyle.getColumnItems() : runStyle.getSectionItems())
                    .iterator(); iterator.hasNext();) {
            IndexedValue2 entry = (IndexedValue2)iterator.next();
            Object value = entry.getValue();

            switch (entry.getIndex()) {
            case 60: // bold
            case 250: // bold
                // Both indices expect a FontSupport value, and any other type fails with
                // ClassCastException.
                writer.writeToggle(complex ? "\\ab" : "\\b",
                                   ((FontSupport)value).toBoolean());
                break;
            case 230: // fontname
            case 270:
                // The font appears only in complex form. Plain output writes no font for these
                // indices.
                if (complex) {
                    writer.writeControlWithValue("\\af",
                                                 context.getFontIndex(FontRef.resolveName(value,
                                                                               context.getDocument()
                                                                                      .getLayout())));
                }

                break;
            case 70: // italic
            case 260:
                writer.writeToggle(complex ? "\\ai" : "\\i",
                                   ((FontSupport)value).toBoolean());
                break;
            case 190: // font-size
            case 350:
                // The value must be an Integer and is written unchanged, so 24 gives \fs24 or
                // \afs24.
                writer.writeControlWithValue(complex ? "\\afs" : "\\fs",
                                             ((Integer)value).intValue());
                break;
            case 340: // language
            case 380:
                if (complex) {
                    writer.writeControlWithValue("\\alang",
                                                 ((Integer)value).intValue());
                } else {
                    // On a title page \lang carries 1024 while \langnp keeps the real value, so a
                    // value of 1049 writes \lang1024\langnp1049.
                    writer.writeControlWithValue("\\lang",
                                                 (runStyle.isTitlePage() ?
                                                      1024 : ((Integer)value).intValue()));
                    writer.writeControlWithValue("\\langnp",
                                                 ((Integer)value).intValue());
                }

                break;
            case 390: // language
                // Index 390 has only plain forms, so complex output writes nothing for it.
                if (!complex) {
                    writer.writeControlWithValue("\\langfe",
                                                 (runStyle.isTitlePage() ?
                                                      1024 : ((Integer)value).intValue()));
                    writer.writeControlWithValue("\\langfenp",
                                                 ((Integer)value).intValue());
                }

                break;
            }
        }
    }
}
