/*
 * Creates page entries that each write their integer as one byte; 1 is passed to the PageWriter
 * constructor. Only the low eight bits survive the cast, so 300 is written as 44.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;

class ByteOperandFactory extends PageWriter {
    ByteOperandFactory() {
        super(1);
    }

    @Override
    protected Object createEntry(int i) {
        return new ByteOperand(i);
    }

    private class ByteOperand implements Writable {
        private int value;

        ByteOperand(int value) {
            this.value = value;
        }

        @Override
        public void write(BinaryWriter writer) throws Exception {
            writer.writeByte((byte) value);
        }
    }
}
