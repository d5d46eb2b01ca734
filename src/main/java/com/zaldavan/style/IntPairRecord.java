/*
 * Holds a record whose body is two 32-bit integers, read and written in first, second order with
 * nothing else in the body.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class IntPairRecord extends Record {

    int first;
    int second;

    IntPairRecord() {
        super(0xF017, 0);
    }

    @Override
    protected void read(BinaryReader reader) throws Exception {
        this.first = reader.readInt();
        this.second = reader.readInt();
    }

    @Override
    protected void write(BinaryWriter writer) throws Exception {
        writer.writeInt(this.first);
        writer.writeInt(this.second);
    }
}
