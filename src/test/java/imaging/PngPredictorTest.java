package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Random;

import org.junit.jupiter.api.Test;

class PngPredictorTest {

    private static byte[] filter(int predictor, int colors, int columns, int... raw) throws Exception {
        byte[] data = new byte[raw.length];
        for (int i = 0; i < raw.length; i++) {
            data[i] = (byte) raw[i];
        }
        return new PngPredictor(predictor, colors, columns, 8).decode(new ByteBuffer2(data)).toArray();
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    // PNG specification section 9: each row is its filter type byte and the filtered bytes; rows
    // 60 100 30 and 10 20 200, one byte per pixel
    @Test
    void eachPredictorFiltersRowsAsPngDefinesIt() throws Exception {
        int[] rows = { 60, 100, 30, 10, 20, 200 };
        assertArrayEquals(bytes(0, 60, 100, 30, 0, 10, 20, 200), filter(10, 1, 3, rows));
        // Sub: x - a
        assertArrayEquals(bytes(1, 60, 40, 186, 1, 10, 10, 180), filter(11, 1, 3, rows));
        // Up: x - b
        assertArrayEquals(bytes(2, 60, 100, 30, 2, 206, 176, 170), filter(12, 1, 3, rows));
        // Average: x - floor((a + b) / 2)
        assertArrayEquals(bytes(3, 60, 70, 236, 3, 236, 221, 175), filter(13, 1, 3, rows));
        // Paeth: the second row takes b, then c, then a
        assertArrayEquals(bytes(4, 60, 40, 186, 4, 206, 216, 180), filter(14, 1, 3, rows));
        // with three colours the left neighbour is three bytes back
        assertArrayEquals(bytes(1, 10, 20, 30, 30, 40, 50), filter(11, 3, 2, 10, 20, 30, 40, 60, 80));
    }

    // PNG specification section 9.2: rows of bit depths below 8 are packed, a 16-pixel 1-bit row is
    // two bytes, and Sub takes the byte before as its left neighbour
    @Test
    void rowsOfPackedBitsAreFilteredByteWise() throws Exception {
        byte[] filtered = new PngPredictor(11, 1, 16, 1).decode(new ByteBuffer2(bytes(0x0F, 0xF0, 0xAA, 0x55))).toArray();
        assertArrayEquals(bytes(1, 0x0F, 0xE1, 1, 0xAA, 0xAB), filtered);
    }

    @Test
    void optimumPredictorRowsReverseToTheImage() throws Exception {
        int columns = 5;
        int rowLength = 3 * columns;
        // flat, repeated, ramp, noisy and blended rows, so that the choice differs from row to row
        int[] raw = new int[rowLength * 6];
        Random random = new Random(3);
        for (int i = 0; i < rowLength; i++) {
            raw[i] = i % 2 == 0 ? 1 : 5;
            raw[rowLength + i] = raw[i];
            raw[2 * rowLength + i] = i * 9;
            raw[3 * rowLength + i] = random.nextInt(256);
            raw[4 * rowLength + i] = (raw[3 * rowLength + i] + raw[2 * rowLength + i]) / 2 + 2 * i;
            raw[5 * rowLength + i] = 255 - i;
        }
        byte[] filtered = filter(15, 3, columns, raw);

        // reverse each row with the filter its type byte names (PNG 9.2 to 9.4)
        byte[] image = new byte[raw.length];
        for (int row = 0; row < 6; row++) {
            int type = filtered[row * (rowLength + 1)];
            for (int i = 0; i < rowLength; i++) {
                int x = filtered[row * (rowLength + 1) + 1 + i] & 0xFF;
                int at = row * rowLength + i;
                int a = i >= 3 ? image[at - 3] & 0xFF : 0;
                int b = row > 0 ? image[at - rowLength] & 0xFF : 0;
                int c = i >= 3 && row > 0 ? image[at - rowLength - 3] & 0xFF : 0;
                int p = a + b - c;
                int paeth = Math.abs(p - a) <= Math.abs(p - b) && Math.abs(p - a) <= Math.abs(p - c) ? a
                        : Math.abs(p - b) <= Math.abs(p - c) ? b : c;
                int[] predictions = { 0, a, b, (a + b) / 2, paeth };
                image[at] = (byte) (x + predictions[type]);
            }
        }
        assertArrayEquals(bytes(raw), image);
    }
}
