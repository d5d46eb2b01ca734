/*
 * Loads image bytes by name. When the document has a resource loader, that loader scores the
 * request first. Otherwise the bytes are read from a stream opened by URL. Names without a scheme
 * are unescaped and resolved against the context before opening.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.ByteSink;
import imaging.Conversions;
import imaging.OsFontConfig;
import imaging.UriUtils;

class ImageLoader
{
	static byte[] loadBytes(String name, Document2 catcher) throws Exception
	{
		byte[] imageBytes = null;
		if (catcher == null || catcher.getResourceLoader() == null)
		{
			imageBytes = loadBytesSafe(name, catcher);
		}
		else
		{
			ByteBuffer2 stream = new ByteBuffer2("", name, 0);
			// Score 0 reads the resource normally, 1 yields empty bytes, and 2 takes the bytes the
			// loader placed in the stream. Any other score leaves the result null.
			switch (catcher.getResourceLoader().score(stream))
			{
				case 0:
					imageBytes = loadBytesSafe(name, catcher);
					break;
				case 1:
					imageBytes = Checks.emptyBytes();
					break;
				case 2:
					imageBytes = stream.getBytes();
			}
		}

		return imageBytes;
	}

	private static byte[] loadBytesSafe(String name, Document2 catcher) throws Exception
	{
		byte[] imageBytes = null;

		try
		{
			ByteSink imageStream = openStream(Cast.as(catcher, Context.class), name);

			try
			{
				// Any failure while opening or reading is swallowed, so the caller gets null
				// instead of an exception.
				imageBytes = Checks.readAllBytes(imageStream);
			}
			finally
			{
				if (imageStream != null)
				{
					imageStream.close();
				}
			}
		}
		catch (Exception e)
		{
			// An unreadable resource yields null
		}

		return imageBytes;
	}

	public static ByteSink openStream(Context context, String name) throws Exception
	{
		if (context != null && !UriUtils.hasScheme(name))
		{
			name = UriUtils.decodeEscapes(name);
			name = context.resolve(name);
		}

		return OsFontConfig.loadUrl(name);
	}

	public static int toShiftedCode(int value)
	{
		// The + binds tighter than <<, so one is added before the shift; for example, 2 becomes 3
		// << 16 = 196608.
		return Conversions.toInt(Integer.valueOf(value + 1 << 16));
	}
}
