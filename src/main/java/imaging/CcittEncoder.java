package imaging;

import java.io.ByteArrayOutputStream;

/**
 * Encodes 1-bit image rows (packed, most significant bit first, each row padded to a whole byte)
 * with the CCITT fax codes as the CCITTFaxDecode filter reads them: group 3 codes each row alone
 * (Modified Huffman), or every K-th row alone and the others against the row above (tag bit
 * before each row); group 4 codes every row against the row above. The data ends with the
 * end-of-block pattern.
 */
class CcittEncoder {
    private static final String[] WHITE_CODES = {
        "00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111", "10011", "10100",
        "00111", "01000", "001000", "000011", "110100", "110101", "101010", "101011", "0100111",
        "0001100", "0001000", "0010111", "0000011", "0000100", "0101000", "0101011", "0010011",
        "0100100", "0011000", "00000010", "00000011", "00011010", "00011011", "00010010",
        "00010011", "00010100", "00010101", "00010110", "00010111", "00101000", "00101001",
        "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010",
        "00001011", "01010010", "01010011", "01010100", "01010101", "00100100", "00100101",
        "01011000", "01011001", "01011010", "01011011", "01001010", "01001011", "00110010",
        "00110011", "00110100" };
    private static final String[] WHITE_MAKEUP = {
        "11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101",
        "01101000", "01100111", "011001100", "011001101", "011010010", "011010011", "011010100",
        "011010101", "011010110", "011010111", "011011000", "011011001", "011011010", "011011011",
        "010011000", "010011001", "010011010", "011000", "010011011" };
    private static final String[] BLACK_CODES = {
        "0000110111", "010", "11", "10", "011", "0011", "0010", "00011", "000101", "000100",
        "0000100", "0000101", "0000111", "00000100", "00000111", "000011000", "0000010111",
        "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111",
        "00000101000", "00000010111", "00000011000", "000011001010", "000011001011",
        "000011001100", "000011001101", "000001101000", "000001101001", "000001101010",
        "000001101011", "000011010010", "000011010011", "000011010100", "000011010101",
        "000011010110", "000011010111", "000001101100", "000001101101", "000011011010",
        "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
        "000001100100", "000001100101", "000001010010", "000001010011", "000000100100",
        "000000110111", "000000111000", "000000100111", "000000101000", "000001011000",
        "000001011001", "000000101011", "000000101100", "000001011010", "000001100110",
        "000001100111" };
    private static final String[] BLACK_MAKEUP = {
        "0000001111", "000011001000", "000011001001", "000001011011", "000000110011",
        "000000110100", "000000110101", "0000001101100", "0000001101101", "0000001001010",
        "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011",
        "0000001110100", "0000001110101", "0000001110110", "0000001110111", "0000001010010",
        "0000001010011", "0000001010100", "0000001010101", "0000001011010", "0000001011011",
        "0000001100100", "0000001100101" };
    /** The make-up codes from 1792 to 2560, the same for both colours. */
    private static final String[] EXTENDED_MAKEUP = {
        "00000001000", "00000001100", "00000001101", "000000010010", "000000010011",
        "000000010100", "000000010101", "000000010110", "000000010111", "000000011100",
        "000000011101", "000000011110", "000000011111" };
    /** Vertical mode codes for a1 - b1 from -3 to 3. */
    private static final String[] VERTICAL = { "0000010", "000010", "010", "1", "011", "000011", "0000011" };
    private static final String PASS = "0001";
    private static final String HORIZONTAL = "001";
    private static final String EOL = "000000000001";

    private int k;
    private boolean blackIs1;
    private boolean encodedByteAlign;

    private ByteArrayOutputStream bytes;
    private int bitBuffer;
    private int bitCount;

    /**
     * For group 3: every K-th row is coded alone and the rows between against the row above; 1
     * codes every row alone. 0 or less takes 2, or 4 above 150 dpi of vertical resolution.
     */
    void setK(int k) {
        this.k = k;
    }

    /** Whether 1 bits are black in the input; otherwise 0 bits are. */
    void setBlackIs1(boolean blackIs1) {
        this.blackIs1 = blackIs1;
    }

    /** Whether each coded row starts on a byte boundary. */
    void setEncodedByteAlign(boolean encodedByteAlign) {
        this.encodedByteAlign = encodedByteAlign;
    }

    /**
     * Encodes the rows of data, columns pixels wide, with group 3 or group 4 (scheme) codes,
     * and writes them to output.
     */
    void encode(byte[] data, int scheme, float resolutionY, int columns, ByteSink output) throws Exception {
        bytes = new ByteArrayOutputStream();
        bitBuffer = 0;
        bitCount = 0;
        int rowBytes = (columns + 7) / 8;
        // A trailing partial row is dropped, and zero columns give no rows.
        int rows = rowBytes == 0 ? 0 : data.length / rowBytes;
        boolean twoD = scheme == 4;
        // period is the K in effect: a row whose index is divisible by it is coded alone.
        int period = k > 0 ? k : (resolutionY > 150f ? 4 : 2);
        // With period 1 every row is one-dimensional, so group 3 needs no tag bits.
        boolean tagged = !twoD && period > 1;
        // The reference row starts all white, so the first group 4 row is coded against an
        // imaginary white row.
        boolean[] reference = new boolean[columns];
        boolean[] line = new boolean[columns];
        for (int row = 0; row < rows; row++) {
            for (int x = 0; x < columns; x++) {
                // Pixel x is bit 7 - x % 8 of byte x / 8 of the row. A true entry in line means
                // black.
                int bit = (data[row * rowBytes + (x >> 3)] >> (7 - (x & 7))) & 1;
                line[x] = blackIs1 ? bit == 1 : bit == 0;
            }
            // Fill bits go before the tag bit, so the row's coding starts on a byte.
            if (encodedByteAlign)
                alignToByte();
            boolean alone = !twoD && row % period == 0;
            if (tagged)
                writeBits(alone ? "1" : "0");
            if (!twoD && alone)
                encodeOneDimensional(line, columns);
            else
                encodeTwoDimensional(line, reference, columns);
            // Swapping reuses the arrays: every entry of line is rewritten for the next row, and
            // reference keeps the row just coded.
            boolean[] swap = reference;
            reference = line;
            line = swap;
        }
        // End of block: two EOLs for group 4, six (each with its tag bit where tagged) for group 3.
        for (int i = 0; i < (twoD ? 2 : 6); i++) {
            writeBits(EOL);
            if (tagged)
                writeBits("1");
        }
        // The last byte is padded with zero bits.
        alignToByte();
        byte[] result = bytes.toByteArray();
        output.write(result, 0, result.length);
    }

    private void encodeOneDimensional(boolean[] line, int columns) {
        int position = 0;
        boolean black = false;
        while (position < columns) {
            int end = nextChange(line, position, black, columns);
            writeRun(end - position, black);
            position = end;
            black = !black;
        }
        if (columns == 0)
            writeRun(0, false);
    }

    private void encodeTwoDimensional(boolean[] line, boolean[] reference, int columns) {
        // a0 starts on the imaginary pixel before the row, so a1 and b1 are searched from column
        // 0.
        int a0 = -1;
        boolean black = false;
        while (a0 < columns) {
            int a1 = nextChange(line, a0 + 1, black, columns);
            int b1 = findB1(reference, a0, black, columns);
            int b2 = nextChange(reference, b1, !black, columns);
            // Pass mode applies when b2 lies left of a1. a0 moves to b2 and the colour stays the
            // same.
            if (b2 < a1) {
                writeBits(PASS);
                a0 = b2;
            } else if (Math.abs(a1 - b1) <= 3) {
                // Maps a1 - b1 from -3..3 onto indexes 0..6.
                writeBits(VERTICAL[a1 - b1 + 3]);
                a0 = a1;
                black = !black;
            } else {
                int a2 = nextChange(line, a1, !black, columns);
                writeBits(HORIZONTAL);
                // While a0 is still the imaginary start, the first run is counted from column 0.
                writeRun(a1 - Math.max(a0, 0), black);
                writeRun(a2 - a1, !black);
                a0 = a2;
            }
        }
    }

    /**
     * The first changing element of the reference row right of a0 whose colour is opposite to
     * a0's (the row starts after an imaginary white pixel), or columns.
     */
    private static int findB1(boolean[] reference, int a0, boolean black, int columns) {
        for (int x = a0 + 1; x < columns; x++) {
            // Before column 0 the reference row counts as white.
            boolean previous = x > 0 && reference[x - 1];
            if (reference[x] != previous && reference[x] != black)
                return x;
        }
        return columns;
    }

    /** The first position at or after from whose pixel is not of the given colour, or columns. */
    private static int nextChange(boolean[] line, int from, boolean black, int columns) {
        // from is -1 at the start of a row.
        int x = Math.max(from, 0);
        while (x < columns && line[x] == black)
            x++;
        return x;
    }

    private void writeRun(int length, boolean black) {
        // Whole 2560 chunks are written until less than 2624 remains, so the one make-up code
        // below is at most 2560. For example, a white run of 3000 gives 2560, then make-up 384
        // (index 5), then terminating code 56.
        while (length >= 2560 + 64) {
            writeBits(EXTENDED_MAKEUP[EXTENDED_MAKEUP.length - 1]);
            length -= 2560;
        }
        if (length >= 64) {
            int makeup = length / 64 * 64;
            // Up to 1728 each colour uses its own make-up codes, and above that the shared ones. A
            // run of 2000 gives make-up 1984 (EXTENDED_MAKEUP[3]), then terminating code 16.
            if (makeup <= 1728)
                writeBits((black ? BLACK_MAKEUP : WHITE_MAKEUP)[makeup / 64 - 1]);
            else
                writeBits(EXTENDED_MAKEUP[(makeup - 1792) / 64]);
            length -= makeup;
        }
        writeBits((black ? BLACK_CODES : WHITE_CODES)[length]);
    }

    private void writeBits(String code) {
        for (int i = 0; i < code.length(); i++) {
            // Bits fill from the high end, so the first bit of a code is the most significant.
            bitBuffer = (bitBuffer << 1) | (code.charAt(i) - '0');
            if (++bitCount == 8) {
                bytes.write(bitBuffer);
                bitBuffer = 0;
                bitCount = 0;
            }
        }
    }

    private void alignToByte() {
        if (bitCount > 0) {
            bytes.write(bitBuffer << (8 - bitCount));
            bitBuffer = 0;
            bitCount = 0;
        }
    }
}
