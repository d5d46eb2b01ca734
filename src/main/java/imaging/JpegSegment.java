package imaging;

/**
 * One marker segment of a JPEG stream: its marker code and the length of its payload (the bytes
 * after the two length bytes).
 */
class JpegSegment {
    final int marker;
    /**
     * The payload only, without the two length bytes; JpegSegmentReader never makes it negative.
     */
    final int length;

    JpegSegment(int marker, int length) {
        this.marker = marker;
        this.length = length;
    }

    /**
     * SOF0 to SOF15, leaving out DHT (C4), JPG (C8) and DAC (CC), which share that range.
     */
    boolean isStartOfFrame() {
        // APP2 is E2 and APP14 is EE in the two methods below.
        return marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC;
    }

    boolean isApp2() {
        return marker == 0xE2;
    }

    boolean isApp14() {
        return marker == 0xEE;
    }
}
