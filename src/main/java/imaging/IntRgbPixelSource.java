/*
 * Reads pixels from an image whose raster holds one int per pixel, and returns each with its top
 * byte forced to 0xFF by (x, y), row-major.
 */
package imaging;

import java.awt.image.BufferedImage;

final class IntRgbPixelSource implements IntCombiner {
	private final int[] pixels;
	private final int width;

	IntRgbPixelSource(BufferedImage image) {
		this.width = image.getWidth();
		this.pixels = (int[])image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	@Override
	public final int combine(int x, int y) {
		int argb = pixels[y * width + x];
		// The OR sets only the top byte, so 0x00123456 becomes 0xFF123456.
		return 0xFF000000 | argb;
	}
}
