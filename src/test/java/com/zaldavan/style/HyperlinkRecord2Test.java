package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** The pihlShape (0x0382) complex property: an MS-OSHARED Hyperlink Object. */
class HyperlinkRecord2Test {

    private static final int PIHL_SHAPE = 0x0382;
    // CLSIDs in their stored (little-endian) byte order.
    private static final byte[] STD_HLINK = guid(0xD0, 0xC9, 0xEA, 0x79, 0xF9, 0xBA, 0xCE, 0x11, 0x8C, 0x82, 0x00, 0xAA, 0x00, 0x4B, 0xA9, 0x0B);
    private static final byte[] URL_MONIKER = guid(0xE0, 0xC9, 0xEA, 0x79, 0xF9, 0xBA, 0xCE, 0x11, 0x8C, 0x82, 0x00, 0xAA, 0x00, 0x4B, 0xA9, 0x0B);
    private static final byte[] FILE_MONIKER = guid(0x03, 0x03, 0, 0, 0, 0, 0, 0, 0xC0, 0, 0, 0, 0, 0, 0, 0x46);

    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    private static byte[] guid(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    private HyperlinkRecord2Test bytes(byte[] values) {
        body.writeBytes(values);
        return this;
    }

    private HyperlinkRecord2Test shorts(int value) {
        return bytes(guid(value & 0xFF, (value >> 8) & 0xFF));
    }

    private HyperlinkRecord2Test ints(int value) {
        return shorts(value & 0xFFFF).shorts(value >>> 16);
    }

    /** HyperlinkString: the character count with the terminating null, then the UTF-16 characters. */
    private HyperlinkRecord2Test hyperlinkString(String value) {
        return ints(value.length() + 1).bytes((value + "\0").getBytes(StandardCharsets.UTF_16LE));
    }

    private HyperlinkRecord2Test header(int flags) {
        return bytes(STD_HLINK).ints(2).ints(flags);
    }

    /** Reads the body built so far plus padding bytes that its length (the instance) also covers. */
    private HyperlinkRecord2 read(int padding) throws Exception {
        body.writeBytes(new byte[padding]);
        byte[] data = body.toByteArray();
        HyperlinkRecord2 record = new HyperlinkRecord2(PIHL_SHAPE, data.length);
        BinaryReader reader = new BinaryReader(new ByteBuffer2(data));
        try {
            record.readBody(reader);
        } finally {
            assertEquals(data.length, reader.getStream().position());
        }
        return record;
    }

    @Test
    void fieldsAreReadInTheOrderTheirFlagsGive() throws Exception {
        // hlstmfHasMoniker 0x01, IsAbsolute 0x02, HasLocationStr 0x08, HasDisplayName 0x10,
        // HasGUID 0x20, HasCreationTime 0x40, HasFrameName 0x80.
        header(0xFB).hyperlinkString("Shown").hyperlinkString("_top")
                .bytes(URL_MONIKER).ints(24).bytes("http://a.b/\0".getBytes(StandardCharsets.UTF_16LE))
                .hyperlinkString("Mark").bytes(new byte[16]).bytes(new byte[8]);
        HyperlinkRecord2 url = read(3);
        assertEquals("http://a.b/", url.getAddress());
        assertEquals("Mark", url.getSubAddress());
        assertEquals("_top", url.getDisplayText());

        // A file moniker gives its Unicode path where it has one, else its ANSI path.
        for (boolean unicode : new boolean[] { true, false }) {
            body.reset();
            header(0x01).bytes(FILE_MONIKER).shorts(0).ints(6).bytes("a.doc\0".getBytes(StandardCharsets.ISO_8859_1))
                    .shorts(0xFFFF).shorts(0xDEAD).bytes(new byte[20]);
            if (unicode) {
                ints(6 + 10).ints(10).shorts(3).bytes("\u00e4.doc".getBytes(StandardCharsets.UTF_16LE));
            } else {
                ints(0);
            }
            assertEquals(unicode ? "\u00e4.doc" : "a.doc", read(0).getAddress());
        }

        // hlstmfMonikerSavedAsStr 0x100: the target is a plain HyperlinkString.
        body.reset();
        header(0x101).hyperlinkString("C:\\b.doc");
        assertEquals("C:\\b.doc", read(0).getAddress());
    }

    @Test
    void writtenBodyMeasuresItselfAndReadsBack() throws Exception {
        HyperlinkRecord2 written = new HyperlinkRecord2(PIHL_SHAPE, "http://a.b/", "Mark", "_top");
        ByteBuffer2 buffer = new ByteBuffer2();
        written.writeBody(new BinaryWriter(buffer));
        byte[] data = buffer.toArray();
        // 16 + 4 + 4 header, frame name 4 + 5 * 2, URL moniker 16 + 4 + 12 * 2, location 4 + 5 * 2.
        assertEquals(96, data.length);
        assertEquals(96, written.getInstance());
        assertArrayEquals(STD_HLINK, Arrays.copyOf(data, 16));
        // streamVersion 2; flags: frame name, moniker, absolute, location.
        assertArrayEquals(guid(2, 0, 0, 0, 0x8B, 0, 0, 0), Arrays.copyOfRange(data, 16, 24));

        body.writeBytes(data);
        HyperlinkRecord2 read = read(0);
        assertEquals("http://a.b/", read.getAddress());
        assertEquals("Mark", read.getSubAddress());
        assertEquals("_top", read.getDisplayText());
    }

    @Test
    void unreadableBodiesAreStillSkippedWhole() throws Exception {
        // Another streamVersion: nothing is taken from the body.
        bytes(STD_HLINK).ints(3).ints(0x08).hyperlinkString("Mark");
        HyperlinkRecord2 other = read(0);
        assertNull(other.getSubAddress());
        assertNull(other.getAddress());

        // A moniker of an unknown class is refused (read checks the position in its finally).
        body.reset();
        header(0x01).bytes(new byte[16]).ints(0);
        assertThrows(IllegalStateException.class, () -> read(4));
    }
}
