/*
 * Turns image-bearing nodes into output image references. It either renders the node's graphics,
 * or it writes the frame's existing image bytes unchanged. renderSource and encodeFrame load
 * per-call state into the fields, and buildImageSource, encodeSource and encodeBytes read that
 * state, so the entry points must set it before those helpers run. Output goes to the collector,
 * to a data URI, to a writer from the options.fontRef handler, or to a file. The returned string
 * is a path, a URL or a data URI. Results are memoised in cache, keyed by a property description
 * or by a byte array.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.ByteSource;
import imaging.Checks;
import imaging.Conversions;
import imaging.FileUtils2;
import imaging.FloatPairBits;
import imaging.FormatRegistry;
import imaging.ImageFormats;
import imaging.Intent;
import imaging.PackedDimension;
import imaging.StringUtils2;
import imaging.TextBuilders;
import imaging.NumberFormat2;
import imaging.Units;
import imaging.UriUtils;
import java.util.HashMap;

class ImageSourceEncoder extends ResourceWriter
{
	private Container imageSource;
	private Block frame;
	private Container frameSource;
	private ShapeRenderer5 graphics;
	private boolean transparent;
	/**
	 * When true, the image is rendered from graphics instead of reusing its bytes. Within one
	 * encodeFrame call, later steps only raise it and never clear it.
	 */
	private boolean needsLabel;
	private FormatState2 options;
	private StringBuilder buffer;
	/**
	 * Maps property-description strings and byte arrays to result strings. Byte-array keys match
	 * only the same array object, since Java arrays keep Object's equals and hashCode.
	 */
	private HashMap cache;
	/**
	 * Numbers the generated file names. It is incremented before each name is made, so the first
	 * name uses 1.
	 */
	private int imageCounter;
	private boolean noCache;

	ImageSourceEncoder(String category, ElementList catcher, String fileName, String sourceDir, String destDir, boolean noCache) throws Exception
	{
		super(category, catcher, fileName, sourceDir, destDir);
		this.noCache = noCache;
		this.cache = new HashMap();
	}

	/**
	 * Always renders: needsLabel is forced on and the result is not cached. Transparency is
	 * searched through nested groups instead of being read from the source alone.
	 */
	String renderSource(Container source, ShapeRenderer5 graphics, FormatState2 options) throws Exception
	{
		this.imageSource = source;
		this.frameSource = source;
		this.frame = null;
		this.graphics = graphics;
		this.transparent = hasTransparency(source);
		this.needsLabel = true;
		this.options = options;
		return encodeSource(true, 6);
	}

	/**
	 * Walks the children depth-first. Type 18 nodes report their own transparency, type 17 nodes
	 * are searched recursively, and the scan stops at the first true.
	 */
	private static boolean hasTransparency(Container group)
	{
		boolean result = false;
		BookmarkElement child = group.getFirstChild();

		while (!result && child != null)
		{
			switch (child.getNodeType())
			{
				case 18:
					result = ((Container)child).isTransparent();
					break;
				case 17:
					result = hasTransparency((Container)child);
					break;
			}

			child = child.getNextSibling();
		}

		return result;
	}

	String encodeFrame(Container source, Block frame, ShapeRenderer5 graphics, FormatState2 options) throws Exception
	{
		this.imageSource = source;
		this.frameSource = frame;
		this.frame = frame;
		this.graphics = graphics;
		this.transparent = source.isTransparent();
		this.needsLabel = this.transparent;
		this.options = options;
		String key = null;
		// Transparent frames skip the cache. Otherwise describeProperties must run before
		// buildImageSource, because it may raise needsLabel, and its string becomes the cache key.
		// Two frames with equal relevant properties and equal drawn bounds therefore share one
		// output.
		Object cached = this.transparent ? null : this.cache.get(key = describeProperties());
		String result = cached != null ? (String)cached : buildImageSource();
		if (key != null)
		{
			this.cache.put(key, result);
		}

		return result;
	}

	private String buildImageSource() throws Exception
	{
		int typeCode = this.frameSource.getShapeType();
		// Only shape types 75, -2 and 201 may reuse stored bytes; every other type keeps
		// needsLabel on and is rendered.
		boolean special = typeCode == 75 || typeCode == -2 || typeCode == 201;
		boolean reuse = this.needsLabel || !special;
		this.needsLabel = reuse;
		boolean binary = true;
		boolean rawSource = true;
		int formatType = 6;
		byte[] bytes = null;
		if (!special)
		{
			formatType = readFormatType(this.frameSource);
			// Non-raster data is swapped for empty bytes and marked non-binary, so that those
			// bytes are written onto the frame before rendering.
			if (!isRasterFormat(formatType))
			{
				binary = false;
				rawSource = false;
				bytes = Checks.emptyBytes();
				formatType = ImageFormats.detectFormat(bytes);
			}
		}
		else
		{
			StringUtil imageFrame = this.frame.getImageData();
			bytes = imageFrame.getRawBytes();
			if (!Intent.hasData(bytes))
			{
				String desc = imageFrame.getSourceUrl();
				if (desc.length() == 0)
				{
					// With neither bytes nor a URL there is nothing to reuse, so the image must be
					// rendered.
					this.needsLabel = true;
				}
				else
				{
					if (!this.needsLabel && !this.noCache && UriUtils.hasScheme(desc))
					{
						// A URL with a scheme is returned as-is, with nothing written, when no
						// rendering is needed and noCache is off.
						return desc;
					}

					bytes = imageFrame.getBytesInternal();
					rawSource = Intent.hasData(bytes);
					if (!rawSource)
					{
						bytes = Checks.emptyBytes();
					}

					binary = false;
				}
			}

			if (Intent.hasData(bytes))
			{
				formatType = ImageFormats.detectFormat(bytes);
				// Stored bytes in a non-raster format are dropped and replaced as in the
				// non-special branch.
				if (rawSource && !isRasterFormat(formatType))
				{
					binary = false;
					rawSource = false;
					bytes = Checks.emptyBytes();
					formatType = ImageFormats.detectFormat(bytes);
				}

				// While reuse is still possible, known binary formats are rendered only if
				// options.italic is set. Other formats are rendered when options.bold is set and
				// the stored image area differs from the drawn bounds scaled by spacing and
				// fontSize.
				if (!this.needsLabel)
				{
					if (ImageFormats.isKnownBinaryFormat(formatType))
					{
						this.needsLabel = this.options.italic;
					}
					else if (this.options.bold)
					{
						this.needsLabel = !PackedDimension.isEqual(ImageFormats.readInfoWithFormat(bytes, formatType).getArea(), Units.scalePackedPoint(this.graphics.getPackedBounds(), this.options.spacing, this.options.fontSize));
					}
				}
			}
		}

		String result;
		if (this.needsLabel)
		{
			if (!binary)
			{
				// Store the replacement bytes on a private copy of the frame
				this.copyFrameIfShared();
				this.frameSource.setProperty(4102, bytes);
			}

			result = this.encodeSource(rawSource, formatType);
		}
		else
		{
			result = this.encodeBytes(rawSource, bytes, formatType);
		}

		return result;
	}

	private static boolean isRasterFormat(int formatType)
	{
		switch (formatType)
		{
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
				return true;
		}

		return false;
	}

	/**
	 * Builds a space-separated key=value description of the frame's attributes, then appends the
	 * drawn width and height multiplied by spacing; one 1024-capacity builder is reused across
	 * calls. Ignored keys are skipped. The six boolean keys appear only when true, key 4096 only
	 * when non-zero, keys 4106 to 4109 only when their line format is enabled, and key 4102 by its
	 * hash code. Any recorded key other than 4155, 4102, 4104, 260, 261 and 446 raises needsLabel;
	 * for example, a true key 508 appends "508 " and forces rendering.
	 */
	private String describeProperties() throws Exception
	{
		if (this.buffer == null)
		{
			this.buffer = new StringBuilder(1024);
		}
		else
		{
			this.buffer.setLength(0);
		}

		AttributeReader source = this.frameSource.getAttributes();

		for (int pos = 0; pos < source.size(); ++pos)
		{
			int key = source.keyAt(pos);
			if (!isIgnoredProperty(key))
			{
				Object value = source.valueAt(pos);
				if (key != 4106 && key != 4107 && key != 4108 && key != 4109)
				{
					if (key == 508 || key == 443 || key == 441 || key == 442 || key == 317 || key == 318)
					{
						boolean flag = (Boolean)value;
						if (flag)
						{
							TextBuilders.appendFormat(this.buffer, "{0} ", Integer.valueOf(key));
							this.needsLabel = true;
						}

						continue;
					}

					if (key == 4096)
					{
						int code = (Integer)value;
						if (code != 0)
						{
							TextBuilders.appendFormat(this.buffer, "{0}={1} ", Integer.valueOf(key), Integer.valueOf(code));
							this.needsLabel = true;
						}

						continue;
					}

					if (key != 4155 && key != 4102 && key != 4104 && key != 260 && key != 261 && key != 446)
					{
						this.needsLabel = true;
					}

					Object storedValue = key == 4102 ? Integer.valueOf(value.hashCode()) : value;
					TextBuilders.appendFormat(this.buffer, "{0}={1} ", Integer.valueOf(key), storedValue);
					continue;
				}

				LineFormat2 lineFormat = (LineFormat2)value;
				if (lineFormat.isEnabled())
				{
					TextBuilders.appendFormat(this.buffer, "{0}={{{1},{2},{3},{4},{5},{6},{7},{8},{9}}} ", Integer.valueOf(key), Integer.valueOf(lineFormat.getType()), Integer.valueOf(lineFormat.getScale()), lineFormat.getFill(), Integer.valueOf(lineFormat.getDistanceInt()), Boolean.valueOf(lineFormat.isSmooth()), Boolean.valueOf(lineFormat.isInverted()), lineFormat.getPrefix(), lineFormat.getSuffix(), lineFormat.getFormat());
					this.needsLabel = true;
				}
			}
		}

		float width = FloatPairBits.lowFloat(this.graphics.getPackedBounds()) * this.options.spacing;
		float height = FloatPairBits.highFloat(this.graphics.getPackedBounds()) * this.options.spacing;
		TextBuilders.appendFormat(this.buffer, "{0} {1}", Float.valueOf(width), Float.valueOf(height));
		return this.buffer.toString();
	}

	private static boolean isIgnoredProperty(int key)
	{
		return key >= 64 && key <= 127 || key == 128 || key == 267 || key == 319 || key == 509 || key == 827 || key == 828 || key == 829 || key == 830 || key == 772 || key >= 896 && key <= 914 || key >= 919 && key <= 922 || key >= 937 && key <= 945 || key >= 949 && key <= 959 || key == 4097 || key == 4098 || key == 4099 || key == 4103 || key == 4112 || key == 4113 || key == 4114 || key == 4115 || key == 4116 || key == 4117 || key == 4118 || key == 4119 || key == 4120 || key == 4123 || key == 4124 || key == 4129 || key == 4130 || key == 4131 || key == 4132 || key == 4154 || key == 4155 || key >= 4140 && key <= 4146;
	}

	private String encodeSource(boolean rawSource, int formatType) throws Exception
	{
		// Format 6 stays 6, known binary formats also become 6, and anything else keeps its own
		// type.
		int imageType = formatType == 6 ? formatType : ImageFormats.isKnownBinaryFormat(formatType) ? 6 : formatType;
		// When the format is 5 and the frame's image data has colour, a warning is sent and the
		// output type is switched to 6.
		if (this.needsFormatFallback(formatType))
		{
			this.warnTransparency();
			imageType = 6;
		}

		String fileName = this.nextImageName(FormatRegistry.getExtension(imageType));
		String path = this.resolvePath(fileName);
		ImageSaveOptions saveOptions = this.createSaveOptions(imageType);
		ImageOutputSettings dataSerialize = null;
		if (this.options.fontRef != null)
		{
			dataSerialize = new ImageOutputSettings(this.imageSource, rawSource, fileName);
			this.options.fontRef.handle(dataSerialize);
			fileName = dataSerialize.getFileName();
			// The path is recomputed because the handler may have changed the file name.
			path = this.resolvePath(fileName);
		}

		// The graphics are written to exactly one target, in this order of preference: the
		// collector unless underline is set, a data URI when underline is set, the handler's
		// writer, or a file at the resolved path.
		if (this.getCollector() != null && !this.options.underline)
		{
			this.getCollector().add(new ProcessedPageTask(FormatRegistry.getMimeType(imageType), fileName, this.graphics, saveOptions));
		}
		else if (this.options.underline)
		{
			ByteBuffer2 bufferStream = new ByteBuffer2();

			try
			{
				this.graphics.writeToStream(bufferStream, saveOptions);
				// With underline set, the returned value is a data URI instead of a file path.
				path = toDataUri(bufferStream.toArray(), imageType);
			}
			finally
			{
				if (bufferStream != null)
				{
					bufferStream.close();
				}
			}
		}
		else if (dataSerialize != null && dataSerialize.hasOutputStream())
		{
			Writer2 reg = dataSerialize.createWriter();
			this.graphics.writeToStream(reg.getPart(), saveOptions);
			reg.flush();
		}
		else
		{
			this.prepareOutput();
			ByteSource stream = FileUtils2.open(path);

			try
			{
				this.graphics.writeToStream(stream, saveOptions);
			}
			finally
			{
				if (stream != null)
				{
					stream.close();
				}
			}
		}

		return path;
	}

	private ImageSaveOptions createSaveOptions(int format)
	{
		ImageSaveOptions saveOptions = new ImageSaveOptions(ImageFormatMapper.getSaveFormatId(format));
		saveOptions.setOptimized(format == 5);
		saveOptions.setDpi((float)this.options.fontSize);
		saveOptions.setGamma(this.options.spacing);
		saveOptions.setPixelFormat(this.options.pixelFormat);
		saveOptions.getPrintOptions().setMode(0);
		saveOptions.getPrintOptions().setEnabled(false);

		if (format == 5)
		{
			// Images smaller than 256 in either direction keep full quality
			boolean large = !(FloatPairBits.lowFloat(this.graphics.getPackedBounds()) < 256.0F) && !(FloatPairBits.highFloat(this.graphics.getPackedBounds()) < 256.0F);
			// For example, bounds of 300 by 200 count as small because 200 < 256, giving quality
			// 100, while 300 by 300 gives 85.
			saveOptions.setJpegQuality(large ? 85 : 100);
		}

		return saveOptions;
	}

	private void warnTransparency()
	{
		// The warning is sent only when the document supplies a listener. This relies on frame
		// being set, which needsFormatFallback checks before this is called.
		ChangeListener listener = this.frame.getDocument().getPrintOptions();
		if (listener != null)
		{
			String message = StringUtils2.format("{0} contains transparent areas, thus output image type was changed to PNG.", this.formatName("jpeg"));
			listener.onChange(new WarningInfo(WarningType.MINOR_FORMATTING_LOSS, WarningSource.IMAGE, message));
		}
	}

	private boolean needsFormatFallback(int formatType) throws Exception
	{
		return formatType == 5 && this.frame != null && this.frame.getImageData() != null && this.frame.getImageData().hasColor();
	}

	/**
	 * Writes the stored bytes unchanged. The cache is looked up by array identity. Results are
	 * stored in it only on the non-collector paths, so bytes sent to the collector get a new name
	 * and a new entry on every call. With underline set, the result is a data URI; otherwise the
	 * handler's writer or a file receives the bytes.
	 */
	private String encodeBytes(boolean rawSource, byte[] bytes, int formatType) throws Exception
	{
		Object existing = this.cache.get(bytes);
		if (existing != null)
		{
			return (String)existing;
		}
		else
		{
			String fileName = this.nextImageName(FormatRegistry.getExtension(formatType));
			String path = this.resolvePath(fileName);
			ImageOutputSettings dataSerialize = null;
			if (this.options.fontRef != null)
			{
				dataSerialize = new ImageOutputSettings(this.imageSource, rawSource, fileName);
				this.options.fontRef.handle(dataSerialize);
				fileName = dataSerialize.getFileName();
				path = this.resolvePath(fileName);
			}

			if (this.getCollector() != null && !this.options.underline)
			{
				this.getCollector().add(new DataResource(FormatRegistry.getMimeType(formatType), fileName, bytes));
			}
			else
			{
				if (this.options.underline)
				{
					path = toDataUri(bytes, formatType);
				}
				else if (dataSerialize != null && dataSerialize.hasOutputStream())
				{
					Writer2 writer = dataSerialize.createWriter();
					writer.getPart().write(bytes, 0, bytes.length);
					writer.flush();
				}
				else
				{
					this.prepareOutput();
					ByteSink stream = FileUtils2.open(path, 2);

					try
					{
						stream.write(bytes, 0, bytes.length);
					}
					finally
					{
						if (stream != null)
						{
							stream.close();
						}
					}
				}

				this.cache.put(bytes, path);
			}

			return path;
		}
	}

	private static String toDataUri(byte[] bytes, int formatType)
	{
		// For a format whose MIME type is image/png, the result starts with
		// "data:image/png;base64," followed by the text from Conversions.bytesToString.
		return StringUtils2.format("data:{0};base64,{1}", FormatRegistry.getMimeType(formatType), Conversions.bytesToString(bytes));
	}

	private static int readFormatType(Container source) throws Exception
	{
		// The format comes from the node's getCount value only when createRange(18, true) yields
		// exactly one node and that node is an image with image data. Every other case yields 6.
		NodeList4 children = source.createRange(18, true);
		if (children.getCount() == 1)
		{
			Block frame = (Block)children.get(0);
			return frame.isImage() && frame.getImageData() != null ? frame.getImageData().getCount() : 6;
		}
		else
		{
			return 6;
		}
	}

	private void copyFrameIfShared() throws Exception
	{
		// Clones only while the frame source is still the caller's node, so setProperty never
		// touches the original; later writes in the same call reuse the clone. When a frame is
		// set, the clone replaces the frame as well.
		if (this.imageSource == this.frameSource)
		{
			if (this.frame != null)
			{
				this.frameSource = this.frame = (Block)this.frame.cloneNode(false);
			}
			else
			{
				this.frameSource = (Container)this.frameSource.cloneNode(false);
			}
		}
	}

	private String formatName(String extension)
	{
		// With a collector, names take the form image.<n>.<ext>; otherwise the base label replaces
		// "image". For example, counter 3 and extension "ext" give "image.3.ext".
		return StringUtils2.format("{0}.{1}.{2}", this.getCollector() != null ? "image" : this.getBaseLabel(), NumberFormat2.formatIntGrouped(this.imageCounter), extension);
	}

	private String nextImageName(String extension)
	{
		++this.imageCounter;
		return this.formatName(extension);
	}

	static int mapImageType(int imageType)
	{
		switch (imageType)
		{
			case 0:
				return 1;
			case 1:
				return 22;
			case 2:
				return 6;
			case 3:
			case 8:
			case 9:
				return 8;
			case 4:
			case 10:
				return 9;
			case 5:
				return 6;
			case 6:
			case 7:
				return 7;
			default:
				// Unknown values fall back to 1, the same result as 0.
				return 1;
		}
	}

	static boolean isSpecialFormat(int formatType)
	{
		return formatType == 75 || formatType == -2 || formatType == 201;
	}

	/**
	 * Writes bytes without a frame. rawSource is true only when the bytes have data, and
	 * imageSource keeps whatever the last renderSource or encodeFrame call set.
	 */
	String encodeRaw(byte[] bytes, FormatState2 options, int format) throws Exception
	{
		this.options = options;
		return this.encodeBytes(Intent.hasData(bytes), bytes, format);
	}
}
