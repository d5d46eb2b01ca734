package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * Reads and writes the two binary shading forms: the short one (2 bytes: foreground and
 * background palette indices of 5 bits each, then a 6-bit pattern) and the long one (10 bytes:
 * foreground and background colour words, then a 16-bit pattern).
 */
class ShadingIo
{
	/**
	 * Reads the short form. Returns null when it equals the existing shading, which is then kept
	 * with its theme colours.
	 */
	static BackgroundInfo readBackground(BinaryReader input, BackgroundInfo existing) throws Exception
	{
		// Bits 0-4 are the foreground index, 5-9 the background index and 10-15 the pattern.
		// Example: 0x0C22 gives foreground 2, background 1 and pattern 3.
		int value = input.readUnsignedShort();
		BackgroundInfo shading = new BackgroundInfo();
		shading.setForegroundColor(ColorPalette.toColor(value & 0x1F));
		shading.setBackgroundColor(ColorPalette.toColor((value >> 5) & 0x1F));
		shading.setPattern(value >> 10);
		return shading.equals(existing) ? null : shading;
	}

	/**
	 * Reads the long form; null when it equals the existing shading.
	 */
	static BackgroundInfo readBackgroundExt(BinaryReader input, BackgroundInfo existing) throws Exception
	{
		BackgroundInfo shading = new BackgroundInfo();
		shading.setForegroundColor(ColorPalette.unpackArgb(input.readInt()));
		shading.setBackgroundColor(ColorPalette.unpackArgb(input.readInt()));
		shading.setPattern(input.readUnsignedShort());
		return shading.equals(existing) ? null : shading;
	}

	static void writeBackground(BackgroundInfo shading, BinaryWriter output) throws Exception
	{
		// The pattern is cut to 6 bits to fit above the two 5-bit indices; a wider pattern loses
		// its high bits.
		int value = ColorPalette.toPaletteIndex(shading.getForegroundColor())
			| ColorPalette.toPaletteIndex(shading.getBackgroundColor()) << 5
			| (shading.getPattern() & 0x3F) << 10;
		output.writeShort(value);
	}

	static void writeBackgroundExt(BackgroundInfo shading, BinaryWriter output) throws Exception
	{
		output.writeInt(ColorPalette.packArgb(shading.getForegroundColor()));
		output.writeInt(ColorPalette.packArgb(shading.getBackgroundColor()));
		// Written as 16 bits, the width readBackgroundExt reads back.
		output.writeShort(shading.getPattern());
	}

	/**
	 * The size of one shading: the long form when extended, else the short one.
	 */
	static int shadingSize(boolean extended)
	{
		// 10 is two 4-byte colour words plus a 2-byte pattern.
		return extended ? 10 : 2;
	}

	static void writeShading(BackgroundInfo shading, BinaryWriter output, boolean extended) throws Exception
	{
		if (extended)
			writeBackgroundExt(shading, output);
		else
			writeBackground(shading, output);
	}
}
