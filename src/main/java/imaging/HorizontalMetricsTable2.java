/*
 * Holds a font's horizontal metrics: full width and bearing pairs for the first glyphs, and bare
 * bearings for the rest, which reuse the last pair's advance width.
 */
package imaging;

class HorizontalMetricsTable2 {
	LongHorMetric[] longMetrics; // hMetrics[numberOfHMetrics]
	short[] leftSideBearings; // leftSideBearings[numGlyphs - numberOfHMetrics]

	HorizontalMetricsTable2(CodeReader reader, int numberOfHMetrics, int numGlyphs) throws Exception {
		// Both counts must fit in 16 bits.
		if (numberOfHMetrics < 0 || numberOfHMetrics > 0xFFFF || numGlyphs < 0 || numGlyphs > 0xFFFF) {
			throw new IllegalArgumentException("Invalid horizontal metrics count.");
		}

		//read longHMetric
		longMetrics = new LongHorMetric[numberOfHMetrics];
		for (int i = 0; i < longMetrics.length; i++) {
			longMetrics[i] = new LongHorMetric(reader);
		}

		//read leftSideBearing
		leftSideBearings = new short[Math.max(0, numGlyphs - numberOfHMetrics)];
		// When numGlyphs is not above numberOfHMetrics, Math.max leaves no bearings to read.
		for (int i = 0; i < leftSideBearings.length; i++) {
			leftSideBearings[i] = reader.readShortLittleEndian();
		}
	}

	LongHorMetric getMetric(int index) {
		if (index < 0) {
			throw new IllegalArgumentException("Glyph index is out of range.");
		}

		if (index < longMetrics.length) {
			return longMetrics[index];
		}

		// For example, with 3 pairs and 5 glyphs, index 4 takes pair 2's advance width and bearing
		// 1.
		if (longMetrics.length == 0 || index - longMetrics.length >= leftSideBearings.length) {
			throw new IllegalArgumentException("Glyph index is out of range.");
		}

		LongHorMetric last = longMetrics[longMetrics.length - 1];
		short bearing = leftSideBearings[index - longMetrics.length];
		return new LongHorMetric(last.advanceWidth, bearing);
	}
}
