/*
 * Decodes a string of hex digits in sequence, two characters per byte with the high nibble first,
 * keeping the read position across calls.
 */
package com.zaldavan.style;

import imaging.Checks;

class HexReader {

    private String text;
    private int position;

    HexReader(String text) {
        this.text = text;
    }

    /**
     * Bytes are combined low byte first: bytes 0x01 then 0x02 give 0x0201.
     */
    short readShort() {
        return (short) (0 | (this.readByte() & 0xFF & 0xFF) | (this.readByte() & 0xFF) << 8);
    }

    int readInt() {
        return 0 | (this.readByte() & 0xFF & 0xFF) | (this.readByte() & 0xFF) << 8 |
                (this.readByte() & 0xFF) << 16 | (this.readByte() & 0xFF) << 24;
    }

    /**
     * At the end of the text readNibble returns -1, and either missing nibble makes the whole byte
     * -1, with all bits set.
     */
    byte readByte() {
        return (byte) (0 | (byte) (this.readNibble() << 4) | (byte) this.readNibble());
    }

    byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; ++i) {
            bytes[i] = this.readByte();
        }

        return bytes;
    }

    /**
     * The array is sized from the whole text length, not from what remains after the current
     * position; an odd trailing digit is never read.
     */
    byte[] readAllBytes() {
        byte[] array = new byte[this.text.length() / 2];
        for (int i = 0; i < array.length; ++i) {
            array[i] = this.readByte();
        }

        return array;
    }

    private int readNibble() {
        if (this.position == this.text.length()) {
            return -1;
        }

        return Checks.hexValue(this.text.charAt(this.position++));
    }

}
