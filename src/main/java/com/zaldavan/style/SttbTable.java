/*
 * Stores string table entries as raw byte arrays and exposes each one either as bytes or as a
 * string decoded with ByteCodec's Unicode codec. readFrom appends entries after any already held.
 * writeTo emits a 0xFFFF marker, the entry count, an extra size of 2 and then each entry. Each
 * entry is a character count, its bytes and two extra bytes.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteCodec;
import imaging.ListUtils;

class SttbTable {
    private ArrayList entries = new ArrayList();

    int getSize() {
        return entries.size();
    }

    byte[] getBytes(int i) {
        return (byte[]) entries.get(i);
    }

    String getString(int i) {
        return ByteCodec.getUnicode().decode(getBytes(i));
    }

    void addString(String s) {
        addBytes(ByteCodec.getUnicode().encode(s));
    }

    void addBytes(byte[] bs) {
        ListUtils.addAndGetIndex(entries, bs);
    }

    void readFrom(BinaryReader reader, int offset, int length) throws Exception {
        if (length == 0)
            return;
        reader.getStream().setPosition(offset);
        int extraLength = reader.readUnsignedShort() & 0xffff;
        short count = reader.readShort();
        int flags = reader.readUnsignedShort() & 0xffff;
        for (int i4 = 0; i4 < count; i4++) {
            // The stored length counts two-byte characters, so it is doubled. A negative value, or
            // one that runs past the stream's end, throws before any bytes are read.
            int len = reader.readShort() * 2;
            if (len < 0 || len > reader.getStream().length() - reader.getStream().position())
                throw new IllegalStateException("Invalid string table entry length.");
            byte[] bs = reader.readBytes(len);
            // The two extra bytes after each string are read only to move past them.
            reader.readUnsignedShort();
            ListUtils.addAndGetIndex(entries, bs);
        }
    }

    int writeTo(BinaryWriter writer) throws Exception {
        int size = entries.size();
        // An empty table writes nothing and returns 0.
        if (size == 0)
            return 0;
        long start = writer.getStream().position();
        writer.writeShort(0xffff);
        writer.writeShort((short) size);
        writer.writeShort((short) 2);
        for (int i = 0; i < size; i++) {
            byte[] bs = (byte[]) entries.get(i);
            // The character count is half the byte length, so a 10-byte entry is written with
            // count 5. The extra two bytes written after it hold 1, matching the extra size of 2
            // in the header.
            writer.writeShort((short) (bs.length / 2));
            writer.write(bs);
            writer.writeShort((short) 1);
        }
        return (int) (writer.getStream().position() - start);
    }
}
