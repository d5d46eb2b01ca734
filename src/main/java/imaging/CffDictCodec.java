package imaging;

import java.util.ArrayList;

/**
 * Reads a CFF DICT from its bytes (operands before each operator, CFF spec section 4).
 */
final class CffDictCodec {
    private static final char[] REAL_NIBBLES = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', 'E', 'e', ' ', '-', ' ' };

    private CffDictCodec() {
    }

    static CffDict parse(byte[] data) {
        CffDict dict = new CffDict();
        ArrayList<Number> operands = new ArrayList<Number>();
        int i = 0;
        while (i < data.length) {
            int b0 = data[i++] & 0xFF;
            if (b0 <= 21) {
                int operator = b0;
                if (b0 == 12)
                    operator = 1200 + (data[i++] & 0xFF);
                dict.add(operator, operands.toArray(new Number[operands.size()]));
                operands.clear();
            } else if (b0 == 28) {
                operands.add((int) (short) (((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF)));
                i += 2;
            } else if (b0 == 29) {
                operands.add(((data[i] & 0xFF) << 24) | ((data[i + 1] & 0xFF) << 16) | ((data[i + 2] & 0xFF) << 8) | (data[i + 3] & 0xFF));
                i += 4;
            } else if (b0 == 30) {
                StringBuilder text = new StringBuilder();
                boolean done = false;
                while (!done && i < data.length) {
                    int b = data[i++] & 0xFF;
                    for (int nibble : new int[] { b >> 4, b & 0xF }) {
                        if (nibble == 0xF) {
                            done = true;
                            break;
                        }
                        // 0xC stands for "E-".
                        text.append(nibble == 0xC ? "E-" : String.valueOf(REAL_NIBBLES[nibble]));
                    }
                }
                operands.add(Double.valueOf(text.toString().replace('e', 'E')));
            } else if (b0 >= 32 && b0 <= 246) {
                operands.add(b0 - 139);
            } else if (b0 >= 247 && b0 <= 250) {
                operands.add((b0 - 247) * 256 + (data[i++] & 0xFF) + 108);
            } else if (b0 >= 251 && b0 <= 254) {
                operands.add(-(b0 - 251) * 256 - (data[i++] & 0xFF) - 108);
            } else {
                throw new IllegalStateException("Invalid CFF DICT data.");
            }
        }
        return dict;
    }
}
