package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class CffTableTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    /** A CFF INDEX with one-byte offsets. */
    private static byte[] index(byte[]... items) {
        if (items.length == 0) {
            return bytes(0, 0);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(bytes(0, items.length, 1, 1));
        int offset = 1;
        for (byte[] item : items) {
            offset += item.length;
            out.write(offset);
        }
        for (byte[] item : items) {
            out.writeBytes(item);
        }
        return out.toByteArray();
    }

    /** An integer DICT operand in its five-byte form (operator 29). */
    private static byte[] int5(int value) {
        return bytes(29, value >> 24, value >> 16, value >> 8, value);
    }

    /**
     * A CID-keyed CFF font in the usual table order: header, Name, Top DICT, String and Global Subr
     * INDEXes, charset (when given), FDSelect, CharStrings, the Font DICT INDEX, and each Private DICT
     * with its Subrs INDEX. Offsets are counted from the start, the Subrs offset from its Private DICT.
     */
    private static byte[] cidFont(boolean withCharset, boolean withFdSelect) {
        byte[] header = bytes(1, 0, 4, 1);
        byte[] names = index("F".getBytes());
        byte[] strings = index("Adobe".getBytes());
        byte[] globalSubrs = index();
        byte[] charset = withCharset ? bytes(0, 0, 1, 0, 2) : new byte[0];
        byte[] fdSelect = bytes(0, 0, 1, 1);
        byte[] charStrings = index(bytes(0x0E), bytes(0x8B, 0x0E), bytes(0x0E));
        byte[] private0 = concat(bytes(0xF8, 0x88, 20), int5(9), bytes(19)); // defaultWidthX 500, Subrs
        byte[] subrs0 = index(bytes(0x0B));
        byte[] private1 = bytes(0x8B, 21); // nominalWidthX 0
        int topLength = 5 + (withCharset ? 6 : 0) + 6 + 7 + (withFdSelect ? 7 : 0);
        int charsetOffset = header.length + names.length + 5 + topLength + strings.length + globalSubrs.length;
        int fdSelectOffset = charsetOffset + charset.length;
        int charStringsOffset = fdSelectOffset + fdSelect.length;
        int fdArrayOffset = charStringsOffset + charStrings.length;
        int private0Offset = fdArrayOffset + 6 + 2 * 11;
        int private1Offset = private0Offset + private0.length + subrs0.length;
        byte[] fdArray = index(
                concat(int5(private0.length), int5(private0Offset), bytes(18)),
                concat(int5(private1.length), int5(private1Offset), bytes(18)));
        byte[] top = concat(
                bytes(0x8B, 0x8B, 0x8B, 12, 30), // ROS
                withCharset ? concat(int5(charsetOffset), bytes(15)) : new byte[0],
                int5(charStringsOffset), bytes(17),
                int5(fdArrayOffset), bytes(12, 36),
                withFdSelect ? concat(int5(fdSelectOffset), bytes(12, 37)) : new byte[0]);
        return concat(header, names, index(top), strings, globalSubrs, charset, fdSelect, charStrings, fdArray,
                private0, subrs0, private1);
    }

    /** Reads the font as a caller does: the tables before the charset, then CffTable the rest. */
    private static CffTable read(byte[] cff, boolean withCharset) throws Exception {
        OffsetReader reader = new OffsetReader(new CodeReader(new ByteBuffer2(cff)));
        PrivateDictBlock header = PrivateDictBlock.read(reader);
        IndexTable names = reader.readSubtable();
        CffDict top = CffDictCodec.parse(reader.readSubtable().getItem(0));
        IndexTable strings = reader.readSubtable();
        IndexTable globalSubrs = reader.readSubtable();
        CffCharset charset = withCharset ? new CffCharset(reader.readBytes(5)) : null;
        reader.seekRelative(top.getCharStringsOffset());
        IndexTable charStrings = reader.readSubtable();
        return new CffTable(reader, header, names, top, strings, globalSubrs, charStrings, charset);
    }

    private static byte[] write(CffTable table) throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        table.write(new CodeWriter(out));
        return out.toArray();
    }

    @Test
    void cidFontIsWrittenBackWithItsOffsets() throws Exception {
        byte[] font = cidFont(true, true);
        assertArrayEquals(font, write(read(font, true)));
    }

    @Test
    void fontWithoutItsOwnCharsetLosesTheCharsetOperator() throws Exception {
        byte[] font = cidFont(true, true);
        assertArrayEquals(cidFont(false, true), write(read(font, false)));
    }

    @Test
    void fontWithoutFdSelectIsRefused() {
        byte[] font = cidFont(true, false);
        assertThrows(IllegalStateException.class, () -> read(font, true));
    }
}
