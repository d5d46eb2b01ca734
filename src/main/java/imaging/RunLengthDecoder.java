/*
 * Expands a run-length stream one byte at a time through a four-state machine; decodeAll feeds a
 * whole array through a fresh decoder and collects the bytes each step emits.
 */
package imaging;

class RunLengthDecoder {
    private int state = 0;
    private byte lastByte;
    private int count;

    public RunLengthDecoder() { }

    public byte[] decodeByte(byte input) {
        switch (state) {
            // State 0 stores the first byte as the reference and emits nothing. State 1 emits a
            // byte that differs from the reference, or moves to state 2 on a repeat. In state 2, a
            // zero emits the reference once; any other value is a count, and the following byte is
            // emitted that many times. For example, 7, 7, 3, 9 emits 9, 9, 9.
            case 0: lastByte = input; state = 1; return Intent.EMPTY_BYTES;
            case 1: if (input == lastByte) { state = 2; return Intent.EMPTY_BYTES; } else return repeat(input, 1);
            case 2:
            // The count is read unsigned, so it ranges from 1 to 255.
            if (input == 0) { state = 1; return repeat(lastByte, 1); } else { count = input & 255; state = 3; return Intent.EMPTY_BYTES; }
            case 3: state = 1; return repeat(input, count);
        }
        return Intent.EMPTY_BYTES;
    }

    private static byte[] repeat(byte value, int count) {
        byte[] result = new byte[count];
        for (int k = 0; k < count; k++) result[k] = value;
        return result;
    }

    public static byte[] decodeAll(byte[] bs) throws Exception {
        try (ByteBuffer2 out = new ByteBuffer2()) {
            RunLengthDecoder decoder = new RunLengthDecoder();
            for (int i = 0; i < bs.length; i++) {
                byte[] bs1 = decoder.decodeByte(bs[i]);
                if (bs1.length > 0) out.write(bs1, 0, bs1.length);
            }
            return out.toArray();
        }
    }
}
