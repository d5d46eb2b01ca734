package imaging;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * A CFF DICT (Top, Font or Private DICT): operators with their operands, in the order read.
 * Operators are kept as in the font (12 x as 1200 + x). Offsets, as read and as set here, are written
 * as five-byte integers, so that the DICT's length does not change when they are set.
 */
class CffDict {
    private static final int CHARSET = 15;
    private static final int ENCODING = 16;
    private static final int CHAR_STRINGS = 17;
    private static final int PRIVATE = 18;
    private static final int SUBRS = 19;
    private static final int FD_ARRAY = 1236;
    private static final int FD_SELECT = 1237;

    private final ArrayList<Integer> operators = new ArrayList<Integer>();
    private final ArrayList<Number[]> operands = new ArrayList<Number[]>();

    /**
     * Changes the given array in place.
     */
    void add(int operator, Number[] values) {
        // Offset operands are five-byte from the start: CffTable measures DICTs before setting them.
        if (operator == CHARSET || operator == CHAR_STRINGS || operator == PRIVATE || operator == SUBRS
                || operator == FD_ARRAY || operator == FD_SELECT)
            for (int k = 0; k < values.length; k++)
                values[k] = new FixedInt(values[k].intValue());
        operators.add(operator);
        operands.add(values);
    }

    private int indexOf(int operator) {
        return operators.indexOf(operator);
    }

    private int getInt(int operator, int operand) {
        int i = indexOf(operator);
        // An absent operator reads as 0.
        return i < 0 ? 0 : operands.get(i)[operand].intValue();
    }

    private void setInt(int operator, int operand, int value, int count) {
        int i = indexOf(operator);
        // A missing operator is appended with count zeroed operands. add turns them into FixedInt,
        // since every caller passes an offset operator.
        if (i < 0) {
            Number[] values = new Number[count];
            for (int k = 0; k < count; k++)
                values[k] = 0;
            add(operator, values);
            i = operators.size() - 1;
        }
        // FixedInt keeps the DICT's length fixed whatever the value.
        operands.get(i)[operand] = new FixedInt(value);
    }

    private void remove(int operator) {
        // Only the first occurrence is removed.
        int i = indexOf(operator);
        if (i >= 0) {
            operators.remove(i);
            operands.remove(i);
        }
    }

    int getFdSelectOffset() {
        return getInt(FD_SELECT, 0);
    }

    void setFdSelectOffset(int value) {
        setInt(FD_SELECT, 0, value, 1);
    }

    int getFdArrayOffset() {
        return getInt(FD_ARRAY, 0);
    }

    void setFdArrayOffset(int value) {
        setInt(FD_ARRAY, 0, value, 1);
    }

    int getCharStringsOffset() {
        return getInt(CHAR_STRINGS, 0);
    }

    void setCharStringsOffset(int value) {
        setInt(CHAR_STRINGS, 0, value, 1);
    }

    void setCharsetOffset(int value) {
        setInt(CHARSET, 0, value, 1);
    }

    /**
     * The Private operator's offset (its second operand); CffTable seeks to it.
     */
    int getPrivateSize() {
        return getInt(PRIVATE, 1);
    }

    void setPrivateSize(int value) {
        setInt(PRIVATE, 1, value, 2);
    }

    /**
     * The Private operator's size (its first operand); CffTable reads that many bytes.
     */
    int getPrivateOffset() {
        return getInt(PRIVATE, 0);
    }

    void setPrivateOffset(int value) {
        setInt(PRIVATE, 0, value, 2);
    }

    int getSubrsOffset() {
        return getInt(SUBRS, 0);
    }

    void setSubrsOffset(int value) {
        setInt(SUBRS, 0, value, 1);
    }

    void removeCharset() {
        remove(CHARSET);
    }

    void removeEncoding() {
        remove(ENCODING);
    }

    void removePrivate() {
        remove(PRIVATE);
    }

    void removeSubrs() {
        remove(SUBRS);
    }

    int length() {
        // Measured by encoding the DICT, so it reflects the current operand values.
        return toBytes().length;
    }

    void writeTo(CodeWriter writer) throws Exception {
        byte[] data = toBytes();
        writer.writeBytes(data, 0, data.length);
    }

    byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < operators.size(); i++) {
            // Operands come before their operator, as DICT data is laid out.
            for (Number value : operands.get(i))
                writeOperand(out, value);
            int operator = operators.get(i);
            // Two-byte operators are written as escape 12, then the low part: 1236 gives 12 36.
            if (operator >= 1200) {
                out.write(12);
                out.write(operator - 1200);
            } else {
                out.write(operator);
            }
        }
        return out.toByteArray();
    }

    private static void writeOperand(ByteArrayOutputStream out, Number value) {
        if (value instanceof FixedInt) {
            writeInt5(out, value.intValue());
        } else if (value instanceof Double) {
            writeReal(out, value.doubleValue());
        } else {
            int v = value.intValue();
            // The shortest form that fits is used. 100 is one byte, 239. 1000 gives 250 124, and
            // -200 gives 251 92. Values up to 32767 in size take 28 and two bytes.
            if (v >= -107 && v <= 107) {
                out.write(v + 139);
            } else if (v >= 108 && v <= 1131) {
                v -= 108;
                out.write((v >> 8) + 247);
                out.write(v & 0xFF);
            } else if (v >= -1131 && v <= -108) {
                v = -v - 108;
                out.write((v >> 8) + 251);
                out.write(v & 0xFF);
            } else if (v >= -32768 && v <= 32767) {
                out.write(28);
                out.write((v >> 8) & 0xFF);
                out.write(v & 0xFF);
            } else {
                writeInt5(out, v);
            }
        }
    }

    private static void writeInt5(ByteArrayOutputStream out, int v) {
        // Prefix 29, then the value high byte first: five bytes for any value.
        out.write(29);
        out.write((v >> 24) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    /**
     * A real operand in the nibble form (operator 30).
     */
    private static void writeReal(ByteArrayOutputStream out, double value) {
        String text = Double.toString(value).toUpperCase();
        // A whole number drops ".0", so 2.0 gives just the digit 2.
        if (text.endsWith(".0"))
            text = text.substring(0, text.length() - 2);
        ArrayList<Integer> nibbles = new ArrayList<Integer>();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9')
                nibbles.add(c - '0');
            else if (c == '.')
                nibbles.add(0xA);
            else if (c == 'E' && i + 1 < text.length() && text.charAt(i + 1) == '-') {
                // "E-" is the single nibble C, so the minus after E is skipped.
                nibbles.add(0xC);
                i++;
            } else if (c == 'E')
                nibbles.add(0xB);
            else if (c == '-')
                nibbles.add(0xE);
        }
        // F ends the number, and one more F pads an odd count to whole bytes. 1.0E-4 gives 1 A 0 C
        // 4 F, bytes 1A 0C 4F. 2.5 gives 2 A 5 F, bytes 2A 5F.
        nibbles.add(0xF);
        if (nibbles.size() % 2 != 0)
            nibbles.add(0xF);
        out.write(30);
        for (int i = 0; i < nibbles.size(); i += 2)
            out.write((nibbles.get(i) << 4) | nibbles.get(i + 1));
    }

    /**
     * An integer operand that is always written in five bytes (an offset).
     */
    static final class FixedInt extends Number {
        /**
         * writeOperand tells it from other numbers by its type, not by its value.
         */
        private final int value;

        FixedInt(int value) {
            this.value = value;
        }

        @Override
        public int intValue() {
            return value;
        }

        @Override
        public long longValue() {
            return value;
        }

        @Override
        public float floatValue() {
            return value;
        }

        @Override
        public double doubleValue() {
            return value;
        }
    }
}
