/*
 * Reads mail merge settings from a binary stream into a MailMergeOptions handler, taking positions
 * and lengths from sections of a StreamContext. read stores its arguments in fields that the
 * helpers use, decodes one fixed-layout record from whichever of two sections is non-empty, and
 * then reads a run of typed, length-prefixed records that fill the handler's Style. Nested groups
 * inside those records are lists of tag/operand pairs that end at tag 0.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.Checks;
import imaging.ByteCodec;
import java.util.ArrayList;

class PropertyReader {
    private BinaryReader reader;
    private StreamContext fib;
    private NameTable styles;
    private MailMergeOptions handler;

    void read(BinaryReader reader, StreamContext fib, NameTable styles, MailMergeOptions handler) throws Exception {
        this.reader = reader;
        this.fib = fib;
        this.styles = styles;
        this.handler = handler;

        // The newer section wins whenever its length is positive and the other serves only as a
        // fallback. Neither is read when both lengths are zero.
        if (this.fib.flagGroup.pmsNew.second > 0) {
            applySprms(this.fib.flagGroup.pmsNew);
        } else if (this.fib.sttb.pms.second > 0) {
            applySprms(this.fib.sttb.pms);
        }

        readOperations();
    }

    private void applySprms(CountedSection section) throws Exception {
        int start = section.first;
        int length = section.second;
        if (length == 0) {
            return;
        }

        reader.getStream().setPosition(start);
        // end marks where this record stops. The optional trailing int at the end of the method is
        // read only if the position has not reached it.
        int end = start + length;

        short flags = reader.readShort();
        // Example: flags 0x002C has bit 2 set and bit 1 clear, so only the format entry applies,
        // and (0x2C & 0x78) >> 3 gives a size of 5.
        int hasWidth = (flags & 0x2) != 0 ? 1 : 0;
        int hasFormat = (flags & 0x4) != 0 ? 1 : 0;

        handler.setSize((flags & 0x78) >> 3);
        handler.setVisible((flags & 0x400) == 0);
        // The mask keeps the top three bits of the short, so the offset is 0 to 7 even though the
        // short is sign-extended.
        handler.setOffset((flags & 0xE000) >> 13);

        int formatIndex = reader.readUnsignedByte() & 0xff;
        int widthIndex = reader.readUnsignedByte() & 0xff;
        // Only two entries follow, so each selector that is used must be 0 or 1.
        if ((hasFormat != 0 && formatIndex >= 2) || (hasWidth != 0 && widthIndex >= 2)) {
            throw new IllegalStateException("Unexpected sprm index.");
        }

        handler.setMode(reader.readInt());

        // Both entries are always read, whether or not either is used, so the stream stays aligned
        // for the fields after them.
        Sprm[] sprms = new Sprm[2];
        sprms[0] = new Sprm(reader);
        sprms[1] = new Sprm(reader);

        if (hasWidth != 0) {
            Sprm sprm = sprms[widthIndex];

            handler.setWidth(sprm.kind);
            handler.setTitle(styles.getName(sprm.value));
            handler.setEnabled(sprm.flags);

            // Spacing and margin here, and padding and border below, are applied only when the
            // handler's width is zero.
            if (handler.getWidth() == 0) {
                handler.setSpacing(sprm.first);
                handler.setMargin(sprm.second);
            }
        }

        if (hasFormat != 0) {
            Sprm sprm = sprms[formatIndex];

            handler.setFormat(styles.getName(sprm.value));

            if (handler.getWidth() == 0) {
                handler.setPadding(sprm.first);
                handler.setBorder(sprm.second);
            }
        }

        short flags1 = reader.readShort();
        handler.setHidden((flags1 & 0x1) != 0);

        // Bits 1 and 2 give 0 to 3, so the level is 1 to 4; for example, flags1 0x0004 gives level
        // 3.
        handler.setLevel(((flags1 & 0x6) >> 1) + 1);

        int hasBit4 = (flags1 & 0x10) != 0 ? 1 : 0;
        int hasBit7 = (flags1 & 0x80) != 0 ? 1 : 0;

        // Locked only when bits 4 and 7 are both clear; for example, 0x0010 leaves it unlocked.
        handler.setLocked(hasBit4 == 0 && hasBit7 == 0);

        short stringsFlag = reader.readShort();
        short noteSize = reader.readShort();

        handler.setNote(PayloadIo.readTerminatedString(reader, noteSize));

        if (stringsFlag != 0) {
            ArrayList list = new ArrayList();

            // The string list takes all bytes left up to end. Entries 0, 2 and 3 are used, so the
            // list needs at least four entries when the flag is set.
            int remaining = end - (int) reader.getStream().position();
            StringListWriter.writeRange(reader, (int) reader.getStream().position(), remaining, list);

            handler.setLabel((String) list.get(0));
            handler.setCaption((String) list.get(2));
            handler.setName((String) list.get(3));
        }

        // A trailing int, when bytes remain, replaces the size taken from the flags.
        if (reader.getStream().position() < end) {
            int size = reader.readInt();

            handler.setSize(size);
        }
    }

    private void readOperations() throws Exception {
        if (fib.flagGroup.odso.second == 0) {
            return;
        }

        // Records are read back to back until the position reaches the section's end.
        reader.getStream().seek(fib.flagGroup.odso.first);
        int end = fib.flagGroup.odso.first + fib.flagGroup.odso.second;

        while (reader.getStream().position() < end) {
            readOperation();
        }
    }

    private void readOperation() throws Exception {
        short type = reader.readShort();

        // a size of -1 means the real size follows as an int
        int size = reader.readShort();
        if (size == -1) {
            size = reader.readInt();
        }

        int end = (int) reader.getStream().position() + size;
        Style style = handler.getStyle();

        // Text records consume exactly size bytes and the numeric ones read a fixed width. Unknown
        // types skip size bytes, so the next record starts in place.
        switch (type) {
            case 0x0:
                style.setHint(readText(size));
                break;
            case 0x1:
                style.setAltName(readText(size));
                break;
            case 0x2:
                style.setFontName(readText(size));
                break;
            case 0x10:
                style.setCharset(reader.readInt());
                break;
            case 0x11:
                style.setSymbol((char)reader.readShort());
                break;
            case 0x12:
                style.setVisible(reader.readInt() != 0);
                break;
            case 0x15:
                readStructuredGroup(size);
                break;
            case 0x16:
                readElementGroup(size);
                break;
            default:
                reader.readBytes(size);
                break;
        }
    }

    /**
     * Skips a fixed header, plus one extra int when the last header short is -1, then reads count
     * tag lists.
     */
    private void readStructuredGroup(int size) throws Exception {
        int end = (int) reader.getStream().position() + size;

        reader.readShort();
        reader.readShort();

        int count = reader.readInt();
        reader.readShort();

        if (reader.readShort() == -1) {
            reader.readInt();
        }

        for (int i = 0; i < count; i++) {
            readStructure();
        }
    }

    private void readStructure() throws Exception {
        BinaryOption option = new BinaryOption();

        // Each pair is a tag and an operand that gives the byte width of integer and byte
        // payloads. Tag 0 ends the list, and the option is kept only if it got a nonzero size or
        // some data.
        while (true) {
            short type = reader.readShort();
            short operand = reader.readShort();

            switch (type) {
                case 0x0:
                    if (option.getSize() != 0 || option.getData() != null) {
                        handler.getStyle().getBinaries().add(option);
                    }
                    return;
                case 0x1:
                    option.setEnabled(readInteger(operand) != 0);
                    break;
                case 0x2:
                    option.setKind(readInteger(operand));
                    break;
                // Tag 3 always reads four bytes, whatever the operand says.
                case 0x3:
                    option.setSize(reader.readInt());
                    break;
                case 0x4:
                    option.setData(reader.readBytes(operand));
                    break;
                default:
                    reader.readBytes(operand);
                    break;
            }
        }
    }

    private void readElementGroup(int size) throws Exception {
        int end = (int) reader.getStream().position() + size;

        reader.readShort();
        reader.readShort();

        int count = reader.readInt();
        reader.readShort();

        if (reader.readShort() == -1) {
            reader.readInt();
        }

        // The loop position is passed on and becomes the language token index for that entry.
        for (int i = 0; i < count; i++) {
            readElement(i);
        }
    }

    private void readElement(int index) throws Exception {
        HeaderEntry entry = new HeaderEntry();

        while (true) {
            short type = reader.readShort();
            short operand = reader.readShort();

            switch (type) {
                case 0x0:
                    // An entry that received script text has its version set to 0 before it is
                    // added.
                    if (Checks.hasText(entry.getScript())) {
                        entry.setVersion(0);
                    }

                    handler.getStyle().getLanguages().add(entry);
                    return;
                case 0x1:
                    if (readInteger(operand) != 1) {
                        throw new IllegalStateException("xxx");
                    }
                    break;
                case 0x2:
                    entry.setScript(readText(operand));
                    break;
                case 0x3:
                    // The text is read only to advance the stream; the language comes from the
                    // entry's position instead.
                    readText(operand);
                    entry.setLanguage(MailMergeValueMapper.tokenForIndex(index));
                    break;
                case 0x4:
                    entry.trySetLanguageId(readInteger(operand));
                    break;
                default:
                    reader.readBytes(operand);
                    break;
            }
        }
    }

    private String readText(int size) throws Exception {
        return ByteCodec.getUnicode().decode(reader.readBytes(size));
    }

    /**
     * Widths of 1, 2 and 4 bytes are accepted. A 1-byte value is unsigned (0 to 255), a 2-byte
     * value is sign-extended, and any other width throws.
     */
    private int readInteger(int size) throws Exception {
        switch (size) {
            case 0x1:
                return reader.readUnsignedByte() & 0xff;
            case 0x2:
                return reader.readShort();
            case 0x4:
                return reader.readInt();
            default:
                throw new IllegalStateException("Unexpected integer size.");
        }
    }
}
