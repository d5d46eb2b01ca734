/*
 * Reads an image's raster once as packed 3-byte pixels and returns any pixel as an opaque ARGB
 * int.
 */
package imaging;

import java.awt.image.BufferedImage;

final class RgbPixelSource implements IntCombiner
{
	private final byte[] rgbBytes;
	private final int width;
	
	RgbPixelSource(BufferedImage bi)
	{
		this.width = bi.getWidth();
		this.rgbBytes = (byte[]) bi.getRaster().getDataElements(0, 0,
				bi.getWidth(), bi.getHeight(), null);
	}
	
	@Override
	public final int combine(int x, int y)
	{
		// Pixels take three bytes each in row-major order: width 10, x=2, y=1 gives offset 36.
		int imageOffset = (y * this.width + x) * 3;
		int color = 0xff000000
			| (this.rgbBytes[imageOffset + 0] & 0xff) << 16
			| (this.rgbBytes[imageOffset + 1] & 0xff) << 8 
			| (this.rgbBytes[imageOffset + 2] & 0xff);
		return color;
	}
}
