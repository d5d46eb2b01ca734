/*
 * Copies an indexed-colour image's pixel bytes and palette once, at construction. combine then
 * maps (x, y) to the row-major index y*width+x, masks the byte to 0..255 and returns that palette
 * entry. A raster whose data elements are not bytes, or a non-indexed colour model, fails with
 * ClassCastException.
 */
package imaging;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

final class IndexedImageSource implements IntCombiner {

    IndexedImageSource(BufferedImage image) {
        width = image.getWidth();
        pixels = (byte[]) image.getRaster().getDataElements(0, 0,
                image.getWidth(),
                image.getHeight(), null);
        IndexColorModel colorModel = (IndexColorModel) image.getColorModel();
        palette = new int[colorModel.getMapSize()];
        colorModel.getRGBs(palette);
    }

    @Override
    public final int combine(int x, int y) {
        return palette[(pixels[y * width + x]) & 0xff];
    }

    private final byte[] pixels;
    private final int[] palette;
    private final int width;
}
