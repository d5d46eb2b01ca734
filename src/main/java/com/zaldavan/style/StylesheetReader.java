/*
 * Parses a binary stylesheet from the word stream into a NodeCollection. readStylesheet sets
 * wordStream, which every other read method uses, so it is the entry point. It reads the header
 * (style count, base-definition size, fixed style count and default font indexes), then optional
 * style descriptors and two default property blocks, then each style definition in turn. The sprm
 * readers built in the constructor decode the property bytes. alignToWord keeps block starts at
 * even offsets from each definition's start. Most format problems become warnings through the
 * listener, while lengths that run past the stream end throw.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.ByteSink;
import imaging.Checks;
import imaging.DateTimeValue;
import imaging.StringUtils2;

class StylesheetReader {
    private ParagraphSprmHandler sttbReader;
    private SprmReader2 listReader;
    private TableSprmReader tableReader;

    private FontLookup styleContext;
    private NameTable2 stringTable;
    private StyleFlags2 latentStyles = new StyleFlags2();
    private CharToken fontTable = new CharToken();
    private ChangeListener listener;
    private BinaryReader wordStream;
    private NodeCollection styleSheet;

    StylesheetReader(ParseContext2 context, NodeCollection styleSheet) throws Exception {
        // Font names, the name table and the listener come from the parse context; readStylesheet
        // later replaces the listener with its own argument.
        this.styleContext = context.charsets;
        this.stringTable = context.handler;
        this.listener = context.options;
        this.styleSheet = styleSheet;
        sttbReader = new ParagraphSprmHandler(context);
        listReader = new SprmReader2(context);
        tableReader = new TableSprmReader(context);
    }

    void readStylesheet(BinaryReader wordStream, StreamContext stream, ChangeListener listener) throws Exception {
        this.listener = listener;
        // A stylesheet section of zero length only produces a warning and leaves styleSheet
        // untouched.
        if (stream.sttb.stshf.second == 0) {
            reportWarning("Document contains empty stylesheet.");
            return;
        }
        this.wordStream = wordStream;
        wordStream.getStream().seek(stream.sttb.stshf.first);
        // stshiSize counts the header bytes after this length field, so startPos + stshiSize marks
        // where style definitions begin.
        int stshiSize = wordStream.readUnsignedShort() & 0xffff;
        long startPos = wordStream.getStream().position();
        int styleCount = wordStream.readUnsignedShort() & 0xffff;
        int stdBaseSize = wordStream.readUnsignedShort() & 0xffff;
        wordStream.readUnsignedShort();
        int fixedStyleCount = wordStream.readUnsignedShort() & 0xffff;
        int ver = wordStream.readUnsignedShort() & 0xffff;
        // Any value other than 0x000f discards the whole stylesheet: styles are cleared and style
        // 0's character attributes are emptied.
        if (ver != 0x000f) {
            reportWarning("Invalid fixed styles count, ignore whole stylesheet.");
            styleSheet.clearStyles();
            styleSheet.getStyle(0, false).getCharProps().clearAttributes();
            return;
        }
        wordStream.readUnsignedShort();

        BorderProperties defaults = styleSheet.getDefaults();
        // Three font indexes are resolved by name through styleContext. The complex font gets the
        // default name unless a fourth index still fits before endPos.
        defaults.setAsciiFont(styleContext.nameAt(wordStream.readShort()));
        defaults.setEastAsiaFont(styleContext.nameAt(wordStream.readShort()));
        defaults.setHighAnsiFont(styleContext.nameAt(wordStream.readShort()));
        defaults.setComplexFont(BorderProperties.getDefaultFontName());

        long endPos = startPos + stshiSize;

        if (wordStream.getStream().position() < endPos) {
            defaults.setComplexFont(styleContext.nameAt(wordStream.readShort()));
        }

        // Descriptors are read only when header bytes remain, preceded by resetStyles when
        // fixedStyleCount is at most 156. With no bytes left, only resetDefaults runs.
        if (wordStream.getStream().position() < endPos) {
            if (fixedStyleCount <= 156)
                styleSheet.getStyleFlags().resetStyles();
            readStyleDescriptors(fixedStyleCount);
        } else {
            styleSheet.getStyleFlags().resetDefaults();
        }
        if (wordStream.getStream().position() < endPos)
            readTables();
        // Forcing the position to endPos skips any header fields not read above, so definitions
        // start right after the header.
        wordStream.getStream().setPosition(endPos);
        readStyles(stream, styleCount, stdBaseSize);
        // The same 156 limit decides whether descriptor values are copied onto the styles just
        // read.
        if (fixedStyleCount <= 156)
            applyBaseStyles();
    }

    /**
     * For each style except built-in index 0x41, copies hidden, locked and priority from the
     * descriptor stored for its built-in index; styles with no descriptor are skipped. When the
     * descriptor's shown bit is set, the style's autoRedefine and personal settings are cleared,
     * along with the descriptor's flag and shown bits.
     */
    private void applyBaseStyles() {
        StyleFlags flags = styleSheet.getStyleFlags();
        for (ListNode2 style : styleSheet) {
            if (style.getBuiltinIndex() == 0x41)
                continue;
            StyleEntry entry = flags.getBorders().valueAt(style.getBuiltinIndex());
            if (entry == null)
                continue;
            style.setHidden(entry.isHidden());
            style.setLocked(entry.isLocked());
            style.setOutlineLevelValue(entry.getPriority());
            if (entry.isShown()) {
                style.setAutoRedefine(false);
                style.setPersonal(false);
                entry.setFlag(false);
                entry.setShown(false);
            }
        }
    }

    private void readStyleDescriptors(int count) throws Exception {
        wordStream.readUnsignedShort();
        StyleFlags flags = styleSheet.getStyleFlags();
        for (int istd = 0; istd < count; istd++) {
            int bits = wordStream.readInt();
            // Each descriptor is one 32-bit word: bits 0x1, 0x8, 0x2 and 0x4 become booleans and
            // bits 4–15 a 12-bit value. For example, 0x35 sets the 0x1 and 0x4 booleans and gives
            // the value 3.
            StyleEntry entry = new StyleEntry(
                    istd, (bits & 0x1) != 0, (bits & 0x8) != 0, (bits & 0x2) != 0,
                    (bits >> 4) & 0xFFF, (bits & 0x4) != 0);
            // Only descriptors for which flags.matches is false are stored through putAttribute.
            if (!flags.matches(entry))
                flags.getBorders().putAttribute(entry);
        }
    }

    private void readTables() throws Exception {
        // The first block loads default character properties with fontTable, and keys 190 and 350
        // are then set on the defaults. The second block goes through
        // sttbReader.readParagraphBytes together with latentStyles.
        byte[] bs = readTableBytes();
        listReader.loadWithFlags(bs, styleSheet.getDefaults(), fontTable);
        styleSheet.getDefaults().setValue(190);
        styleSheet.getDefaults().setValue(350);
        byte[] tableBytes = readTableBytes();
        CharacterRun run = new CharacterRun();
        sttbReader.readParagraphBytes(tableBytes, run, latentStyles);
    }

    private byte[] readTableBytes() throws Exception {
        int length = wordStream.readInt();
        ByteSink stream = wordStream.getStream();
        // A negative length, or one beyond the bytes left in the stream, throws before anything is
        // read.
        if (length < 0 || length > stream.length() - stream.position())
            throw new IllegalStateException("Invalid table length in stylesheet.");
        return wordStream.readBytes(length);
    }

    private void readStyles(StreamContext stream, int styleCount, int stdBaseSize) throws Exception {
        // Strings use the extended form unless the stream is flagged as pre-Word97.
        boolean extended = !stream.isPreWord97();
        int endOffset = stream.sttb.stshf.first + stream.sttb.stshf.second;
        // Reading ends at styleCount or at the end of the stylesheet section, whichever comes
        // first. A corrupt definition reports a warning and stops the loop, so later styles are
        // not added.
        for (int istd = 0; (istd < styleCount) && (wordStream.getStream().position() < endOffset); istd++)
            if (!readStyle(istd, stdBaseSize, extended)) {
                reportWarning(StringUtils2.format("Style definition for Istd 0x{0:x2} is corrupt, rest of stylesheet is ignored.", istd));
                break;
            }
    }

    private boolean readStyle(int istd, int stdBaseSize, boolean extended) throws Exception {
        int cbStd = wordStream.readUnsignedShort() & 0xffff;
        // A zero cbStd is an empty slot: no style is created and reading continues with the next
        // istd.
        if (cbStd == 0)
            return true;
        int start = (int) wordStream.getStream().position();
        ListNode2 style = readStyleHeader(istd);
        if (style == null)
            return false;
        int extraFlag = 0;
        // Fields past the 10-byte base are read only when stdBaseSize exceeds 10. They are the
        // following index (0 becomes 4095), the 0x1000 bit that allows extra data, a 32-bit table
        // index, and an outline level from bits 4–15.
        if (stdBaseSize > 10) {
            int flags = wordStream.readUnsignedShort() & 0xffff;
            style.setFollowingIndex(flags & 0xfff);
            if (style.getFollowingIndex() == 0)
                style.setFollowingIndex(4095);
            extraFlag = ((flags & 0x1000) != 0) ? 1 : 0;

            style.setTableIndexValue(wordStream.readInt());
            int outlineLevel = wordStream.readUnsignedShort() & 0xffff;
            style.setOutlineLevelValue((outlineLevel >> 4) & 0xfff);
        }
        // Seeking to start + stdBaseSize skips base bytes not parsed above, and the name then
        // starts at an even offset.
        wordStream.getStream().setPosition(start + stdBaseSize);
        alignToWord(wordStream.getStream(), start);

        String s = PayloadIo.readPrefixedString(wordStream, extended, true);
        int read = (int) wordStream.getStream().position() - start;

        // A name that ends past cbStd marks the style as corrupt. The stream is still moved to the
        // definition's end before false stops readStyles.
        if (read > cbStd) {
            wordStream.getStream().setPosition(start + cbStd);
            alignToWord(wordStream.getStream(), start);
            return false;
        }
        // The name field may hold comma-separated names. The first becomes the style name and the
        // rest go to addStyle as baseNames, so "Heading,H1,Head" gives "Heading" and ["H1",
        // "Head"].
        String[] ss = StringUtils2.splitOnChar(s, ',');
        style.setNameQuietly(ss[0]);

        // Property blocks are read only when bytes remain after the name, and key 10010 is then
        // removed from both property sets.
        if (read < cbStd) {
            readStyleGrpprls(style, start, cbStd - read);
            style.getCharProps().removeKey(10010);
            style.getParagraphProps().removeKey(10010);
            alignToWord(wordStream.getStream(), start);
            // Bytes left after the blocks are parsed by readStyleProperties when extraFlag was
            // set; otherwise a warning is reported.
            if (((start + cbStd) - (int) wordStream.getStream().position()) > 0)
                if (extraFlag != 0)
                    readStyleProperties(style, start);
                else
                    reportWarning(StringUtils2.format("Invalid extra data in style '{0}', ignored.", style.getName()));
        }
        // Seeking to start + cbStd makes the next definition start in the right place, whatever
        // the block readers consumed.
        wordStream.getStream().setPosition(start + cbStd);
        alignToWord(wordStream.getStream(), start);

        String[] baseNames = new String[ss.length - 1];
        System.arraycopy(ss, 1, baseNames, 0, baseNames.length);

        // A style with built-in index 0 has its next index forced to 4095, with a warning.
        if (style.getBuiltinIndex() == 0 && style.getNextIndex() != 4095) {
            reportWarning("Normal style is based on other style which is not allowed, corrected.");
            style.setNextIndex(4095);
        }
        styleSheet.addStyle(style, baseNames);
        return true;
    }

    /**
     * Acts only when the first 16-bit value is positive. It then reads a date and a name index.
     * Type-1 styles re-read their paragraph properties and every style re-reads its character
     * properties, each time wrapping the previous values with name and date in RevisionProperties.
     */
    private void readStyleProperties(ListNode2 style, int start) throws Exception {
        if (wordStream.readShort() > 0) {
            wordStream.readUnsignedShort();
            DateTimeValue date = DateCodec.readDate(wordStream);
            short index = wordStream.readShort();
            String name = stringTable.nameAt(index);
            if (style.getType() == 1) {
                alignToWord(wordStream.getStream(), start);
                // The properties are copied before clearing so they survive as the revision's
                // earlier values.
                CharacterRun run = (CharacterRun) style.getParagraphProps().copyAttributes();
                style.getParagraphProps().clearAttributes();
                readTableStyleGrpprl(style.getParagraphProps());
                style.getParagraphProps().setRevisionProps(new RevisionProperties(run, name, date));
            }
            alignToWord(wordStream.getStream(), start);
            BorderProperties props = (BorderProperties) style.getCharProps().copyAttributes();
            style.getCharProps().clearAttributes();
            readParagraphStyleGrpprl(style.getCharProps());
            style.getCharProps().setRevisionProps(new RevisionProperties(props, name, date));
        }
    }

    private ListNode2 readStyleHeader(int istd) throws Exception {
        ListNode2 style = null;
        int word1 = wordStream.readUnsignedShort() & 0xffff;
        // Low 12 bits of the first word are the built-in id, with 0x2000 and 0x4000 as the linked
        // and text flags. For the second word, 0x0031 gives type 1 and next index 3.
        int stdId = (word1 & 0xfff);
        boolean linked = (word1 & 0x2000) != 0;
        boolean hasText = (word1 & 0x4000) != 0;
        int word2 = wordStream.readUnsignedShort() & 0xffff;
        int styleType = (word2 & 0xf);
        // Types above 4 yield null, which readStyle treats as a corrupt definition.
        if (styleType > 4)
            reportWarning(StringUtils2.format("Invalid style type value 0x{0:x2}, style is ignored.", styleType));
        else {
            style = ListNode2.create(styleType, istd, stdId, null);
            style.setNextIndex((word2 >> 4) & 0xfff);
            style.hasLinkedStyle = linked;
            style.hasTextFlag = hasText;
            // Bits 4–15 of the third word give the linked index; the fourth word is skipped.
            style.setLinkedIndex(((wordStream.readUnsignedShort() & 0xffff) >> 4) & 0xfff);
            wordStream.readUnsignedShort();
            int flags = wordStream.readUnsignedShort() & 0xffff;
            style.setUnhideWhenUsed((flags & 0x1) != 0);
            style.setQuickFormat((flags & 0x2) != 0);
            // Semi-hidden is set when either bit 0x4 or bit 0x8 is set.
            style.setSemiHidden((flags & 0xc) != 0);
            style.setPersonalCompose((flags & 0x10) != 0);
            style.setPersonalReply((flags & 0x20) != 0);
            style.setRsidFlag((flags & 0x40) != 0);
            style.setAutoRedefine((flags & 0x100) != 0);
            style.setHidden((flags & 0x200) != 0);
            style.hasParaFlag = (flags & 0x400) != 0;
            style.setPersonal((flags & 0x800) != 0);
            style.setLocked((flags & 0x1000) != 0);
        }
        return style;
    }

    private void readStyleGrpprls(ListNode2 style, int start, int remaining) throws Exception {
        int pos = (int) wordStream.getStream().position();
        int found = 0;
        // Each type reads its property blocks in a fixed order, every block starting word-aligned.
        // Type 1 reads paragraph then character properties, type 2 only character properties, type
        // 3 three blocks into the Sheet, and type 4 one paragraph block. found stays 0, giving a
        // warning, when type 1 has under 6 bytes, type 2 has under 2, or type 1 or 3 runs out
        // before its last block.
        switch (style.getType()) {
            case 1:
                if (remaining >= 6) {
                    alignToWord(wordStream.getStream(), start);
                    readTableStyleGrpprl(style.getParagraphProps());
                    if ((wordStream.getStream().position() - pos) < remaining) {
                        alignToWord(wordStream.getStream(), start);
                        readParagraphStyleGrpprl(style.getCharProps());
                        found = 1;
                    }
                }
                break;
            case 2:
                if (remaining >= 2) {
                    alignToWord(wordStream.getStream(), start);
                    readParagraphStyleGrpprl(style.getCharProps());
                    found = 1;
                }
                break;
            case 3: {
                Sheet sheet = (Sheet)style;
                alignToWord(wordStream.getStream(), start);
                readParagraphGrpprl(sheet);
                if ((wordStream.getStream().position() - pos) < remaining) {
                    alignToWord(wordStream.getStream(), start);
                    readTableGrpprl(sheet);
                    if ((wordStream.getStream().position() - pos) < remaining) {
                        alignToWord(wordStream.getStream(), start);
                        readCharacterGrpprl(sheet);
                        found = 1;
                    }
                }
                break;
            }
            case 4:
                alignToWord(wordStream.getStream(), start);
                readTableStyleGrpprl(style.getParagraphProps());
                found = 1;
                break;
            default:
                throw new IllegalStateException("Unknown style type.");
        }
        if (found == 0)
            reportWarning(StringUtils2.format("Style definition for Istd 0x{0:x2} is corrupt, ignored.", style.getIndexValue()));
    }

    private void readParagraphGrpprl(Sheet sheet) throws Exception {
        ByteArrayData data = new ByteArrayData(wordStream);
        tableReader.readTable(data.getData(), sheet);
    }

    private void readCharacterGrpprl(Sheet sheet) throws Exception {
        BorderEntry record = new BorderEntry(wordStream, false);
        listReader.loadWithDocument(record.getData(), sheet);
    }

    private void readTableGrpprl(Sheet sheet) throws Exception {
        ExtendedRecord record = new ExtendedRecord(wordStream, false);
        sttbReader.loadContext(record.getData(), sheet);
    }

    private void readTableStyleGrpprl(CharacterRun run) throws Exception {
        ExtendedRecord record = new ExtendedRecord(wordStream, false);
        sttbReader.readRecord(record, run, latentStyles);
    }

    private void readParagraphStyleGrpprl(BorderProperties props) throws Exception {
        BorderEntry record = new BorderEntry(wordStream, false);
        listReader.loadWithFlags(record.getData(), props, fontTable);
    }

    /**
     * Moves one byte forward when the offset from start is odd, first extending the stream if it
     * is too short. With start 100, position 107 becomes 108.
     */
    static void alignToWord(ByteSink stream, int start) throws Exception {
        if (Checks.isOdd(((int) stream.position() - start))) {
            int next = (int) stream.position() + 1;
            if (stream.length() < next)
                stream.setLength(next);
            stream.setPosition(next);
        }
    }

    /**
     * Nothing is reported when no listener is set; each warning is tagged as unexpected content
     * from a DOC source.
     */
    private void reportWarning(String message) {
        if (listener != null)
            listener.onChange(new WarningInfo(WarningType.UNEXPECTED_CONTENT,
                    WarningSource.DOC, message));
    }

    static boolean ignoreErrors = false;
}
