/*
 * Turns an 8x8 one-bit pattern, one byte per row, into a fill. fromBitmap returns a solid
 * ColorBrush when the pattern is uniform. Otherwise encodeBitmap paints each bit into an 8x8
 * ImageHolder and saves it to bytes, which are wrapped in an ImageObject.
 */
package imaging;

class BitmapCodec
{
	public static Drawable3 fromBitmap(byte[] imageData, ArgbColor foregroundColor, ArgbColor backgroundColor)
			throws Exception
	{
		// optimized fill modes
		if (imageData == null || isAllBytes(imageData, (byte)0xFF))
		{
			// Null, empty or all-0xFF data means every bit counts as set, and set bits take the
			// background colour.
			return new ColorBrush(backgroundColor);
		}
		else if (isAllBytes(imageData, (byte)0x00))
		{
			return new ColorBrush(foregroundColor);
		}

		// create the image fill
		return new ImageObject(encodeBitmap(imageData, foregroundColor, backgroundColor), 0);
	}

	private static byte[] encodeBitmap(byte[] imageData, ArgbColor foregroundColor, ArgbColor backgroundColor)
			throws Exception
	{
		ImageHolder image = new ImageHolder(8, 8);
		try
		{
			for (int y = 0; y < 8; y++)
			{
				for (int x = 0; x < 8; x++)
				{
					// Bit 7 of each row byte is column 0. For x = 2, val = 32, so a row byte of
					// 0x20 paints that pixel in the background colour. imageData must hold at
					// least 8 bytes.
					int comp = imageData[y] & 0xFF;
					int val = 128 >> x;
					image.setPixelColor(x, y, (comp & val) > 0 ? backgroundColor : foregroundColor);
				}
			}

			ByteBuffer2 buffer = new ByteBuffer2();
			image.save(buffer, 6);

			return Checks.toByteArray(buffer);
		}
		finally
		{
			if (image != null)
			{
				image.dispose();
			}
		}
	}

	private static boolean isAllBytes(byte[] imageData, byte value)
	{
		for (int i = 0; i < imageData.length; i++)
		{
			if (imageData[i] != value)
			{
				return false;
			}
		}

		return true;
	}
}
