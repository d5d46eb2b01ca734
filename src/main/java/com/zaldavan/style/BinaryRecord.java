/*
 * Holds one binary record of kind, offset, count and size. The reading constructor and write
 * handle these fields in the same order and widths, so a record that is read and written back
 * keeps its layout.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class BinaryRecord implements Writable {
    short kind;
    long offset;
    short count;
    long size;
    PayloadBlock header;

    BinaryRecord() {
    }

    BinaryRecord(BinaryReader reader) throws Exception {
        this.kind = reader.readShort();
        this.offset = reader.readUnsignedInt();
        this.count = reader.readShort();
        this.size = reader.readUnsignedInt();
    }

    @Override
    public void write(BinaryWriter writer) throws Exception {
        writer.writeShort(this.kind);
        writer.writeInt(this.offset);
        writer.writeShort(this.count);
        writer.writeInt(this.size);
    }
}
