/*
 * Reads a length-prefixed string table in which each entry carries four bytes after its string.
 * Strings are kept in read order and the four bytes are skipped. Counting and writing throw, so
 * the list is only filled by reading.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ListUtils;

class IntCountStringList extends LengthPrefixedList {
    private ArrayList strings = new ArrayList();

    @Override
    protected void onReadEntry(String s, BinaryReader reader) throws Exception {
        ListUtils.addAndGetIndex(strings, s);
        // The four trailing bytes are consumed and dropped so that the next readEntry starts at
        // the next entry's length.
        reader.readBytes(4);
    }

    @Override
    protected int count() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected int entrySize() {
        return 4;
    }

    @Override
    protected void writeAll(BinaryWriter writer) {
        throw new UnsupportedOperationException();
    }

    int size() {
        return strings.size();
    }

    String getString(int i) {
        return (String) strings.get(i);
    }

    /**
     * The entry past the last name: the closing entry of the glossary position table, which has
     * no name.
     */
    int getDefaultIndex() {
        return strings.size();
    }
}
