/*
 * One advance width and left side bearing pair, read and written as two shorts in the same order,
 * width first.
 */
package imaging;

final class LongHorMetric {
	short advanceWidth;
	short leftSideBearing;

	public LongHorMetric() {
	}

	LongHorMetric(short advanceWidth, short leftSideBearing) {
		this.advanceWidth = advanceWidth;
		this.leftSideBearing = leftSideBearing;
	}

	LongHorMetric(CodeReader reader) throws Exception {
		advanceWidth = reader.readShortLittleEndian();
		leftSideBearing = reader.readShortLittleEndian();
	}

	void writeTo(CodeWriter writer) throws Exception {
		writer.writeShort(advanceWidth);
		writer.writeShort(leftSideBearing);
	}
}
