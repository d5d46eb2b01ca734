/*
 * Reads pixels from an image whose raster holds one int per pixel, and returns each repacked into
 * opaque ARGB order by (x, y), row-major.
 */
package imaging;

import java.awt.image.BufferedImage;

final class IntBgrPixelSource implements IntCombiner {
	private final int[] pixels;
	private final int width;

	IntBgrPixelSource(BufferedImage image) {
		this.width = image.getWidth();
		this.pixels = (int[])image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	@Override
	public final int combine(int x, int y) {
		// swap the red and blue channels and force full opacity
		int bgr = pixels[y * width + x];
		// For example, 0x00332211 gives r00 = 0x11, g00 = 0x22 and b00 = 0x33, returned as
		// 0xFF112233.
		int r00 = bgr & 0xFF;
		int g00 = (bgr >>> 8) & 0xFF;
		int b00 = (bgr >>> 16) & 0xFF;
		return 0xFF000000 | (r00 << 16) | (g00 << 8) | b00;
	}
}
