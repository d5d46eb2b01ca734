package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The hmtx table that FontLoader reads and GlyphSubsetter copies the subset's metrics from. */
class HorizontalMetricsTable2Test {

    private static HorizontalMetricsTable2 read(int numberOfHMetrics, int numGlyphs, int... values) throws Exception {
        byte[] bytes = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            bytes[2 * i] = (byte) (values[i] >> 8);
            bytes[2 * i + 1] = (byte) values[i];
        }
        return new HorizontalMetricsTable2(new CodeReader(new ByteBuffer2(bytes)), numberOfHMetrics, numGlyphs);
    }

    private static String metric(HorizontalMetricsTable2 table, int glyph) {
        LongHorMetric metric = table.getMetric(glyph);
        return metric.advanceWidth + "/" + metric.leftSideBearing;
    }

    @Test
    void glyphsPastTheFullEntriesTakeTheLastAdvanceWidth() throws Exception {
        // Two longHorMetric records (advanceWidth, lsb), then leftSideBearings for glyphs 2 and 3;
        // per the OpenType spec those glyphs advance by the last record's width.
        HorizontalMetricsTable2 table = read(2, 4, 500, 10, 600, -20, 30, -5);
        assertEquals("500/10", metric(table, 0));
        assertEquals("600/-20", metric(table, 1));
        assertEquals("600/30", metric(table, 2));
        assertEquals("600/-5", metric(table, 3));

        assertThrows(IllegalArgumentException.class, () -> table.getMetric(4));
        assertThrows(IllegalArgumentException.class, () -> table.getMetric(-1));
        assertThrows(IllegalArgumentException.class, () -> read(0, 1, 7).getMetric(0));
    }
}
