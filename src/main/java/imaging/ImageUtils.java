/*
 * Encodes an image built from a byte source into a byte array and falls back to the source's own
 * bytes when the encoding comes out empty. The image holder is disposed and the output buffer
 * closed in a finally block, so both are released even when saving throws.
 */
package imaging;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ImageUtils {
    private ImageUtils() {
    }

    public static byte[] encodeImageBytes(ByteSink source, long size, boolean flag) throws Exception {
        // Both float halves of the packed size must be nonzero; this is checked only when the JVM
        // runs with assertions enabled.
        assert FloatPairBits.highFloat(size) != 0.0F && FloatPairBits.lowFloat(size) != 0.0F;

        ImageHolder holder = null;
        ByteBuffer2 buffer = null;

        byte[] data;
        try {
            holder = new ImageHolder(source, flag);
            byte format = 6;
            buffer = new ByteBuffer2();
            holder.save(buffer, format);
            data = Checks.toByteArray(buffer);
        } finally {
            if (holder != null) {
                holder.dispose();
            }

            if (buffer != null) {
                // Errors from closing are swallowed so they cannot replace the encoded result or
                // an exception already thrown by save.
                try {
                    buffer.close();
                } catch (Exception ignored) {
                }
            }
        }

        // Falls back to the raw source bytes when encoding produced nothing
        if (data == null || data.length <= 0) {
            data = Checks.toByteArray(source);
        }

        return data;
    }

    public static Graphics2D createGraphics(BufferedImage image) {
        return image.createGraphics();
    }
}
