package imaging;

import java.awt.image.BufferedImage;

/**
 * Fades an image from top to bottom: each row's alpha is multiplied by an opacity (0..255) that
 * runs linearly from the end opacity on the top row to the start opacity on the bottom row, the
 * row that a reflection puts next to its shape.
 */
public class FadeFilter {
    private final ImageHolder image;

    public FadeFilter(ImageHolder image) {
        this.image = image;
    }

    /**
     * scale is the image's pixels per point; the opacity steps once per point row.
     */
    public void apply(int startOpacity, int endOpacity, int scale) {
        BufferedImage bitmap = image.getImage();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Point rows, rounded up so a partial last row counts; at least 1, even for an empty
        // image.
        int rows = Math.max(1, (height + scale - 1) / scale);
        for (int y = 0; y < height; y++) {
            int row = y / scale;
            // t runs from 0 on the top row to 1 on the bottom; a single row gets the start
            // opacity. With 5 rows, row 2 gives t = 0.5.
            float t = rows > 1 ? (float) row / (rows - 1) : 1.0F;
            int opacity = Math.round(endOpacity + (startOpacity - endOpacity) * t);
            for (int x = 0; x < width; x++) {
                int argb = bitmap.getRGB(x, y);
                // Scales the existing alpha; 255 keeps it and 0 clears it.
                int alpha = (argb >>> 24) * opacity / 255;
                bitmap.setRGB(x, y, (alpha << 24) | (argb & 0xFFFFFF));
            }
        }
    }

    /**
     * The faded image as PNG bytes.
     */
    public byte[] toBytes() throws Exception {
        ByteBuffer2 stream = new ByteBuffer2();
        image.savePng(stream);
        return stream.toArray();
    }
}
