/*
 * Base for string tables with a header and a run of entries. The header is a 16-bit count, or an
 * 0xFFFF marker followed by a wider count, and then a 16-bit value. Each entry is a
 * length-prefixed string followed by subclass data. Reading decodes each string and hands it to
 * onReadEntry, which must consume exactly that entry's extra bytes so the next entry lines up.
 * Writing builds the header from count and entrySize, then lets writeAll emit the entries.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

abstract class LengthPrefixedList {
    void readEntries(BinaryReader reader, int offset, int length) throws Exception {
        if (length == 0)
            return;
        reader.getStream().setPosition(offset);
        int first = reader.readUnsignedShort() & 0xffff;
        // A leading 0xFFFF marks the extended (two-byte character) form.
        boolean extended = first == 65535;
        // In this section-bounded reader, the extended count is a signed 16-bit value, whereas
        // readAll reads a four-byte count.
        int count = extended ? (int) reader.readShort() : first;
        short second = reader.readShort();
        // A zero count with a positive second header field is read as one entry.
        if ((count == 0) && (second > 0))
            count = 1;
        int end = offset + length;
        // The loop also stops once the stream reaches offset + length. If the count claims more
        // entries than fit, only the entries that start inside the section are read.
        for (int i5 = 0; (i5 < count) && (reader.getStream().position() < end); i5++) {
            readEntry(reader, extended);
        }
    }

    void readAll(BinaryReader reader) throws Exception {
        int first = reader.readUnsignedShort() & 0xffff;
        boolean extended = first == MAX_UINT16;
        int count = extended ? reader.readInt() : first;
        reader.readShort();
        for (int i = 0; i < count; i++)
            readEntry(reader, extended);
    }

    private void readEntry(BinaryReader reader, boolean extended) throws Exception {
        // Extended entries have a signed 16-bit character count, and the other form an unsigned
        // byte. Both the count and the form flag go to PayloadIo.readCharArray.
        int length = extended ? (int) reader.readShort() : (reader.readUnsignedByte() & 0xff);
        onReadEntry(new String(PayloadIo.readCharArray(reader, extended, length)), reader);
    }

    protected abstract void onReadEntry(String s, BinaryReader reader) throws Exception;

    int write(BinaryWriter writer) throws Exception {
        return writeWithCount(writer, false);
    }

    int writeWithCount(BinaryWriter writer, boolean extended) throws Exception {
        int count = count();
        // An empty list in the non-extended form writes nothing and returns 0. The extended form
        // still writes a header with a zero count.
        if ((count == 0) && (!extended))
            return 0;
        long start = writer.getStream().position();
        writer.writeShort(MAX_UINT16);
        if (extended)
            writer.writeInt(count);
        else
            writer.writeShort((short) count);
        writer.writeShort((short) entrySize());
        writeAll(writer);
        // Returns the number of bytes written, measured from the stream position before the
        // header.
        return (int) (writer.getStream().position() - start);
    }

    protected static void writeString(String s, BinaryWriter writer) throws Exception {
        PayloadIo.writeLimitedString(s, Integer.MAX_VALUE, writer, true, false);
    }

    protected abstract int count();

    protected abstract int entrySize();

    protected abstract void writeAll(BinaryWriter binaryWriter) throws Exception;

    private static final int MAX_UINT16 = 65535;
}
