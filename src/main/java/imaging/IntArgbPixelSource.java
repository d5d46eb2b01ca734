/*
 * Reads pixels from an image whose raster holds one packed int per pixel, returning each unchanged
 * by (x, y).
 */
package imaging;

import java.awt.image.BufferedImage;

final class IntArgbPixelSource implements IntCombiner {
	private final int[] pixels;
	private final int width;

	IntArgbPixelSource(BufferedImage image) {
		this.width = image.getWidth();
		this.pixels = (int[])image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	@Override
	public final int combine(int x, int y) {
		// Row-major lookup: in a 10-pixel-wide image, (2, 1) reads element 12.
		return pixels[y * width + x];
	}
}
