/*
 * Collects style names from a length-prefixed table into a StringTable through addOrGetIndex. Each
 * entry has two extra bytes, which are skipped on read and written as zero. readNames uses a
 * section's first and second fields as the offset and length for readEntries.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class StyleNameList extends LengthPrefixedList {
    private StringTable names = new StringTable();

    StringTable getNames() {
        return names;
    }

    void readNames(BinaryReader reader, CountedSection section) throws Exception {
        readEntries(reader, section.first, section.second);
    }

    @Override
    protected void onReadEntry(String s, BinaryReader reader) throws Exception {
        names.addOrGetIndex(s);
        reader.readUnsignedShort();
    }

    @Override
    protected int count() {
        return names.size();
    }

    @Override
    protected int entrySize() {
        return 2;
    }

    @Override
    protected void writeAll(BinaryWriter writer) throws Exception {
        for (int i = 0; i < names.size(); i++) {
            // Written with the same PayloadIo.writeLimitedString arguments as the base
            // writeString, using the int maximum as the length limit.
            PayloadIo.writeLimitedString(names.get(i), 2147483647, writer, true, false);
            writer.writeShort((short) 0);
        }
    }
}
