/*
 * Reads a length-prefixed string table in which each string is followed by a one-byte repeat
 * count. Counting and writing throw UnsupportedOperationException, so the list is only filled by
 * reading.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ListUtils;

class ByteCountStringList extends LengthPrefixedList {
    private ArrayList strings = new ArrayList();

    @Override
    protected void onReadEntry(String s, BinaryReader reader) throws Exception {
        // The string is appended once per count. A count of 3 for "A" gives three consecutive
        // positions holding "A", and a count of 0 adds nothing.
        int count = reader.readUnsignedByte() & 0xff;
        for (int j = 0; j < count; j++)
            ListUtils.addAndGetIndex(strings, s);
    }

    @Override
    protected int count() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected int entrySize() {
        return 1;
    }

    @Override
    protected void writeAll(BinaryWriter writer) {
        throw new UnsupportedOperationException();
    }

    String getString(int i) {
        return (String) strings.get(i);
    }
}
