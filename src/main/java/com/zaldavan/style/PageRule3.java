package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * One allocated command record of the customization block (tag 2): 4 bytes, the index into the
 * string table of its bytes (-1 for an empty entry, which holds none) and the command index.
 */
class PageRule3 {
    boolean isEmpty;

    int index;

    int offset;

    PageRule3() {
    }

    PageRule3(BinaryReader reader) throws Exception {
        offset = reader.readShort();
        index = reader.readUnsignedShort() & 0xffff;
        // Any negative offset marks the entry empty, and write then always writes -1.
        isEmpty = offset < 0;
    }

    void write(BinaryWriter writer) throws Exception {
        // An empty entry is written as -1 whatever its offset holds.
        writer.writeShort((short) (isEmpty ? -1 : offset));
        writer.writeShort((short) index);
    }
}
