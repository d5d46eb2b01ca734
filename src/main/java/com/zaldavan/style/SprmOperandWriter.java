/*
 * Writes sprms as a 16-bit code followed by an operand, through a binary writer set up with the
 * Unicode codec; each helper fixes how the operand is written.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteSink;
import imaging.ByteCodec;

class SprmOperandWriter extends BinaryWriter {
    SprmOperandWriter(ByteSink sink) {
        super(sink, ByteCodec.getUnicode());
    }

    void writeSprmByte(int toc, int size) throws Exception {
        writeSprm(toc);
        writeByte((byte) size);
    }

    void writeSprmShort(int toc, int size) throws Exception {
        writeSprm(toc);
        writeShort((short) size);
    }

    void writeSprmInt(int toc, int size) throws Exception {
        writeSprm(toc);
        writeShort(size);
    }

    void writeSprmWord(int toc, int size) throws Exception {
        writeSprm(toc);
        writeInt(size);
    }

    void writeSprmFlag(int toc, boolean flag) throws Exception {
        // A flag is written as a one-byte operand, 1 for true and 0 for false.
        writeSprmByte(toc, flag ? 1 : 0);
    }

    void writeSprm(int toc) throws Exception {
        writeShort(toc);
    }
}
