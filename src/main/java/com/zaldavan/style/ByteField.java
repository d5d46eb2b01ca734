/*
 * Holds one byte value. Reading and writing each follow the byte with the same seek of 12 in mode
 * 1, which keeps the two directions aligned.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class ByteField implements Writable {
    int value;

    ByteField(BinaryReader reader) throws Exception {
        this.value = reader.readUnsignedByte() & 255;
        reader.getStream().seek(12L, 1);
    }

    ByteField(int value) {
        this.value = value;
    }

    @Override
    public void write(BinaryWriter writer) throws Exception {
        // Only the low eight bits are written, so a value of 300 is written as 44.
        writer.writeByte((byte) this.value);
        writer.getStream().seek(12L, 1);
    }
}
