/*
 * Builds object-table entries (fills, bitmaps and patterns) from two record layouts. The
 * BinaryRecordReader methods set an index taken from the record; the BinaryReader2 methods set
 * none. Style 0 gives a solid fill, 1 an empty one and 2 a pattern fill, with anything else
 * falling back to solid black. Qualifying 1-bit bitmaps are decoded with the shared primary and
 * secondary colors into PatternBitmapRecord entries; other bitmaps become plain BitmapRecord
 * entries.
 */
package imaging;

class RecordFactory {

	public static IndexedFactory readStyleRecord(BinaryRecordReader r) throws Exception {
		int index = r.readInt();
		// The value is read unsigned and narrowed to int, so values above the int range wrap
		// negative and take the default branch.
		int style = (int)(r.readUnsignedInt() & 0xffffffffL);
		ArgbColor color = r.readColor();
		int pattern = r.readInt();
		IndexedFactory record;
		switch (style) {
			case 1:
				record = new NullRecord();
				break;
			case 0:
				record = new SolidFillRecord(color);
				break;
			case 2:
				record = new ColorPaintFactory(pattern, color);
				break;
			default:
				record = new SolidFillRecord(ArgbColor.BLACK);
				break;
		}
		record.setIndex(index);
		return record;
	}

	public static IndexedFactory readBitmapRecord(BinaryRecordReader r) throws Exception {
		// Offsets are relative to the record start, 8 bytes before the current position, so this
		// must be computed before any field is read.
		int offset = (int)r.getStream().getPosition() - 8;
		int index = r.readInt();
		r.readInt();
		int imageOffset = r.readInt();
		int width = r.readInt();
		r.readInt();
		int height = r.readInt();
		// E.g. a start of 100 and an image offset of 40 seek to 140.
		r.getStream().seek(offset + imageOffset);
		byte[] pixelData = ImageFormats.readPackedBits(r, width, height);
		IndexedFactory record = new BitmapRecord(pixelData);
		record.setIndex(index);
		return record;
	}

	public static IndexedFactory readPatternRecord(BinaryRecordReader r) throws Exception {
		int recordStart = (int)r.getStream().getPosition() - 8;
		int redFill = r.readInt();
		r.readInt();
		int recordOffset = r.readInt();
		r.readInt();
		int dataOffset = r.readInt();
		int dataSize = r.readInt();
		r.getStream().seek(recordStart + recordOffset);
		BitmapInfoHeader info = BinaryRecord.readRecord(r);
		// Anything but a 1-bit image becomes a plain white fill with the record's index.
		if ((info.getBitCount() & 0xffff) != 1) {
			IndexedFactory record = new SolidFillRecord(ArgbColor.WHITE);
			record.setIndex(redFill);
			return record;
		}
		// The two pixel colors are the shared primary and secondary colors, which
		// PatternBitmapRecord also puts in its palette.
		ArgbColor[] clrs = new ArgbColor[] { PatternBitmapRecord.primaryColor,
										  	 PatternBitmapRecord.secondaryColor };
		r.getStream().seek(recordStart + dataOffset);
		byte[] pixels = ImageFormats.decodeBitmapBits(info, clrs, r, dataSize);
		IndexedFactory record = new PatternBitmapRecord(pixels);
		record.setIndex(redFill);
		return record;
	}

	public static IndexedFactory readStyleFromStream(BinaryReader2 f) throws Exception {
		short style = f.readShort();
		ArgbColor color = f.readColor();
		short pattern = f.readShort();
		switch (style) {
			case 1:
				return new NullRecord();
			case 0:
				return new SolidFillRecord(color);
			case 2:
				return new ColorPaintFactory(pattern, color);
			default:
				return new SolidFillRecord(ArgbColor.BLACK);
		}
	}

	public static IndexedFactory readBitmapFromStream(BinaryReader2 f) throws Exception {
		byte[] data = f.readBytes((int)f.getStream().length());
		return new BitmapRecord(data);
	}

	public static IndexedFactory readDibRecord(BinaryReader2 f, int recordLength)
		throws Exception {
		short usage = f.readShort();
		f.readShort();
		// Two shorts have been consumed, so the remaining data is recordLength - 4 bytes.
		int dataSize = recordLength - 4;
		long startPos = f.getStream().position();
		
		BitmapInfoHeader info = BinaryRecord.readRecord(f);
		// Only usage 3 with a 1-bit, 8-byte color table becomes a pattern; anything else is
		// rewound and kept as raw bytes, header included.
		if ((usage != 3) || ((info.getBitCount() & 0xffff) != 1)
			|| (info.getColorTableSize() != 8)) {
			f.getStream().setPosition(startPos);
			byte[] data = ImageFormats.readRawBits(f, dataSize);
			return new BitmapRecord(data);
		}
		ArgbColor[] orderedColors =
			orderColors(f.readColor(), f.readColor());
		// The pixel byte count excludes the header and the color table.
		byte[] pixels = ImageFormats.decodeBitmapBits(info, orderedColors, f, dataSize - 
			info.recordSize() - info.getColorTableSize());
		return new PatternBitmapRecord(pixels);
	}

	private static ArgbColor[] orderColors(ArgbColor color1, ArgbColor color2) {
		// The darker stored color takes the primary color, e.g. black then white gives [primary,
		// secondary].
		if (isDarker(color1, color2)) {
			return new ArgbColor[] { PatternBitmapRecord.primaryColor, PatternBitmapRecord.secondaryColor };
		} else {
			return new ArgbColor[] { PatternBitmapRecord.secondaryColor, PatternBitmapRecord.primaryColor };
		}
	}

	static boolean isDarker(ArgbColor color1, ArgbColor color2) {
		// Brightness is the plain sum of red, green and blue; equal sums count as not darker.
		int sum1 = color1.red() + color1.green() + color1.blue();
		int sum2 = color2.red() + color2.green() + color2.blue();
		return sum1 < sum2;
	}
}
