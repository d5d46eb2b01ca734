/*
 * Keeps integer style ids read from, and written to, a length-prefixed table with 8 bytes of data
 * per entry. Each entry is written as a 16-bit zero, the id, the value 1 and four zero bytes. Read
 * in the extended form, that is an empty name followed by the id as the first data field.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ContourEndPoints;

class StyleIdList extends LengthPrefixedList {
    private ContourEndPoints ids = new ContourEndPoints();

    int getId(int i) {
        return ids.get(i);
    }

    void addId(int i) {
        ids.add(i);
    }

    int size() {
        return ids.size();
    }

    void readIds(BinaryReader reader, CountedSection section) throws Exception {
        // Nothing is read when the section's second field is 0. Otherwise reading starts at its
        // first field, and readAll bounds the loop by the header count alone.
        if (section.second == 0)
            return;
        reader.getStream().setPosition(section.first);
        readAll(reader);
    }

    @Override
    protected void onReadEntry(String s, BinaryReader reader) throws Exception {
        // The id is the first 16-bit field after the name; the next two bytes and a four-byte
        // value are read only to skip them.
        int id = reader.readUnsignedShort() & 0xffff;
        ids.add(id);
        int extra = reader.readUnsignedShort() & 0xffff;
        reader.readInt();
    }

    @Override
    protected int count() {
        return ids.size();
    }

    @Override
    protected int entrySize() {
        return 8;
    }

    @Override
    protected void writeAll(BinaryWriter writer) throws Exception {
        for (int i = 0; i < ids.size(); i++) {
            writer.writeShort((short) 0);
            writer.writeShort(ids.get(i));
            writer.writeShort((short) 1);
            writer.writeShort((short) 0);
            writer.writeShort((short) 0);
        }
    }
}
