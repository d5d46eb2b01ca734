package imaging;

/**
 * Turns glyph push data back into TrueType push instructions: runs of values in 0..255 become
 * PUSHB/NPUSHB, the others PUSHW/NPUSHW; runs of up to 8 use the short forms.
 */
class ShortArrayWriter {
    /**
     * An empty array writes nothing. Each pass emits one push instruction for the longest run,
     * from i, of values that are all bytes or all words.
     */
    static void write(CodeWriter writer, short[] values) throws Exception {
        int i = 0;
        while (i < values.length) {
            boolean bytes = isByte(values[i]);
            int end = i + 1;
            // Runs stop at 255 values because NPUSHB and NPUSHW carry their count in one byte.
            while (end < values.length && end - i < 255 && isByte(values[end]) == bytes) {
                end++;
            }
            int count = end - i;
            if (count <= 8) {
                // The short forms encode the count in the opcode. For example, 3 byte values give
                // 0xB0 + 2 = 0xB2, then the 3 bytes.
                writer.writeByte((byte) ((bytes ? 0xB0 : 0xB8) + count - 1));
            } else {
                // NPUSHB (0x40) or NPUSHW (0x41), followed by a count byte of 9..255.
                writer.writeByte((byte) (bytes ? 0x40 : 0x41));
                writer.writeByte((byte) count);
            }
            for (; i < end; i++) {
                if (bytes) {
                    writer.writeByte((byte) values[i]);
                } else {
                    writer.writeShort(values[i]);
                }
            }
        }
    }

    private static boolean isByte(short value) {
        return value >= 0 && value <= 255;
    }
}
