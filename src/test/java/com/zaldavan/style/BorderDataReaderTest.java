package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import imaging.ByteBuffer2;
import org.junit.jupiter.api.Test;

/**
 * The \passwordhash / \writereservhash record: version, size (0x4C), version, algorithm id +
 * 0x8000, spin count, hash size, salt size, 12 reserved bytes, hash, salt; all little-endian hex.
 */
class BorderDataReaderTest {

    private static String written(HashKeyDeriver deriver) throws Exception {
        StringBuilder out = new StringBuilder();
        RtfTokenWriter writer = new RtfTokenWriter(new RtfWriter() {
            void writeRaw(ByteBuffer2 buf) {
            }

            void writeChar(char ch) {
                out.append(ch);
            }

            void writeText(String value) {
                out.append(value);
            }

            void flush() {
            }
        }, false);
        RtfUtils.writeBorderRecord(writer, "\\*\\passwordhash", deriver);
        writer.flush();
        return out.toString();
    }

    private static byte[] series(int first, int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) (first + i);
        }
        return bytes;
    }

    private static HashKeyDeriver parsed(String hex) {
        HashKeyDeriver deriver = new HashKeyDeriver();
        BorderDataReader.parseBorderRecord(hex, deriver);
        return deriver;
    }

    @Test
    void aSha1HashWrittenToRtfReadsBack() throws Exception {
        HashKeyDeriver deriver = new HashKeyDeriver();
        deriver.hashAlgorithm = 4; // CALG_SHA1
        deriver.spinCount = 100000;
        deriver.hash = series(1, 20);
        deriver.salt = series(0x41, 16);
        String rtf = written(deriver);
        String prefix = "{\\*\\passwordhash ";
        assertEquals(prefix, rtf.substring(0, prefix.length()));
        String hex = rtf.substring(prefix.length(), rtf.length() - 1);
        // 100000 = 0x186A0.
        assertEquals("010000004c0000000100000004800000a086010014000000100000000000000000000000000000000102",
                hex.substring(0, 84).toLowerCase());
        assertEquals(2 * 76, hex.length());

        HashKeyDeriver back = parsed(hex);
        assertEquals(4, back.hashAlgorithm);
        assertEquals(100000, back.spinCount);
        assertArrayEquals(deriver.hash, back.hash);
        assertArrayEquals(deriver.salt, back.salt);

        // A deriver without a hash writes no group at all.
        assertEquals("", written(new HashKeyDeriver()));
    }

    @Test
    void recordsOfAnotherSizeOrWithOverlongFieldsChangeNothing() {
        String head = "01000000" + "4c000000" + "01000000" + "04800000" + "a0860100";
        String rest = "000000000000000000000000" + "00".repeat(36);
        // Hash and salt sizes must fit the 36 bytes of a 0x4C record: 40 does not, nor 20 + 20.
        for (String sizes : new String[] { "28000000" + "00000000", "14000000" + "14000000", "ffffffff" + "10000000" }) {
            HashKeyDeriver deriver = parsed(head + sizes + rest);
            assertNull(deriver.hash);
            assertEquals(0, deriver.spinCount);
        }
        HashKeyDeriver other = parsed("01000000" + "50000000" + "01000000" + "04800000" + "a0860100" + "14000000" + "10000000" + rest);
        assertNull(other.hash);
        assertEquals(0, other.hashAlgorithm);
    }
}
