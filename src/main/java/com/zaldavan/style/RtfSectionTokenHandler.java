/*
 * Reads section-level RTF control words and stores each one as a numbered property on a section
 * DataStyle. handleCommand covers words with parameters or fixed effects, which are listed in
 * controlWords. handleLookup covers words that are themselves values, found through
 * RtfControlTables. The target is the node given at construction or, when none was given, the
 * section properties of the current group on the context's group stack. Column definitions share
 * state: \colno selects currentItem, later \colw and \colsr write into it, and \sectd drops the
 * selection.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;

class RtfSectionTokenHandler extends RtfHandlerBase {

    /**
     * Column entry that \colw and \colsr fill; it stays null until \colno, or the first of those
     * two words, picks one.
     */
    private Spacing2 currentItem;
    /**
     * Fixed target, or null to follow the current group's section properties on each call.
     */
    private DataStyle sectionNode;
    /**
     * Each word's position in this list is its case number in handleCommand, so inserting a word
     * shifts every case after it.
     */
    private static final AttributeIndex controlWords = new AttributeIndex(
            "\\sectd", "\\ltrsect", "\\rtlsect",
            "\\binfsxn", "\\binsxn", "\\sectunlocked", "\\cols", "\\colsx", "\\linebetcol", "\\linemod",
            "\\linex", "\\linestarts", "\\pgwsxn", "\\pghsxn", "\\marglsxn", "\\margrsxn", "\\margtsxn", "\\margbsxn",
            "\\guttersxn", "\\headery", "\\footery", "\\pgnstarts", "\\pgnrestart", "\\titlepg", "\\pgnhn",
            "\\stextflow", "\\rtlgutter", "\\pgbrdrl", "\\pgbrdrr", "\\pgbrdrt", "\\pgbrdrb", "\\psz", "\\endnhere",
            "\\colno", "\\colw", "\\colsr", "\\lndscpsxn", "\\pgbrdropt", "\\sftnstart", "\\saftnstart",
            "\\sectlinegrid", "\\sectexpand", "\\srauth", "\\srdate", "\\pgncont", "\\sectrsid");

    RtfSectionTokenHandler(RtfReaderContext context) {
        super(context);
    }

    RtfSectionTokenHandler(RtfReaderContext context, DataStyle sectionNode) {
        super(context);
        this.sectionNode = sectionNode;
    }

    @Override
    protected boolean handleCommand(RtfToken token) throws Exception {
        // Words outside controlWords return false; every listed word returns true after its case
        // runs.
        switch (controlWords.indexOf(token.readText())) {
            case 0:
                endSection();

                break;

            // \ltrsect and \rtlsect share key 2450, which the writer reads back as the section's
            // text direction.
            case 1:
                getSectionNode().setValue(2450, Boolean.valueOf(false));

                break;

            case 2:
                getSectionNode().setValue(2450, Boolean.valueOf(true));

                break;

            case 3:
                getSectionNode().setValue(2070, Integer.valueOf(token.parseNumber()));

                break;

            case 4:
                getSectionNode().setValue(2080, Integer.valueOf(token.parseNumber()));

                break;

            // Sets true without reading the parameter; the same holds for \linebetcol,
            // \pgnrestart, \titlepg and \rtlgutter.
            case 5:
                getSectionNode().setValue(2390, Boolean.valueOf(true));

                break;

            case 6:
                getSectionNode().setValue(2350, Integer.valueOf(token.parseNumber()));

                break;

            case 7:
                getSectionNode().setValue(2370, Integer.valueOf(token.parseNumber()));

                break;

            case 8:
                getSectionNode().setValue(2060, Boolean.valueOf(true));

                break;

            case 9:
                getSectionNode().setValue(2120, Integer.valueOf(token.parseNumber()));

                break;

            case 10:
                getSectionNode().setValue(2400, Integer.valueOf(token.parseNumber()));

                break;

            case 11:
                getSectionNode().setValue(2180, Integer.valueOf(token.parseNumber()));

                break;

            case 12:
                getSectionNode().setValue(2260, Integer.valueOf(token.parseNumber()));

                break;

            case 13:
                getSectionNode().setValue(2270, Integer.valueOf(token.parseNumber()));

                break;

            case 14:
                getSectionNode().setValue(2280, Integer.valueOf(token.parseNumber()));

                break;

            case 15:
                getSectionNode().setValue(2290, Integer.valueOf(token.parseNumber()));

                break;

            case 16:
                getSectionNode().setValue(2300, Integer.valueOf(token.parseNumber()));

                break;

            case 17:
                getSectionNode().setValue(2310, Integer.valueOf(token.parseNumber()));

                break;

            case 18:
                getSectionNode().setValue(2312, Integer.valueOf(token.parseNumber()));

                break;

            case 19:
                getSectionNode().setValue(2320, Integer.valueOf(token.parseNumber()));

                break;

            case 20:
                getSectionNode().setValue(2330, Integer.valueOf(token.parseNumber()));

                break;

            case 21:
                getSectionNode().setValue(2200, Integer.valueOf(token.parseNumber()));

                break;

            case 22:
                getSectionNode().setValue(2050, Boolean.valueOf(true));

                break;

            case 23:
                getSectionNode().setValue(2040, Boolean.valueOf(true));

                break;

            case 24:
                getSectionNode().setValue(2190, Integer.valueOf(token.parseNumber()));

                break;

            case 25:
                getSectionNode().setValue(2440, Integer.valueOf(token.parseNumber()));

                break;

            case 26:
                getSectionNode().setValue(2410, Boolean.valueOf(true));

                break;

            // Page borders: \pgbrdrl, \pgbrdrr, \pgbrdrt and \pgbrdrb go to keys 2140, 2160, 2130
            // and 2150, the keys the writer maps back to those same words, and the context's
            // applyBorder is called with each key.
            case 27:
                getContext().applyBorder(getSectionNode(), 2140);

                break;

            case 28:
                getContext().applyBorder(getSectionNode(), 2160);

                break;

            case 29:
                getContext().applyBorder(getSectionNode(), 2130);

                break;

            case 30:
                getContext().applyBorder(getSectionNode(), 2150);

                break;

            case 31:
                getSectionNode().setValue(2090, Integer.valueOf(token.parseNumber()));

                break;

            // \endnhere is stored as false, and the writer emits \endnhere when the value is
            // false.
            case 32:
                getSectionNode().setValue(2100, Boolean.valueOf(false));

                break;

            // \colno is 1-based: \colno3 selects index 2, and getItem pads the list to three
            // entries if needed. Storing false under 2360 keeps the writer's columnsDisabled
            // false, so the columns get written.
            case 33:
                getSectionNode().setValue(2360, Boolean.valueOf(false));
                currentItem = getItem(token.parseNumber() - 1);

                break;

            // Without a preceding \colno, widths and spacings go to the first column.
            case 34:
                ensureCurrentItem();
                currentItem.setRawBefore(token.parseNumber());

                break;

            case 35:
                ensureCurrentItem();
                currentItem.setRawAfter(token.parseNumber());

                break;

            // Landscape is stored as code 2, the value the writer tests for when writing
            // \lndscpsxn.
            case 36:
                getSectionNode().setValue(2210, Integer.valueOf(2));

                break;

            // The bit mask is split across keys 2220, 2230 and 2240, and the writer rebuilds it;
            // see applyLayoutFlags.
            case 37:
                applyLayoutFlags(token.parseNumber());

                break;

            case 38:
                getSectionNode().setValue(2520, Integer.valueOf(token.parseNumber()));

                break;

            case 39:
                getSectionNode().setValue(2620, Integer.valueOf(token.parseNumber()));

                break;

            case 40:
                getSectionNode().setValue(2170, Integer.valueOf(token.parseNumber()));

                break;

            case 41:
                getSectionNode().setValue(2420, Integer.valueOf(token.parseNumber()));

                break;

            // The \srauth parameter is an author index resolved through the shape writer's
            // authorAt.
            case 42:
                getContext().setDocumentTitle(getContext().getShapeWriter().authorAt(token.parseNumber()));

                break;

            // The writer builds this parameter with RtfKeywordTables2.packDate, and unpackDate
            // reads it back.
            case 43:
                getContext().setCodePage(RtfKeywordTables2.unpackDate(token.parseNumber()));

                break;

            // \pgncont removes the restart flag instead of storing false, so the writer writes no
            // \pgnrestart for this section.
            case 44:
                getSectionNode().removeKey(2050);

                break;

            // \sectrsid is kept under 2250, a key the writer skips.
            case 45:
                getSectionNode().setValue(2250, Integer.valueOf(token.parseNumber()));

                break;

            default:
                return (false);
        }

        return (true);
    }

    @Override
    protected boolean handleLookup(RtfToken token) throws Exception {
        // Tries each RtfControlTables lookup in turn: the first table that knows the word decides
        // the key, and Integer.MIN_VALUE from a lookup means not found. The shown tables use
        // disjoint words, so the order only changes how many lookups run.
        int value = RtfControlTables.breakTypeCode(token.readText());

        if (value != Integer.MIN_VALUE) {
            getSectionNode().setValue(2030, Integer.valueOf(value));

            return (true);
        }

        value = RtfControlTables.lineBreakCode(token.readText());

        if (value != Integer.MIN_VALUE) {
            getSectionNode().setValue(2110, Integer.valueOf(value));

            return (true);
        }

        value = RtfControlTables.pageNumberCode(token.readText());

        if (value != Integer.MIN_VALUE) {
            getSectionNode().setValue(2010, Integer.valueOf(value));

            return (true);
        }

        // Vertical alignment uses the hand-written mapping, in which \vertal and \vertalb both
        // give 3.
        value = RtfControlTables.verticalAlignCode(token.readText());

        if (value != Integer.MIN_VALUE) {
            getSectionNode().setValue(2340, Integer.valueOf(value));

            return (true);
        }

        value = RtfControlTables.pageNumberHyphenCode(token.readText());

        if (value != Integer.MIN_VALUE) {
            getSectionNode().setValue(2020, Integer.valueOf(value));

            return (true);
        }

        value = RtfControlTables.footnotePositionCode(token.readText());

        if (value != Integer.MIN_VALUE) {
            getSectionNode().setValue(2500, Integer.valueOf(value));

            return (true);
        }

        value = RtfControlTables.footnoteRestartCode(token.readText());

        if (value != Integer.MIN_VALUE) {
            getSectionNode().setValue(2510, Integer.valueOf(value));

            return (true);
        }

        value = RtfControlTables.endnoteRestartCode(token.readText());

        if (value != Integer.MIN_VALUE) {
            getSectionNode().setValue(2610, Integer.valueOf(value));

            return (true);
        }

        value = RtfControlTables.footnoteNumberCode(token.readText());

        if (value != Integer.MIN_VALUE) {
            getSectionNode().setValue(2530, Integer.valueOf(value));

            return (true);
        }

        value = RtfControlTables.endnoteNumberCode(token.readText());

        if (value != Integer.MIN_VALUE) {
            getSectionNode().setValue(2630, Integer.valueOf(value));

            return (true);
        }

        value = RtfControlTables.sectionColumnCode(token.readText());

        if (value != Integer.MIN_VALUE) {
            getSectionNode().setValue(2430, Integer.valueOf(value));

            return (true);
        }

        return false;
    }

    /**
     * \sectd clears the section node's attributes and hands the node to the context's addElement.
     * It also drops the column selection, so a following \colw starts again at column 0 and does
     * not write to an entry chosen before the reset.
     */
    private void endSection() throws Exception {
        getSectionNode().clearAttributes();
        getContext().addElement(getSectionNode());
        currentItem = null;
    }

    /**
     * Example: 41 (1 + 8 + 32) stores 1 under 2220, false under 2230 and 1 under 2240, which the
     * writer ORs back to 41. With both 1 and 2 set, the second test overwrites 2220 with 2, so 3
     * is written back as 2; other bits, such as 4 and 16, are not kept.
     */
    private void applyLayoutFlags(int flags) throws Exception {
        if ((flags & 1) != 0)
            getSectionNode().setValue(2220, Integer.valueOf(1));

        if ((flags & 2) != 0)
            getSectionNode().setValue(2220, Integer.valueOf(2));

        if ((flags & 8) != 0)
            getSectionNode().setValue(2230, Boolean.valueOf(false));

        if ((flags & 32) != 0)
            getSectionNode().setValue(2240, Integer.valueOf(1));

    }

    /**
     * Column list under key 2380, created and stored on first use so that later calls share it.
     */
    private SpanList getColumns() throws Exception {
        Object obj = getSectionNode().getObject(2380);

        if (obj == null) {
            obj = new SpanList();
            getSectionNode().setValue(2380, obj);
        }

        return (Cast.as(obj, SpanList.class));
    }

    /**
     * Appends empty Spacing2 entries until the index is valid: for index 2 on an empty list, three
     * are added and the third is returned.
     */
    private Spacing2 getItem(int index) throws Exception {
        SpanList columns = getColumns();

        while (columns.size() <= index)
            columns.add(new Spacing2());

        return (columns.get(index));
    }

    private void ensureCurrentItem() throws Exception {
        if (currentItem == null)
            currentItem = getItem(0);
    }

    /**
     * Resolved again on every call, so when no node was given, the target follows whichever group
     * is current at that token.
     */
    private DataStyle getSectionNode() throws Exception {
        return (sectionNode != null ? sectionNode : getContext().getGroupStack().current().getSectionProps());
    }
}
