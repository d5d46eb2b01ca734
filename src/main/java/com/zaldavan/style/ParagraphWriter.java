/*
 * Turns the properties of a CharacterRun into RTF paragraph control words through the context's
 * token writer. writeParagraph checks for revision data. When it is present, it writes a stripped
 * copy of the run, then \prauth and \prdate, then an \*\oldpprops group holding the unmodified
 * properties. writeParagraphBody walks the key/value pairs and emits most of them at once.
 * Indents, direction, the key-1020 and key-1510 values and line spacing are only stored in fields
 * during the walk; after the loop they are written in a fixed order. Those fields are reset at the
 * start of every body pass.
 */
package com.zaldavan.style;

import imaging.ByteCodec;
import imaging.Conversions;

/**
 * 书写段落
 */
class ParagraphWriter {

    /**
     * Supplies the token writer, export options, rsid set, author table and document used while
     * writing.
     */
    private RtfWriterContext writerContext;
    /**
     * Set per body pass. When true, only keys 1140, 1160 and 1170 are processed, and right
     * indents, justification, line spacing and frame data are skipped.
     */
    private boolean styleOnly;
    /**
     * Collected from key 1560 and consumed by writeIndents to swap left and right in \li and \ri.
     */
    private boolean rtl;
    /**
     * Collected from key 1160 and written only by writeIndents.
     */
    private int leftIndent;
    private int rightIndent;
    //$ 行距
    private IntPoint lineSpacing;

    /**
     * Starts at 4 on each pass, is replaced by key 1510, and is written after the loop through
     * ControlWordTables.fontFamilyName.
     */
    private int alignment;

    ParagraphWriter(RtfWriterContext writerContext)
    {
        this.writerContext = writerContext;
    }

    void writeParagraph(CharacterRun tn, boolean includeStyle, boolean styleOnly) throws Exception
    {
        // The copy is cleared with clearAll3 and written first. The untouched tn is then passed to
        // writeRevisedParagraph, which re-emits all of its properties inside \*\oldpprops.
        if (tn.getRevisionProps() != null) {
            //$    克隆 段落
            CharacterRun Original = (CharacterRun) tn.copyAttributes();

            // Only the copy is altered; tn keeps its properties for the revision group.
            Original.clearAll3();
            writeParagraphBody(Original, includeStyle, styleOnly);
            writeRevisedParagraph(tn);
        } else {

            writeParagraphBody(tn, includeStyle, styleOnly);
        }
    }


    private void writeParagraphBody(CharacterRun tn, boolean includeStyle, boolean styleOnly) throws Exception
    {

        // Kept in a field because writeIndents and writeTabs read it after this point.
        this.styleOnly = styleOnly;
        // The array returned here must be handed back to releaseTabStops at the end of the pass.
        int[] activeFonts = RtfKeywordTables2.reserveTabStops(tn, true);

        // Resetting these fields matters because writeRevisedParagraph calls this method a second
        // time on the same writer.
        rtl = false;
        leftIndent = rightIndent = 0;
        lineSpacing = new IntPoint(0, 2);
        int hyphenJust = 0;
        alignment = 4;


        for (int i = 0; i < tn.size(); i++) {

            int key = tn.keyAt(i);
            // In style-only mode, keys other than the three layout keys are skipped before their
            // values are even read.
            if (styleOnly && !isLayoutProperty(key)) continue;

            Object value = tn.valueAt(i);

            switch (key) {
                case 1000:
                    // The style index is written only when the caller asks for it.
                    if (includeStyle) out().writeControlWithValue("\\s", ((Integer) value));
                    break;

                case 1020:
                    // Stored for the justification word written after the loop, where it may be
                    // inverted.
                    hyphenJust = (Integer) value;
                    break;

                case 1022:
                    // Written only for true; false produces nothing.
                    if ((Boolean) value) out().writeControlWord("\\contextualspace");
                    break;

                case 1030: // \sbys
                    out().writeFlag("\\sbys", (Boolean) value);
                    break;

                case 1040: // \keep
                    out().writeFlag("\\keep", (Boolean) value);
                    break;

                case 1050: // \keepn
                    out().writeFlag("\\keepn", (Boolean) value);
                    break;

                case 1060: // \pagebb
                    out().writeFlag("\\pagebb", (Boolean) value);
                    break;

                case 1070: // nocwrap
                    // The stored boolean is negated before being passed to writeFlag. The same
                    // inversion applies to keys 1080, 1090 and 1260.
                    out().writeFlag("\\nocwrap", !(Boolean) value);
                    break;

                case 1080: // nowwrap
                    out().writeFlag("\\nowwrap", !(Boolean) value);
                    break;

                case 1090: // \nooverflow
                    out().writeFlag("\\nooverflow", !(Boolean) value);
                    break;

                case 1100: // toplinepunct
                    out().writeFlag("\\toplinepunct", (Boolean) value);
                    break;

                case 1110: // \ilvl
                    out().writeControlWithValue("\\ilvl", (Integer) value);
                    break;

                case 1120:  // \\ls  列表的 index
                    int index = (Integer)value;
                    // The list index is passed with 0 as the comparison value for
                    // writeControlIfDiff.
                    out().writeControlIfDiff("\\ls", index, 0);
                    break;

                case 1125:  // \\pnrauth 之类的    ^_^
                    // Revision data for numbering; writeListRevision returns without output on
                    // null.
                    writeListRevision((TableStyleState) value);
                    break;

                case 1130: // \noline
                    out().writeFlag("\\noline", (Boolean) value);
                    break;

                case 1140:
                    writeTabs((TabStopMap) value);
                    break;

                case 1145:
                    out().writeFlag("\\indmirror", (Boolean) value);
                    break;

                case 1150:
                    // Right indent is stored for writeIndents, not written here.
                    rightIndent = (Integer) value;
                    break;

                case 1155:
                    out().writeControlWithValue("\\curi", (Integer) value);
                    break;

                case 1160:
                    leftIndent = (Integer) value;
                    break;

                case 1165:
                    out().writeControlWithValue("\\culi", (Integer) value);
                    break;

                case 1170:
                    out().writeControlWithValue("\\fi", (Integer) value);
                    break;

                case 1175:
                    out().writeControlWithValue("\\cufi", (Integer) value);
                    break;

                case 1200:
                    out().writeControlWithValue("\\sb", (Integer) value);
                    break;

                case 1205:
                    out().writeControlWithValue("\\lisb", (Integer) value);
                    break;

                case 1210:
                    out().writeBool("\\sbauto", (Boolean) value);
                    break;

                case 1220:
                    out().writeControlWithValue("\\sa", (Integer) value);
                    break;

                case 1225:
                    out().writeControlWithValue("\\lisa", (Integer) value);
                    break;

                case 1230:
                    out().writeBool("\\saauto", (Boolean) value);
                    break;

                case 1240: // aspalpha
                    out().writeFlag("\\aspalpha", (Boolean) value);
                    break;

                case 1250: // aspnum
                    out().writeFlag("\\aspnum", (Boolean) value);
                    break;

                case 1260: // nosnaplinegrid
                    out().writeFlag("\\nosnaplinegrid", !(Boolean) value);
                    break;

                case 1270: // adjustright
                    out().writeFlag("\\adjustright", (Boolean) value);
                    break;

                case 1280: // outlinelevel
                    out().writeControlWithValue("\\outlinelevel", Conversions.toInt(value));
                    break;

                //$ 一些不写出的段落属性
                case 1290:
                case 1292:
                case 1300:
                case 1302:
                case 1310:
                case 1420:
                case 1430:
                case 10010:
                    break;


                case 1320: // posxc
                    // The case value is ignored; the anchor comes from getShadingStyle, and 2
                    // writes no word at all.
                    int p_horiz = tn.getShadingStyle();
                    if(p_horiz != 2)
                        out().writeControlWord(ControlWordTables.horizAnchorName(p_horiz));
                    break;

                case 1330: // posyb
                    // Like key 1320, the value comes from the run (getShadingPattern) rather than
                    // the entry, and a word is always written.
                    int p_vert = tn.getShadingPattern();
                    out().writeControlWord(ControlWordTables.vertAnchorName(p_vert));
                    break;

                case 1340: // dxfrtext
                    // Frame-related keys such as this one, 1480, 1490, 1500 and 1520 are written
                    // only when the run has direct properties.
                    if (tn.hasDirectProperties())
                        out().writeControlWord(RtfKeywordTables2.wrapTypeToKeyword((Integer) value));
                    break;


                case 1350:
                    out().writeControlWord("\\brdrt");
                    // Each border keyword is followed directly by the border details that
                    // BorderWriter2 writes.
                    BorderWriter2.writeBorder(writerContext, (LineFormat2) value);
                    break;

                case 1360:
                    out().writeControlWord("\\brdrl");
                    BorderWriter2.writeBorder(writerContext, (LineFormat2) value);
                    break;

                case 1370:
                    out().writeControlWord("\\brdrb");
                    BorderWriter2.writeBorder(writerContext, (LineFormat2) value);
                    break;

                case 1380:
                    out().writeControlWord("\\brdrr");
                    BorderWriter2.writeBorder(writerContext, (LineFormat2) value);
                    break;


                case 1390:
                    out().writeControlWord("\\brdrbtw");
                    BorderWriter2.writeBorder(writerContext, (LineFormat2) value);
                    break;

                case 1400:
                    out().writeControlWord("\\brdrbar");
                    BorderWriter2.writeBorder(writerContext, (LineFormat2) value);
                    break;

                case 1410: // hyphpar
                    // writeToggle receives the negated value, as with the wrap flags.
                    out().writeToggle("\\hyphpar", !(Boolean) value);
                    break;

                case 1440: // dropcapt
                    out().writeControlIfDiff("\\dropcapt", Conversions.toInt(value), 0);
                    break;

                case 1450: // dropcapli
                    out().writeControlWithValue("\\dropcapli", (Integer) value);
                    break;


                case 1460:
                    BackgroundInfo background = (BackgroundInfo) value;
                    // The pattern name is derived from the BackgroundInfo itself and passed along
                    // with the three shading keywords.
                    RtfBorderWriter.writeBorder(writerContext, background, "\\shading", "\\cbpat", "\\cfpat", ControlWordTables.patternName(background.getPattern()));
                    break;

                case 1470:
                    // Exactly one of the two words is emitted: true gives \widctlpar and false
                    // gives \nowidctlpar.
                    if ((Boolean) value) out().writeFlag("\\widctlpar", true);
                    else
                        out().writeFlag("\\nowidctlpar", true);
                    break;

                case 1480:
                    /////
                    //  文本方向
                    ////////////////////////////////////////////////////////////////////////////////
                    if (tn.hasDirectProperties())
                        out().writeControlWord(ControlWordTables.textDirectionName((Integer
                                ) value));
                    break;

                case 1490:
                    if (tn.hasDirectProperties())
                        out().writeControlWithValue("\\dfrmtxty", (Integer) value);
                    break;

                case 1500:
                    if (tn.hasDirectProperties())
                        out().writeControlWithValue("\\dfrmtxtx", (Integer) value);
                    break;


                case 1510:
                    // Stored for the word written after the loop.
                    alignment = (Integer) value;
                    break;

                case 1520: // abslock
                    if (tn.hasDirectProperties())
                        out().writeBool("\\abslock", (Boolean) value);
                    break;

                case 1560: // rtlpar
                    // Stored for the direction word and the indent swap done after the loop.
                    rtl = (Boolean) value;
                    break;

                case 1580: // pararsid
                    int rsid = (Integer) value;
                    // The rsid is recorded in the context's rsid set as well as written.
                    writerContext.getRsids().addRsid(rsid);
                    out().writeControlWithValue("\\pararsid", rsid);
                    break;

                //////
                //  段落组 在 \pgptbl 中的序号
                ////////////////////////////////////////////////////////////////////////////////
                case 1585:
                    // The value is a key into the annotation tree, and its position is written
                    // 1-based. For example, a key stored at index 0 gives \ipgp1, matching the
                    // numbering used by PgpTableWriter.
                    int index2 = writerContext.getDocument().getAnnotations().indexOfKey((Integer) value) + 1;
                    out().writeControlWithValue("\\ipgp", index2);
                    break;

                case 1590: // txdirection
                    out().writeControlWord(RtfKeywordTables2.formatTextboxTwoWay((Integer) value));

                    break;

                case 1650:
                    // Width is the spacing amount and height selects the mode; see
                    // writeLineSpacing.
                    lineSpacing = (IntPoint) value;
                    break;

                case 1660: // absnoovrlp
                    out().writeBool("\\absnoovrlp", (Boolean) value);
                    break;

                // Keys without a case produce no output, whether or not verbose is set.
                default:
                    if(verbose) {

                    }
            }
        }

        /////////////////////////////////////////////////////////////////////////////
        if (!styleOnly && !writerContext.getOptions().isExportCompactSize())
            out().writeControlWord(rtl ? "\\rtlpar" : "\\ltrpar");

        /////////////////////////////////////////////////////////////////////////////
        writeIndents();

        // The direction word, skipped for style-only output and compact export, and the indents
        // are written before this block. Justification, the key-1510 word, line spacing and frame
        // position and size follow only for full paragraph output.
        if (!styleOnly) {

            if (tn.isNoAutoHyphen())
                hyphenJust = CharacterRun.invertJustification(hyphenJust);

            /////////////////////////////////////////////////////////////////////////////
            out().writeControlWord(ControlWordTables.alignmentName(hyphenJust));
            // The key-1510 value, defaulting to 4, is mapped through fontFamilyName here.
            out().writeControlWord(ControlWordTables.fontFamilyName(alignment));

            /////////////////////////////////////////////////////////////////////////////
            writeLineSpacing();

            /////////////////////////////////////////////////////////////////////////////
            writeFramePosition(tn);
            writeFrameSize(tn);
        }

        // Returns the array obtained from reserveTabStops at the start of the pass.
        RtfKeywordTables2.releaseTabStops(tn, activeFonts);
    }

    //////
    //  编辑
    /////////////////////////////////////////////////////////////////////////////////////////
    private void writeRevisedParagraph(CharacterRun tn) throws Exception
    {
        // The author is written as its index in the context's author table, and the date in the
        // packed form from packDate.
        RevisionProperties rp = tn.getRevisionProps();
        out().writeControlWithValue("\\prauth", writerContext.getAuthors().indexOfAuthor(rp.getAuthor()));
        out().writeControlWithValue("\\prdate", RtfKeywordTables2.packDate(rp.getDate()));
        out().lineBreak();

        //$    这个就是旧的 paragraph 属性
        out().openGroupWithWord("\\*\\oldpprops");
        // The nested pass always uses includeStyle true and styleOnly false, whatever the outer
        // call used. It does not recurse, because writeParagraphBody never looks at revision
        // props.
        out().writeControlWord("\\pard");
        writeParagraphBody(tn, true, false);
        out().endGroup();
    }

    //////
    //  写 缩进
    /////////////////////////////////////////////////////////////////////////////////////
    private void writeIndents() throws Exception
    {
        // With rtl set, the visual words swap while \lin and \rin stay logical. For example, left
        // 100 and right 200 give \li200 \lin100 \ri100 \rin200.
        out().writeControlWithValue("\\li", rtl ? rightIndent : leftIndent);
        out().writeControlWithValue("\\lin", leftIndent);
        // Style-only output carries only the left indent pair.
        if (!styleOnly) {
            out().writeControlWithValue("\\ri", rtl ? leftIndent : rightIndent);
            out().writeControlWithValue("\\rin", rightIndent);
        }
    }

    //////
    //  行 间距
    /////////////////////////////////////////////////////////////////////////////////////////
    private void writeLineSpacing() throws Exception
    {
        // A width of 0, including the default (0, 2), writes nothing.
        if (lineSpacing.getWidth() == 0) return;
        switch(lineSpacing.getHeight()) {

            // Mode 1 writes the width negated with \slmult0, so 240 becomes \sl-240\slmult0. Mode
            // 2 writes \sl240\slmult1, and any other mode writes \sl240\slmult0.
            case 1:
                out().writeControlWithValue("\\sl", -lineSpacing.getWidth());
                out().writeControlWord("\\slmult0");
                break;

            case 2:
                out().writeControlWithValue("\\sl", lineSpacing.getWidth());
                out().writeControlWord("\\slmult1");
                break;

            default:
                out().writeControlWithValue("\\sl", lineSpacing.getWidth());
                out().writeControlWord("\\slmult0");
        }
    }

    private void writeTabs(TabStopMap tabs) throws Exception
    {
        for (int i = 0; i < tabs.getCount(); i++) {
            TabStop tab = tabs.getTab(i);

            // Left and bar tabs write no alignment word; bar tabs are told apart by \tb below.
            switch (tab.getAlignment()) {
                case TabAlignment.CENTER:
                    out().writeControlWord("\\tqc");
                    break;
                case TabAlignment.RIGHT:
                    out().writeControlWord("\\tqr");
                    break;
                case TabAlignment.DECIMAL:
                    out().writeControlWord("\\tqdec");
                    break;
            }

            // The \jclisttab flag follows the style-only setting of the current pass.
            out().writeFlag("\\jclisttab", styleOnly);
            out().writeControlWord(ControlWordTables.tabLeaderName(tab.getLeader()));
            // The raw position is written unchanged after \tb for bar tabs and after \tx for all
            // others.
            out().writeControlWithValue(tab.getAlignment() == TabAlignment.BAR ? "\\tb" : "\\tx", tab.getRawPosition());
        }
    }

    ///////
    //  写 框架位置
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void writeFramePosition(CharacterRun tn) throws Exception
    {
        writeFrameX(tn);
        writeFrameY(tn);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    private void writeFrameX(CharacterRun tn) throws Exception
    {
        // A negative offset selects \posnegx, and the signed value is passed unchanged.
        if (tn.hasStartChars())
            out().writeControlWithValue(tn.getStartChars() < 0 ? "\\posnegx" : "\\posx", tn.getStartChars());

        // A horizontal reference of 0 writes no word.
        if (tn.hasIndentStart() && tn.getIndentStart() != 0)
            out().writeControlWord(ControlWordTables.horizPosName(tn.getIndentStart()));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    private void writeFrameY(CharacterRun tn) throws Exception
    {
        // Mirrors writeFrameX: a negative value selects \posnegy.
        if (tn.hasEndChars())
            out().writeControlWithValue(tn.getEndChars() < 0 ? "\\posnegy" : "\\posy", tn.getEndChars());

        if (tn.hasIndentEnd() && tn.getIndentEnd() != 0)
            out().writeControlWord(ControlWordTables.vertPosName(tn.getIndentEnd()));
    }

    ///////
    //  尺寸
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    private void writeFrameSize(CharacterRun tn) throws Exception
    {
        // Frame size is written only for runs with direct properties.
        if (!tn.hasDirectProperties()) return;

        if (tn.hasPositionOffset())
            out().writeControlWithValue("\\absw", tn.getPositionOffset());

        if (tn.hasFrameWrap()) {
            // A missing anchor counts as 2, which writes \absh0. Anchor 0 writes the wrap value as
            // is, and anchor 1 negates it, so 300 becomes \absh-300.
            int anchor = tn.hasFrameAnchor() ? tn.getFrameAnchor() : 2;
            switch(anchor) {

                case 0 :
                    out().writeControlWithValue("\\absh", tn.getFrameWrap());
                    break;

                case 1:
                    out().writeControlWithValue("\\absh", -tn.getFrameWrap());
                    break;

                default:
                    out().writeControlWithValue("\\absh", 0);
            }
        }
    }

    //////
    //  列表补丁
    //////////////////////////////////////////////////////////////////////////////////////////
    private void writeListRevision(TableStyleState data) throws Exception
    {
        // Null data writes nothing, not even author or date.
        if (data == null) return;

        out().writeControlWithValue("\\pnrauth", writerContext.getAuthors().indexOfAuthor(data.getAuthor()));
        out().writeControlWithValue("\\pnrdate", RtfKeywordTables2.packDate(data.getDate()));

        // A dirty entry writes only \pnrnot1. Otherwise four byte blocks follow only when custom
        // widths exist, and in any other case just the author and date are written.
        if (data.isDirty()) out().writeControlWord("\\pnrnot1");
        else if (data.hasCustomWidths())
        {
            out().writeControlWord("\\pnrstart0");
            // The title length goes out as its two low bytes, low first. A length of 300 gives 44
            // and then 1.
            out().writeControlWithValue("\\pnrxst", data.getTitle().length() & 0xff);
            out().writeControlWithValue("\\pnrxst", (data.getTitle().length() >> 8) & 0xff);

            ////
            //  这里是写 title 标题之类的啊 而且 unicode
            ///////////////////////////////////////////////////////////////////////////
            byte[] array = ByteCodec.getUnicode().encode(data.getTitle());
            // Each encoded byte becomes its own \pnrxst. The stop count adds the two length bytes
            // to the encoded length.
            for (int i = 0; i < array.length; i++)
                out().writeControlWithValue("\\pnrxst", array[i] & 0xff);

            out().writeControlWithValue("\\pnrstop", array.length + 2);

            //////
            //  写 标记什么的
            //////////////////////////////////////////////////////////////////////////
            out().writeControlWord("\\pnrstart1");
            // Exactly nine flag bytes are written, so the flags array must hold at least nine
            // entries.
            for (int i = 0; i < 9; i++)
                out().writeControlWithValue("\\pnrrgb", data.getFlags()[i] & 0xff);

            out().writeControlWithValue("\\pnrstop", 9);

            out().writeControlWord("\\pnrstart2");
            // Each of the nine widths is written as two bytes, low first, which gives the 18 in
            // the stop count.
            for (int i = 0; i < 9; i++) {
                int value = Conversions.toInt(data.getWidths()[i]);
                out().writeControlWithValue("\\pnrnfc", value & 0xff);
                out().writeControlWithValue("\\pnrnfc", (value >> 8) & 0xff);
            }
            out().writeControlWithValue("\\pnrstop", 18);

            ///////
            //  写列表
            ////////////////////////////////////////////////////////////////////////////////
            out().writeControlWord("\\pnrstart3");
            // Each of the nine heights is written as four bytes, low first, which gives the 36 in
            // the stop count.
            for (int i = 0; i < 9; i++) {

                int height = data.getHeights()[i];
                out().writeControlWithValue("\\pnrpnbr", height & 0xff);
                out().writeControlWithValue("\\pnrpnbr", (height >> 8) & 0xff);
                out().writeControlWithValue("\\pnrpnbr", (height >> 16) & 0xff);
                out().writeControlWithValue("\\pnrpnbr", (height >> 24) & 0xff);
            }
            out().writeControlWithValue("\\pnrstop", 36);
        }
    }

    ////
    //  属性 是否 布局相关
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    private static boolean isLayoutProperty(int key)
    {
        // Tabs (1140), left indent (1160) and first-line indent (1170) are the only keys written
        // in style-only mode.
        switch(key) {

            case 1140:
            case 1160:
            case 1170:
                return true;
            default:
                return false;
        }
    }

    /**
     * The token writer is fetched from the context on every call instead of being cached.
     */
    private RtfTokenWriter out() {return writerContext.getTokenWriter();}

    /**
     * Shared by all instances and read only in the default branch of the property switch.
     */
    static     boolean verbose = false;
}
