/*
 * Holds an element's image through a text binding, which stores either inline bytes or a source
 * URL. Every write path (image, stream, file, tryStore) ends in storeBytes. storeBytes sends SVG
 * data through an SVG renderer and data matched by isIcoBytes or isIcoAfterHeader through a
 * picture reader and rasteriser; all other data goes to normalizeBytes. Reads prefer the inline
 * bytes and fall back to loading the URL through ImageLoader with the context. Dimensions are
 * computed on first request and cached until the next store.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Checks;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.ErrorLog;
import imaging.FileUtils2;
import imaging.FontHolder;
import imaging.ImageFormats;
import imaging.ImageHolder;
import imaging.Intent;
import imaging.Matrix;
import imaging.PictReader;
import imaging.StringDecoder;
import imaging.TiffReader;
import imaging.FormatRegistry;
import java.awt.image.BufferedImage;

class ImageResource
{
	private Context context;
	private TextBinding source;
	private ImageSize dimensions;
	private static boolean logEnabled = true;
	/**
	 * When set, tryStore also writes each stored image into this directory. The field is static,
	 * so it is shared by all instances, as is fileCounter, which numbers the cached files.
	 */
	private static String cacheDir;
	private static int fileCounter;

	ImageResource(Context context, TextBinding storage)
	{
		this.context = context;
		this.source = storage;
	}

	/**
	 * A null image is rejected before any buffer is made. Otherwise the image is encoded into an
	 * in-memory buffer and stored through writeStream.
	 */
	void writeImage(BufferedImage image) throws Exception
	{
		if (image == null)
		{
			throw new IllegalArgumentException("image");
		}
		else
		{
			ByteBuffer2 imageStream = new ByteBuffer2();

			try
			{
				ImageHolder.write(image, imageStream);
				this.writeStream(imageStream);
			}
			finally
			{
				if (imageStream != null)
				{
					imageStream.close();
				}
			}

		}
	}

	void writeStream(ByteSink stream) throws Exception
	{
		if (stream == null)
		{
			throw new IllegalArgumentException("stream");
		}
		else
		{
			// The whole stream is read into memory so that storeBytes can detect its format from
			// the bytes.
			byte[] data = Checks.readAllBytes(stream);
			this.storeBytes(data);
		}
	}

	void writeFile(String imageFilePath) throws Exception
	{
		Checks.checkNotNullOrEmpty(imageFilePath, "fileName");
		// The loaded result may be null when the file cannot be read, and it goes straight to
		// storeBytes.
		byte[] data = ImageLoader.loadBytes(imageFilePath, this.context);
		this.storeBytes(data);
	}

	BufferedImage readImage() throws Exception
	{
		return ImageHolder.read(this.openSource());
	}

	ByteSink openSource() throws Exception
	{
		byte[] sourceData = this.getSourceBytes();
		ByteSink stream;
		// Inline bytes win. Otherwise the URL is loaded, and any exception from that load yields
		// an empty stream instead of propagating.
		if (Intent.hasData(sourceData))
		{
			stream = new ByteBuffer2(sourceData);
		}
		else
		{
			try
			{
				stream = new ByteBuffer2(ImageLoader.loadBytes(this.source.getUrl(), this.context));
			}
			catch (Exception e)
			{
				stream = Checks.emptyStream();
			}

		}

		return stream;
	}

	byte[] readRawBytes() throws Exception
	{
		byte[] sourceData = this.getSourceBytes();
		// Unlike openSource, a failing URL load is not caught here. A null load result, however,
		// becomes an empty array through loadFallbackBytes.
		return Intent.hasData(sourceData) ? sourceData : this.loadFallbackBytes();
	}

	void writeSource(ByteSink stream) throws Exception
	{
		if (stream == null)
		{
			throw new IllegalArgumentException("stream");
		}
		else
		{
			ByteSink imageStream = this.openSource();

			try
			{
				Checks.copyStream(imageStream, stream);
			}
			finally
			{
				if (imageStream != null)
				{
					imageStream.close();
				}
			}
		}
	}

	void writeToPath(String fileName) throws Exception
	{
		Checks.checkNotNullOrEmpty(fileName, "fileName");
		// The current source, inline or loaded from its URL, is copied into this file by
		// writeSource, and the file is closed even when copying fails.
		ByteSink stream = FileUtils2.open(fileName);

		try
		{
			this.writeSource(stream);
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}

	}

	/**
	 * Reports failure as false instead of throwing. Errors from the cache write are logged inside
	 * saveToCache and do not stop the store.
	 */
	boolean tryStore(byte[] data) throws Exception
	{
		try
		{
			if (cacheDir != null)
			{
				this.saveToCache(data);
			}

			this.storeBytes(data);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private void saveToCache(byte[] data) throws Exception
	{
		try
		{
			if (!new java.io.File(cacheDir).isDirectory())
			{
				new java.io.File(cacheDir).mkdirs();
			}

			// The cache file name joins the decoded original document name, a pre-incremented
			// static counter and an extension from the detected format. The first cached file
			// therefore carries number 1.
			ByteSink stream = FileUtils2.open(cacheDir + StringDecoder.SEPARATOR + StringDecoder.decodeName(this.context.getOriginalFileName()) + "." + ++fileCounter + "." + FormatRegistry.getExtension(ImageFormats.detectFormat(data)));

			try
			{
				stream.write(data, 0, data.length);
				stream.flush();
			}
			finally
			{
				if (stream != null)
				{
					stream.close();
				}
			}
		}
		catch (Exception e)
		{
			// Cache failures are only logged, so a missing or unwritable directory never prevents
			// the image from being stored.
			ErrorLog.logError(e.getMessage());
		}

	}

	byte[] loadSourceBytes() throws Exception
	{
		return ImageLoader.loadBytes(this.source.getUrl(), this.context);
	}

	private byte[] loadFallbackBytes() throws Exception
	{
		byte[] loadedData = this.loadSourceBytes();
		return loadedData != null ? loadedData : Checks.emptyBytes();
	}

	String getSourceUrl()
	{
		return this.source.getUrl();
	}

	void setSourceName(String path)
	{
		this.source.setUrl(path);
	}

	byte[] getSourceBytes()
	{
		return this.source.getData();
	}

	void storeBytes(byte[] data) throws Exception
	{
		// The cached dimensions are dropped first, so that getDimensions recomputes them from
		// whatever is stored next.
		this.dimensions = null;
		if (!Intent.hasData(data))
		{
			this.source.setData((byte[])null);
		}
		else if (ImageFormats.isSvgBytes(data))
		{
			this.source.setData(this.decodeEmbedded(data));
		}
		else if (ImageFormats.isIcoBytes(data))
		{
			this.source.setData(this.renderVectorImage(data, false));
		}
		else if (ImageFormats.isIcoAfterHeader(data))
		{
			this.source.setData(this.renderVectorImage(data, true));
		}
		else
		{
			this.source.setData(normalizeBytes(data));
		}

	}

	/**
	 * Parses the bytes as SVG against the context's base URI, using a resource loader built from
	 * the context's loader. The result is rendered into a fresh buffer and that buffer's bytes are
	 * returned; both buffers are closed on every path.
	 */
	private byte[] decodeEmbedded(byte[] data) throws Exception
	{
		ByteBuffer2 stream = new ByteBuffer2(data);

		byte[] encoded;
		try
		{
			RenderResult func = (new SvgElement(stream, this.context.getBaseUri(), new ResourceLoader(this.context.getResourceLoader()), null)).isEmptyElement();
			ByteBuffer2 output = new ByteBuffer2();

			try
			{
				func.render(output, 2);
				encoded = Checks.readAllBytes(output);
			}
			finally
			{
				if (output != null)
				{
					output.close();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}

		return encoded;
	}

	/**
	 * When the flag is set, the first 512 bytes are dropped before decoding: 2048 bytes leave
	 * 1536, and data shorter than 512 bytes makes the array allocation throw. The decoded picture
	 * is translated by the negative top-left of its bounds so that its corner lands at the origin,
	 * then saved with save format 6 at the picture's size.
	 */
	private byte[] renderVectorImage(byte[] data, boolean isPSD) throws Exception
	{
		byte[] source = data;
		if (isPSD)
		{
			// Skip the 512-byte header
			source = new byte[data.length - 512];
			System.arraycopy(data, 512, source, 0, source.length);
		}

		PictReader reader = new PictReader();
		FontHolder picture = reader.decodeBytes(source);
		int imageType = 2;
		if (logEnabled)
		{
			int pngType = 6;
		}

		ImageSaveOptions saveOptions = new ImageSaveOptions(ImageFormatMapper.getSaveFormatId(6));
		Descriptor renderer = new Descriptor();
		renderer.setTransform(new Matrix());
		renderer.getTransform().translate(-picture.getFontDictionary().getLeft(), -picture.getFontDictionary().getTop());
		renderer.add((Drawable)picture.getFont());
		ByteBuffer2 stream = new ByteBuffer2();

		try
		{
			ImageSaver.save(renderer, picture.getFontDictionary().getSize(), stream, saveOptions, null);
			return Checks.readAllBytes(stream);
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}
	}

	/**
	 * Detected types 2 to 6 keep their bytes, except TGA data, which gets a BMP header written
	 * from its TGA info. Every other type is re-encoded through convert.
	 */
	static byte[] normalizeBytes(byte[] data) throws Exception
	{
		if (isSupportedType(data))
		{
			if (ImageFormats.isTgaBytes(data))
			{
				data = ImageFormats.writeBmpHeader(data, ImageFormats.readTgaInfoFromBytes(data));
			}
		}
		else
		{
			data = convert(data);
		}

		return data;
	}

	/**
	 * Re-saves the image with format 6. When isDenseFormat holds, the image is first round-tripped
	 * through format 7 by reparseImage, and that copy is the one saved. The source holder is
	 * disposed even when saving fails.
	 */
	static byte[] convert(byte[] data) throws Exception
	{
		ImageHolder image = new ImageHolder(data);

		byte[] encoded;
		try
		{
			ByteBuffer2 stream = new ByteBuffer2();

			try
			{
				if (isDenseFormat(data))
				{
					reparseImage(image).save(stream, 6);
				}
				else
				{
					image.save(stream, 6);
				}

				encoded = Checks.readAllBytes(stream);
			}
			finally
			{
				if (stream != null)
				{
					stream.close();
				}
			}
		}
		finally
		{
			if (image != null)
			{
				image.dispose();
			}
		}

		return encoded;
	}

	private static ImageHolder reparseImage(ImageHolder image) throws Exception
	{
		ByteBuffer2 stream = new ByteBuffer2();

		try
		{
			image.save(stream, 7);
			stream.setPosition(0L);
			return new ImageHolder(stream.toArray());
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}
	}

	/**
	 * Only data detected as JPEG is inspected, through a TiffReader over the same bytes; anything
	 * else gives false.
	 */
	private static boolean isDenseFormat(byte[] data) throws Exception
	{
		if (ImageFormats.isJpeg(data))
		{
			TiffReader reader = new TiffReader(data);
			return reader.isRgb16();
		}
		else
		{
			return false;
		}
	}

	boolean hasContent()
	{
		return this.hasInlineData() || this.hasSourceName();
	}

	/**
	 * Without inline data the size is 0 by 0, even when a URL is set, and that result is cached
	 * too until storeBytes resets it.
	 */
	ImageSize getDimensions() throws Exception
	{
		if (this.dimensions == null)
		{
			if (this.hasInlineData())
			{
				this.dimensions = new ImageSize(ImageFormats.readInfo(this.getSourceBytes()));
			}
			else
			{
				this.dimensions = new ImageSize(0, 0);
			}
		}

		return this.dimensions;
	}

	int getFormatType() throws Exception
	{
		return ImageFormatMapper.getLoadFormatDefault(this.getImageType());
	}

	boolean hasSourceName()
	{
		return Checks.hasText(this.source.getUrl());
	}

	boolean isRemoteOnly()
	{
		return this.hasSourceName() && !this.hasInlineData();
	}

	boolean hasInlineData()
	{
		return Intent.hasData(this.getSourceBytes());
	}

	/**
	 * Inline bytes are detected directly. Otherwise the format is detected from the URL text, and
	 * no URL gives 0.
	 */
	int getImageType() throws Exception
	{
		if (this.hasInlineData())
		{
			return ImageFormats.detectFormat(this.getSourceBytes());
		}
		else
		{
			return this.hasSourceName() && this.source.getUrl().length() > 0 ? ImageFormats.detectFormatFromEncoded(this.source.getUrl()) : 0;
		}
	}

	private static boolean isSupportedType(byte[] data) throws Exception
	{
		return isRasterType(ImageFormats.detectFormat(data));
	}

	/**
	 * Types 2 through 6 count as raster. This differs from ImageSourceEncoder.isRasterFormat,
	 * which accepts 7 but not 4.
	 */
	private static boolean isRasterType(int type)
	{
		switch (type)
		{
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				return true;
			default:
				return false;
		}
	}
}
