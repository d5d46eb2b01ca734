/*
 * Writes a section DataStyle as RTF control words by visiting its properties in the style's own
 * order. Each known key maps to a word, some through RtfControlTables and the rest as fixed words
 * with the value as parameter. Three fields collect state during that pass: the text direction,
 * the page-border option bits and whether columns are suppressed. The first two are written only
 * after the loop, together with the footnote and endnote words. The keys are those that
 * RtfSectionTokenHandler stores when reading.
 */
package com.zaldavan.style;

import imaging.Conversions;

class RtfSectionWriter {

    private RtfWriterContext document;
    /**
     * Copied from key 2360 during the loop and checked when key 2380 is reached, so it only
     * suppresses columns if 2360 comes earlier in the style's order.
     */
    private boolean columnsDisabled;
    /**
     * Bits for \pgbrdropt, gathered from keys 2220, 2230 and 2240; they are written after the loop
     * and only when not 0.
     */
    private int sectionFlags;
    /**
     * Set from key 2450; when that key is absent, the section is written as \ltrsect.
     */
    private boolean rtlSection;

    static boolean debugLog = false;

    RtfSectionWriter(RtfWriterContext document) {
        this.document = document;
    }

    /**
     * With revision content, a copy with clearFirst applied is written with \sectd first;
     * writeRevisionInfo then adds author, date and the unmodified style.
     */
    void write(DataStyle style) throws Exception {
        // a revised section is written as its current properties followed by the old ones
        if (style.hasContent()) {
            DataStyle style1 = style.copyAttributes();

            style1.clearFirst();
            writeSection(style1, true);
            writeRevisionInfo(style);
        } else
            writeSection(style, true);
    }

    private void writeSection(DataStyle style, boolean emitSectd) throws Exception {
        if (emitSectd)
            getStream().writeControlWord("\\sectd");


        // Reset here because writeSection runs twice for a revised section, and values from the
        // first pass would otherwise carry into the old properties.
        columnsDisabled = false;
        sectionFlags = 0;
        rtlSection = false;

        for (int i = 0; i < style.size(); i++) {
            int key = style.keyAt(i);
            Object value = style.valueAt(i);

            switch (key) {
                // Page number format code, which RtfControlTables turns back into the word the
                // reader matched.
                case 2010:
                    getStream().writeControlWord(RtfControlTables.pageNumberName(((Integer) value).intValue()));

                    break;

                case 2020:
                    getStream().writeControlWord(RtfControlTables.pageNumberHyphenName(((Integer) value).intValue()));

                    break;

                case 2030:
                    getStream().writeControlWord(RtfControlTables.breakTypeName(((Integer) value).intValue()));

                    break;

                case 2040:
                    getStream().writeFlag("\\titlepg", ((Boolean) value).booleanValue());

                    break;

                case 2050:
                    getStream().writeFlag("\\pgnrestart", ((Boolean) value).booleanValue());

                    break;

                case 2060:
                    getStream().writeFlag("\\linebetcol", ((Boolean) value).booleanValue());

                    break;

                case 2070:
                    getStream().writeControlWithValue("\\binfsxn", Conversions.toInt(value));

                    break;

                case 2080:
                    getStream().writeControlWithValue("\\binsxn", Conversions.toInt(value));

                    break;

                case 2090:
                    getStream().writeControlWithValue("\\psz", ((Integer) value).intValue());

                    break;

                // A stored false means \endnhere is present, since the reader stores false when it
                // sees the word.
                case 2100:
                    getStream().writeFlag("\\endnhere", !((Boolean) value).booleanValue());

                    break;

                case 2110:
                    getStream().writeControlWord(RtfControlTables.lineBreakName(((Integer) value).intValue()));

                    break;

                case 2120:
                    getStream().writeControlWithValue("\\linemod", ((Integer) value).intValue());

                    break;

                // Page borders: the side word comes first, then BorderWriter2 writes the
                // LineFormat2 details.
                case 2130:
                    getStream().writeControlWord("\\pgbrdrt");
                    BorderWriter2.writeBorder(document, (LineFormat2) value);

                    break;

                case 2140:
                    getStream().writeControlWord("\\pgbrdrl");
                    BorderWriter2.writeBorder(document, (LineFormat2) value);

                    break;

                case 2150:
                    getStream().writeControlWord("\\pgbrdrb");
                    BorderWriter2.writeBorder(document, (LineFormat2) value);

                    break;

                case 2160:
                    getStream().writeControlWord("\\pgbrdrr");
                    BorderWriter2.writeBorder(document, (LineFormat2) value);

                    break;

                case 2170:
                    getStream().writeControlWithValue("\\sectlinegrid", ((Integer) value).intValue());

                    break;

                case 2180:
                    getStream().writeControlWithValue("\\linestarts", ((Integer) value).intValue());

                    break;

                case 2190:
                    getStream().writeControlWithValue("\\pgnhn", ((Integer) value).intValue());

                    break;

                case 2200:
                    // \pgnstarts is omitted when the start is 1.
                    getStream().writeControlIfDiff("\\pgnstarts", ((Integer) value).intValue(), 1);

                    break;

                case 2210:
                    // Only code 2, which the reader stores for \lndscpsxn, turns the flag on.
                    getStream().writeFlag("\\lndscpsxn", ((Integer) value).intValue() == 2);

                    break;

                // Keys 2220, 2230 and 2240 only set bits here; for example, 1, false and 1 give 1
                // | 8 | 32 = 41 in \pgbrdropt.
                case 2220:
                    applyFlag(((Integer) value).intValue());

                    break;

                case 2230:
                    if (!((Boolean) value).booleanValue())
                        sectionFlags |= 8;

                    break;

                case 2240:
                    if (((Integer) value).intValue() == 1)
                        sectionFlags |= 32;

                    break;

                // Keys 2250 and 10010 write nothing.
                case 2250:
                case 10010:
                    break;

                case 2260:
                    getStream().writeControlWithValue("\\pgwsxn", ((Integer) value).intValue());

                    break;

                case 2270:
                    getStream().writeControlWithValue("\\pghsxn", ((Integer) value).intValue());

                    break;

                case 2280:
                    getStream().writeControlWithValue("\\marglsxn", ((Integer) value).intValue());

                    break;

                case 2290:
                    getStream().writeControlWithValue("\\margrsxn", ((Integer) value).intValue());

                    break;

                case 2300:
                    getStream().writeControlWithValue("\\margtsxn", ((Integer) value).intValue());

                    break;

                case 2310:
                    getStream().writeControlWithValue("\\margbsxn", ((Integer) value).intValue());

                    break;

                case 2312:
                    getStream().writeControlWithValue("\\guttersxn", ((Integer) value).intValue());

                    break;

                case 2320:
                    getStream().writeControlWithValue("\\headery", ((Integer) value).intValue());

                    break;

                case 2330:
                    getStream().writeControlWithValue("\\footery", ((Integer) value).intValue());

                    break;

                case 2340:
                    getStream().writeControlWord(RtfControlTables.verticalAlignName(((Integer) value).intValue()));

                    break;

                case 2350:
                    getStream().writeControlWithValue("\\cols", ((Integer) value).intValue());

                    break;

                case 2360:
                    columnsDisabled = ((Boolean) value).booleanValue();

                    break;

                case 2370:
                    getStream().writeControlWithValue("\\colsx", ((Integer) value).intValue());

                    break;

                // Columns are written as soon as their key is met; see columnsDisabled.
                case 2380:
                    writeColumns((SpanList) value);

                    break;

                case 2390:
                    getStream().writeFlag("\\sectunlocked", ((Boolean) value).booleanValue());

                    break;

                case 2400:
                    getStream().writeControlWithValue("\\linex", ((Integer) value).intValue());

                    break;

                case 2410:
                    getStream().writeFlag("\\rtlgutter", ((Boolean) value).booleanValue());

                    break;

                case 2420:
                    getStream().writeControlWithValue("\\sectexpand", ((Integer) value).intValue());

                    break;

                case 2430:
                    getStream().writeControlWord(RtfControlTables.sectionColumnName(((Integer) value).intValue()));

                    break;

                case 2440:
                    getStream().writeControlWithValue("\\stextflow", ((Integer) value).intValue());

                    break;

                case 2450:
                    rtlSection = ((Boolean) value).booleanValue();

                    break;

                default:
                    if (debugLog) {
                    }

                    break;
            }

        }

        // These run after the loop so that sectionFlags and rtlSection reflect every key, wherever
        // it sits in the style.
        writeNumbering(style);
        writeTextDirection();
        getStream().writeControlIfDiff("\\pgbrdropt", sectionFlags, 0);
    }

    /**
     * Only 1 and 2 set bits; any other value adds nothing.
     */
    private void applyFlag(int i) {
        switch (i) {
            case 1:
                sectionFlags |= 1;

                break;

            case 2:
                sectionFlags |= 2;

        }

    }

    /**
     * Compact-size export leaves out the direction word; otherwise it is always written, as
     * \ltrsect when key 2450 is absent or false.
     */
    private void writeTextDirection() throws Exception {
        if (!document.getOptions().isExportCompactSize())
            getStream().writeControlWord(rtlSection ? "\\rtlsect" : "\\ltrsect");
    }

    /**
     * Writes a 1-based \colno for each entry with its width and spacing: two entries give \colno1
     * \colw \colsr \colno2 \colw \colsr, with the parameters taken from getRawBefore and
     * getRawAfter.
     */
    private void writeColumns(SpanList columns) throws Exception {
        if (columnsDisabled)
            return;

        for (int i = 0; i < columns.size(); i++) {
            getStream().writeControlWithValue("\\colno", i + 1);
            getStream().writeControlWithValue("\\colw", columns.get(i).getRawBefore());
            getStream().writeControlWithValue("\\colsr", columns.get(i).getRawAfter());
        }

    }

    /**
     * The position, restart and number-format lookups run even when the property is absent, and
     * then null is passed to writeControlWord. The start numbers are written only when present and
     * not 1.
     */
    private void writeNumbering(DataStyle style) throws Exception {
        getStream().writeControlWord(RtfControlTables.footnotePositionObjName(style.getObject(2500)));

        Object obj = style.getObject(2520);

        if (obj != null)
            getStream().writeControlIfDiff("\\sftnstart", ((Integer) obj).intValue(), 1);

        obj = style.getObject(2620);

        if (obj != null)
            getStream().writeControlIfDiff("\\saftnstart", ((Integer) obj).intValue(), 1);

        getStream().writeControlWord(RtfControlTables.footnoteRestartObjName(style.getObject(2510)));
        getStream().writeControlWord(RtfControlTables.endnoteRestartObjName(style.getObject(2610)));
        getStream().writeControlWord(RtfControlTables.footnoteNumberObjName(style.getObject(2530)));
        getStream().writeControlWord(RtfControlTables.endnoteNumberObjName(style.getObject(2630)));
    }

    /**
     * The author is written as its index in the document's author list, and the date in the packed
     * form the reader unpacks. The style follows inside an \*\oldsprops group with no \sectd of
     * its own.
     */
    private void writeRevisionInfo(DataStyle style) throws Exception {
        RevisionProperties props = style.getRevisionProps();

        RtfTokenWriter writer = document.getTokenWriter();

        writer.writeControlWithValue("\\srauth", document.getAuthors().indexOfAuthor(props.getAuthor()));
        writer.writeControlWithValue("\\srdate", RtfKeywordTables2.packDate(props.getDate()));
        getStream().lineBreak();

        writer.openGroupWithWord("\\*\\oldsprops");
        writeSection(style, false);
        writer.endGroup();
    }

    /**
     * Same writer that writeRevisionInfo fetches directly, so both sets of output go into one
     * stream.
     */
    private RtfTokenWriter getStream() {
        return (document.getTokenWriter());
    }
}
