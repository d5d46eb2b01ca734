/*
 * One horizontal metric, an advance width and a left side bearing, either given directly or read
 * from a CodeReader as two shorts in that order.
 */
package imaging;

final class HorMetric {
    short advanceWidth;
    short leftSideBearing;

    public HorMetric() {
    }

    HorMetric(short advanceWidth, short lsb) {
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = lsb;
    }

    HorMetric(CodeReader r) throws Exception {
        this.advanceWidth = r.readShortLittleEndian();
        this.leftSideBearing = r.readShortLittleEndian();
    }
}
