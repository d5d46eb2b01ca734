package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The CCITT fax codes (ITU-T T.4 and T.6) that bilevel images are packed with for the CCITTFaxDecode filter. */
class CcittEncoderTest {

    /**
     * Eleven zeros then a one, the 12-bit end-of-line code.
     */
    private static final String EOL = "000000000001";

    /** Packs the bits most significant first and pads the last byte with zeros. */
    private static byte[] bits(String... codes) {
        String all = String.join("", codes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < all.length(); i += 8) {
            // Appending seven zeros and cutting to eight pads a short last octet with zeros.
            String octet = (all.substring(i, Math.min(i + 8, all.length())) + "0000000").substring(0, 8);
            out.write(Integer.parseInt(octet, 2));
        }
        return out.toByteArray();
    }

    /**
     * Each row holds columns / 8 bytes: 8 columns is one byte, and 200 is 25.
     */
    private static byte[] encode(byte[] rows, int scheme, int k, boolean blackIs1, boolean align, int columns) throws Exception {
        CcittEncoder encoder = new CcittEncoder();
        encoder.setK(k);
        encoder.setBlackIs1(blackIs1);
        encoder.setEncodedByteAlign(align);
        ByteBuffer2 out = new ByteBuffer2();
        encoder.encode(rows, scheme, 96f, columns, out);
        return out.toArray();
    }

    @Test
    void group3CodesEachRowAsWhiteAndBlackRunsEndedBySixEols() throws Exception {
        // 0 bits are black: 00111100 is black 2, white 4, black 2, so the row opens with a white run of 0.
        // The all-black row is white 0, black 8.
        byte[] expected = bits("00110101", "11", "1011", "11", "00110101", "000101", EOL, EOL, EOL, EOL, EOL, EOL);
        // No EOL comes before a row here; the six EOLs after the last row end the data.
        assertArrayEquals(expected, encode(new byte[] {0x3C, 0x00}, 3, 1, false, false, 8));
    }

    @Test
    void runsOver63TakeAMakeupCodeBeforeTheTerminatingOne() throws Exception {
        // 200 white = make-up 192 + terminating 8.
        assertArrayEquals(bits("010111", "10011", EOL, EOL, EOL, EOL, EOL, EOL), encode(new byte[25], 3, 1, true, false, 200));
        // 1800 black = white 0, then the extended make-up 1792 shared by both colours + black 8.
        byte[] black = new byte[225];
        // 1800 columns of black need 225 bytes of 0xFF.
        Arrays.fill(black, (byte) 0xFF);
        assertArrayEquals(bits("00110101", "00000001000", "000101", EOL, EOL, EOL, EOL, EOL, EOL),
                encode(black, 3, 1, true, false, 1800));
    }

    @Test
    void group4CodesRowsAgainstTheRowAboveInHorizontalVerticalAndPassModes() throws Exception {
        byte[] rows = {0x3C, 0x18, 0x00};
        byte[] expected = bits(
                // 00111100 under an imaginary white row: b1 = 8 is too far, so horizontal W2 B4, then V0 at the end.
                "001", "0111", "011", "1",
                // 00011000: a1 = 3 against b1 = 2 is VR1, a1 = 5 against b1 = 6 is VL1, then V0.
                "011", "010", "1",
                // 00000000: the black run 3..4 above ends (b2 = 5) before a1 = 8, a pass; then V0.
                "0001", "1",
                EOL, EOL);
        // Group 4 data ends with two EOLs, not six.
        assertArrayEquals(expected, encode(rows, 4, 1, true, false, 8));
    }

    @Test
    void group3TwoDimensionalTagsEachRowAndAlignsRowsToBytes() throws Exception {
        // K = 2: row 0 alone (tag 1), row 1 against it (tag 0); each row starts on a byte boundary,
        // and each of the six EOLs of the end is followed by the tag bit 1.
        byte[] expected = bits("1", "0111", "011", "0111", "0000", "0", "011", "010", "1",
                EOL, "1", EOL, "1", EOL, "1", EOL, "1", EOL, "1", EOL, "1");
        // With byte alignment on, the zero bits "0000" pad row 0 out to the next byte boundary
        // before row 1's tag.
        assertArrayEquals(expected, encode(new byte[] {0x3C, 0x18}, 3, 2, true, true, 8));
    }
}
