/*
 * Reads a horizontal metrics table, numberOfHMetrics full metrics followed by bare left side
 * bearings for the remaining glyphs, and answers the metric for a glyph id.
 */
package imaging;

class HorizontalMetricsTable {
    HorMetric[] metrics;
    short[] leftSideBearings;

    HorizontalMetricsTable(CodeReader r, int numberOfHMetrics, int numGlyphs) throws Exception {
        this.metrics = new HorMetric[numberOfHMetrics];
        int i = 0;
        while (i < this.metrics.length) {
            this.metrics[i] = new HorMetric(r);
            ++i;
        }
        // A numGlyphs below numberOfHMetrics gives a negative size and a
        // NegativeArraySizeException.
        this.leftSideBearings = new short[numGlyphs - numberOfHMetrics];
        i = 0;
        while (i < this.leftSideBearings.length) {
            this.leftSideBearings[i] = r.readShortLittleEndian();
            ++i;
        }
    }

    HorMetric getMetric(int gid) {
        // Glyphs past the full metrics reuse the last advance width with their own bearing; e.g.
        // with 3 metrics, gid 5 gets metrics[2]'s advance and leftSideBearings[2].
        if (gid < this.metrics.length) {
            return this.metrics[gid];
        }
        HorMetric last = this.metrics[this.metrics.length - 1];
        short lsb = this.leftSideBearings[gid - this.metrics.length];
        return new HorMetric(last.advanceWidth, lsb);
    }
}
