/*
 * Reads the header and the first image file directory of a TIFF held in a CodeReader, all during
 * construction, and keeps a chosen set of tag values in fields. Offsets in the file are taken
 * relative to the stream position at construction. Multi-byte values come from the reader in one
 * order and are reversed for little-endian files. Getters and isSupported then judge the image
 * from those fields, falling back to defaults for absent tags.
 */
package imaging;

public class TiffReader
{
	public TiffReader(ByteSink pis) throws Exception
	{
		this(new CodeReader(pis));
	}

	public TiffReader(byte[] data) throws Exception
	{
		this(new ByteBuffer2(data));
	}

	public TiffReader(CodeReader fin) throws Exception
	{
		// Saved before reading so every offset can be added to it, which lets the TIFF start
		// anywhere in a larger stream.
		this.headerOffset = fin.getInput().position();
		this.parseDirectories(fin);
	}

	private void parseDirectories(CodeReader reader) throws Exception
	{
		// the byte-order mark is two bytes, "II" (0x4949) or "MM" (0x4D4D); CodeReader.readShort reads one
		int byteOrder = reader.readIntLittleEndian();
		// Any mark other than MM is read as little-endian.
		boolean isBigEndian = byteOrder == 0x4D4D;

		int tiffId = readUnsignedShort(reader, isBigEndian);

		// Without 42, parsing stops and every field keeps its default, so getWidth and getHeight
		// return 100.
		if ((tiffId & 0xffff) != 42)
		{
			// can't handle formats other than TIFF
			return;
		}

		long ifdOffset = readUnsignedInt(reader, isBigEndian);
		// Masking treats the offset as unsigned 32-bit before the jump to the directory.
		reader.getInput().setPosition(headerOffset + (ifdOffset & 0xffffffffL));
		int numTiffTags = readUnsignedShort(reader, isBigEndian);
		long ifdOffsetCurrent = reader.getInput().position();

		for (int curTiffTag = 0; curTiffTag < (numTiffTags & 0xffff); curTiffTag++)
		{
			// Each entry is 12 bytes (tag, type, count, value or offset). The position is reset
			// each time because reading a value may seek elsewhere, so entries starting at 10 are
			// visited at 10, 22 and 34.
			reader.getInput().setPosition(ifdOffsetCurrent);
			ifdOffsetCurrent += 12;
			int tagId = readUnsignedShort(reader, isBigEndian);
			int dataType = readUnsignedShort(reader, isBigEndian);
			long numValues = readUnsignedInt(reader, isBigEndian);

			// Values longer than the 4-byte field are stored at an offset: byte or ASCII values
			// with a count over 4, shorts over 2, longs over 1, and every rational. Any other
			// value is read inline from the entry.
			if (((dataType & 0xffff) == 1 || (dataType & 0xffff) == 2) && (numValues & 0xffffffffL) > 4)
			{	
				long valueOffset = readUnsignedInt(reader, isBigEndian);
				reader.getInput().setPosition(headerOffset + (valueOffset & 0xffffffffL));
			}

			else if ((dataType & 0xffff) == 3 && (numValues & 0xffffffffL) > 2
				|| (dataType & 0xffff) == 4 && (numValues & 0xffffffffL) > 1 || (dataType & 0xffff) == 5)
			{
				long valueOffset = readUnsignedInt(reader, isBigEndian);
				reader.getInput().setPosition(headerOffset + (valueOffset & 0xffffffffL));
			}

			// Tags not listed are skipped, and the next pass re-seeks to its own entry.
			switch (tagId)
			{
				case 256: // image width
					// Width and height may be stored as a short or a long.
					this.width = (dataType & 0xffff) == 3 ? readUnsignedShort(reader,
						isBigEndian)
						: readUnsignedInt(reader, isBigEndian);
					break;

				case 257: // image height
					this.height = (dataType & 0xffff) == 3 ? readUnsignedShort(reader,
						isBigEndian)
						: readUnsignedInt(reader, isBigEndian);
					break;

				case 262: // photometric type (color space)
					this.photometric = readUnsignedShort(reader, isBigEndian) & 0xffff;
					break;

				case 282: // x resolution
					this.xResolution = readRational(reader, isBigEndian);
					break;

				case 283: // y resolution
					this.yResolution = readRational(reader, isBigEndian);
					break;

				case 296: // resolution unit
					this.resolutionUnit = readUnsignedShort(reader, isBigEndian) & 0xffff;
					break;

				case 277: // samples per pixel
					this.samplesPerPixel = readUnsignedShort(reader, isBigEndian);
					break;

				case 284: // planar configuration
					this.planarConfig = readUnsignedShort(reader, isBigEndian) & 0xffff;
					break;

				case 332:
					this.sampleFormat = readUnsignedShort(reader, isBigEndian) & 0xffff;
					break;

				case 334:
					this.bitDepth = readUnsignedShort(reader, isBigEndian);
					break;

				case 259: // compression
					this.compression = readUnsignedShort(reader, isBigEndian) & 0xffff;
					break;

				case 258: // bits per sample
					// Reads one entry per stored count, capped by readIntArray.
					this.bitsPerSampleValues = readIntArray(reader, isBigEndian, numValues);
					break;
			}
		}
	}

	public static boolean isTiffBytes(byte[] data) throws Exception
	{
		ByteBuffer2 bi = new ByteBuffer2(data);
		try
		{
			return isTiffStream(bi);
		}
		finally
		{
			if (bi != null)
			{
				bi.close();
			}
		}
	}

	public static boolean isTiffStream(ByteSink pis) throws Exception
	{
		BinaryReader br = new BinaryReader(pis);

		// Only the two-byte mark is checked. Both marks read the same in either byte order, so the
		// reader's order does not matter, and the 42 is not checked.
		short byteOrder = br.readShort();
		return byteOrder == 0x4949 || byteOrder == 0x4D4D;
	}

	private long headerOffset;
	private long width, height;
	private double xResolution, yResolution;
	/**
	 * An absent photometric tag leaves 32767, which isSupported rejects.
	 */
	private int photometric = 32767;

	/**
	 * Used when the resolution unit tag is absent; 2 passes the unit check in isSupported.
	 */
	private int resolutionUnit = 2;

	private int compression = 1;

	// Planar configuration of the image (1: chunky, 2: planar)
	private int planarConfig = 1;

	/**
	 * The defaults of sampleFormat and bitDepth, 1 and 4, are exactly what isSingleSampled
	 * accepts.
	 */
	private int sampleFormat = 1;

	private int samplesPerPixel = 1;

	private int bitDepth = 4;

	public boolean isRgb16()
	{
		// Requires exactly three bits-per-sample entries, each of 16.
		return this.photometric == 2
				&& this.bitsPerSampleValues.length == 3
				&& (this.bitsPerSampleValues[0] & 0xffff) == 16
				&& (this.bitsPerSampleValues[1] & 0xffff) == 16
				&& (this.bitsPerSampleValues[2] & 0xffff) == 16;
	}
	
	// Values are stored big-endian by the reader; little-endian files get their bytes reversed
	private static int readUnsignedShort(CodeReader reader, boolean isBigEndian) throws Exception
	{
		int value = reader.readIntLittleEndian();
		if (!isBigEndian)
		{
			value = ConnectorFactory.reverseLowShort(value);
		}
		return value;
	}
	
	private static long readUnsignedInt(CodeReader reader, boolean isBigEndian) throws Exception
	{
		long value = reader.readLong();
		if (!isBigEndian)
		{
			value = ConnectorFactory.reverseLowInt(value);
		}
		return value;
	}
	
	private static int[] readIntArray(CodeReader reader, boolean isBigEndian, long length) throws Exception
	{
		// SamplesPerPixel is a 16-bit value, so no more per-sample entries than that can ever be matched
		int[] values = new int[(int) Math.min(length & 0xffffffffL, MAX_SAMPLE_VALUES)];
		for (int curValue = 0; curValue < values.length; curValue++)
		{
			// Each entry is read as a short whatever the declared type.
			values[curValue] = readUnsignedShort(reader, isBigEndian);
		}
		return values;
	}
	
	private static double readRational(CodeReader reader, boolean isBigEndian) throws Exception
	{
		long num = readUnsignedInt(reader, isBigEndian);
		long denom = readUnsignedInt(reader, isBigEndian);
		// A zero denominator yields 0 rather than infinity or NaN; 300/1 gives 300.0.
		return (denom  & 0xffffffffL) != 0 ? (double) (num  & 0xffffffffL) / (denom  & 0xffffffffL) : 0;
	}	
	
	public int getWidth()
	{
		// A zero or missing width falls back to 100.
		return (width  & 0xffffffffL) != 0 ? (int) (width  & 0xffffffffL) : 100;
	}

	public int getHeight()
	{
		return (height  & 0xffffffffL) != 0 ? (int) (height  & 0xffffffffL) : 100;
	}

	public double getXResolution()
	{
		return this.xResolution;
	}

	public double getYResolution()
	{
		return this.yResolution;
	}

	public int getPhotometric()
	{
		return this.photometric;
	}

	public boolean isSupported()
	{
		if (this.resolutionUnit != 1 && this.resolutionUnit != 2
			&& this.resolutionUnit != 3)
			return false;

		// Only photometric 0, 1, 2, 3 and 5 can pass, each with its own check; 32767 and all other
		// values are rejected.
		switch (this.getPhotometric())
		{
			case 0:
			case 1:
				return this.isGrayscale() || this.isPaletteColor();

			case 2:
				return this.isRgbImage();

			case 3:
				return this.isSeparated();

			case 5:
				return this.isCompressedGray();

			default:
				return false;
		}
	}

	int getResolutionUnit()
	{
		return resolutionUnit;
	}

	private boolean isGrayscale()
	{
		// Without tag 258, the default single 0 passes the bit test, leaving only the compression
		// to decide.
		return (this.bitsPerSampleValues[0] & 0xffff) <= 1 && this.isUncompressed();
	}

	private boolean isPaletteColor()
	{
		boolean requiredConfig = false;
		// The first entry must be 4, 8 or 16 bits.
		requiredConfig = requiredConfig
			|| (this.bitsPerSampleValues[0] & 0xffff) == 4
			|| (this.bitsPerSampleValues[0] & 0xffff) == 8
			|| (this.bitsPerSampleValues[0] & 0xffff) == 16;

		return requiredConfig && this.isLzwOrPacked();
	}

	private boolean isSeparated()
	{
		boolean requiredConfig = false;
		requiredConfig = requiredConfig
			|| (this.bitsPerSampleValues[0] & 0xffff) == 1
			|| (this.bitsPerSampleValues[0] & 0xffff) == 4
			|| (this.bitsPerSampleValues[0] & 0xffff) == 8;

		return requiredConfig && this.isHuffmanOrDeflate();
	}
	
	private boolean isCompressedGray()
	{
		// Every test must pass: chunky layout, a listed compression, the sample checks and uniform
		// bits.
		if (this.planarConfig != 1)
		{
			return false;
		}
		
		if (!this.isCcittCompatible())
		{
			return false;
		}
		
		if (!this.isSingleSampled())
		{
			return false;
		}
		
		return this.hasUniformBits();
	}

    private boolean isRgbImage()
    {
    	if (this.planarConfig != 1)
    	{
    		return false;
    	}
    	
      if (!this.isJpegCompatible())
      {
        return false;
      }
      
      return this.hasUniformBits();
    }
    
    private boolean isSingleSampled()
    {
    	return this.sampleFormat == 1 && this.bitDepth == 4;
    }
    
    private boolean hasUniformBits()
    {
    	// The entry count must equal samplesPerPixel, and all entries must match a first value of
    	// 8 or 16: {8, 8, 8} with 3 samples passes, {8, 8, 16} fails, and the default {0} always
    	// fails.
    	if (this.bitsPerSampleValues.length != (this.samplesPerPixel  & 0xffff))
    	{
    		return false;
    	}
    	
    	boolean accu = (this.bitsPerSampleValues[0] & 0xffff) == 8 || (this.bitsPerSampleValues[0] & 0xffff) == 16;
    	    	
    	for (int curValue = 0; curValue < this.bitsPerSampleValues.length; curValue++)
    	{
    		accu = accu && this.bitsPerSampleValues[curValue] == this.bitsPerSampleValues[0];
    	}
    	return accu;
    }

	private boolean isUncompressed()
	{
		// Compression 1 to 5 and 32773 pass; 6 and all other values fail.
		switch (this.compression)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 32773:
				return true;

			case 6:
			default:
				return false;
		}
	}

	private boolean isLzwOrPacked()
	{
		switch (this.compression)
		{
			case 1:
			case 2:
			case 32773:
				return true;

			default:
				return false;
		}
	}

	private boolean isHuffmanOrDeflate()
	{
		switch (this.compression)
		{
			case 1:
			case 5:
			case 32773:
				return true;

			case 2:
			case 6:
			default:
				return false;
		}
	}

	private boolean isCcittCompatible()
	{
		switch (this.compression)
		{
			case 1:
			case 5:
			case 6:
			case 32773:
				return true;

			default:
				return false;
		}
	}

	private boolean isJpegCompatible()
	{
		switch (this.compression)
		{
			case 1:
			case 5:
			case 6:
			case 32773:
				return true;

			default:
				return false;
		}
	}

	/**
	 * A single 0 by default, so index 0 exists when tag 258 is absent.
	 */
	private int[] bitsPerSampleValues = new int[] {0};

	/**
	 * 65536, one more than the largest 16-bit value.
	 */
	private static final int MAX_SAMPLE_VALUES = 0x10000;
}
