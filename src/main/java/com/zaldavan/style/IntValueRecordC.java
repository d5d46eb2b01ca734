/*
 * Holds a record whose body is one 32-bit integer; read and setValue both fill the same field that
 * write emits, and nothing reads it back.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class IntValueRecordC extends Record {

    private int value;

    IntValueRecordC() {
        super(0xF010, 0);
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
