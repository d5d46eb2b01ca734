/*
 * Holds a 16-bit header and two parallel int arrays of equal length. It reads and writes them as
 * the header, a count, a third 16-bit field, and then each pair of ints interleaved.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class PairTable {
    int header;
    int[] firstValues;
    int[] secondValues;

    PairTable(int header, int count) {
        this.header = header;
        firstValues = new int[count];
        secondValues = new int[count];
    }

    /**
     * Each short is masked to the range 0 to 65535. The third short is read only to move past it,
     * and count pairs follow, first value then second.
     */
    PairTable(BinaryReader reader) throws Exception {
        header = reader.readUnsignedShort() & 0xFFFF;
        int count = reader.readUnsignedShort() & 0xFFFF;
        firstValues = new int[count];
        secondValues = new int[count];
        int key = reader.readUnsignedShort() & 0xFFFF;

        for (int i = 0; i < count; i++) {
            firstValues[i] = reader.readInt();
            secondValues[i] = reader.readInt();
        }
    }

    /**
     * The count comes from firstValues.length and the third field is written as 0. secondValues
     * must be at least as long as firstValues, and counts above 65535 do not fit in the short.
     */
    void write(BinaryWriter writer) throws Exception {
        writer.writeShort(header);
        writer.writeShort(firstValues.length);
        writer.writeShort(0);

        for (int i = 0; i < firstValues.length; i++) {
            writer.writeInt(firstValues[i]);
            writer.writeInt(secondValues[i]);
        }
    }
}
