package imaging;

import java.io.IOException;
import java.io.InputStream;

/**
 * Walks the marker segments of a JPEG stream up to the start of scan. Read as a stream, it gives
 * the payload of the current segment and then end of stream.
 */
class JpegSegmentReader extends InputStream {
    private final InputStream in;
    private int remaining;

    JpegSegmentReader(InputStream in) {
        this.in = in;
    }

    /**
     * Skips what is left of the current segment and reads the next marker; markers without a
     * payload (SOI, RST0 to RST7, TEM) are passed over. Returns null at the start of scan, at the
     * end of image or at the end of the stream.
     */
    JpegSegment nextSegment() throws IOException {
        // Goes through read() so that remaining counts down; stops early at the end of the stream.
        while (remaining > 0 && read() != -1) {
            // drain the unread payload
        }
        while (true) {
            int b = in.read();
            // Skips bytes until a 0xFF marker prefix.
            while (b != -1 && b != 0xFF)
                b = in.read();
            // Repeated 0xFF bytes are fill in front of the marker code.
            while (b == 0xFF)
                b = in.read();
            if (b == -1 || b == 0xD9 || b == 0xDA)
                return null;
            // 0x01 is TEM; these standalone markers carry no length field.
            if (b == 0xD8 || b == 0x01 || (b >= 0xD0 && b <= 0xD7))
                continue;
            int high = in.read();
            int low = in.read();
            // A length cut off by the end of the stream ends the walk.
            if (low == -1)
                return null;
            // The length field counts its own two bytes, so 0x0010 gives 14 payload bytes; values
            // under 2 clamp to 0.
            remaining = Math.max(0, ((high << 8) | low) - 2);
            return new JpegSegment(b, remaining);
        }
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0)
            return -1;
        int b = in.read();
        // The end of the stream sets remaining to zero, so later reads return -1.
        remaining = b == -1 ? 0 : remaining - 1;
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (remaining <= 0)
            return -1;
        // Never reads past the segment, so a caller cannot consume the next marker.
        int n = in.read(buffer, offset, Math.min(count, remaining));
        remaining = n == -1 ? 0 : remaining - n;
        return n;
    }
}
