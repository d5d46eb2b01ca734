/*
 * Holds a record whose body is one 32-bit integer, filled by read or setValue and emitted
 * unchanged by write, with no getter.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class IntValueRecordB extends Record {

    private int value;

    IntValueRecordB() {
        super(0xF011, 0);
    }

    @Override
    protected void read(BinaryReader reader) throws Exception {
        this.value = reader.readInt();
    }

    @Override
    protected void write(BinaryWriter writer) throws Exception {
        writer.writeInt(this.value);
    }

    void setValue(int value) {
        this.value = value;
    }
}
