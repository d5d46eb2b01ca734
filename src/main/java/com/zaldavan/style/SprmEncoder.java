/*
 * Serializes a property container into a byte array of property records. serialize resets the
 * shared output stream, calls the subclass's writeBody and copies the stream out. Each protected
 * helper reads one property by id (or takes a value directly), skips it when it is absent, and
 * writes a key followed by an encoded operand. beginSprm and endSprm bracket a variable-length
 * record whose length byte is patched afterwards. writeSubdocument swaps a revision's properties
 * into the shared field and reruns writeBody, while trackIds and flushUntil let a subclass emit
 * queued ids as it passes limits.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ByteBuffer2;
import imaging.CharsetMap;
import imaging.Conversions;
import imaging.DateTimeValue;

abstract class SprmEncoder
{
	/**
	 * This is the container the helpers read. writeSubdocument replaces it for the length of its
	 * nested writeBody call and then puts the outer one back.
	 */
	protected ElementContainer properties;
	/**
	 * A single writer over one buffer, reused by every serialize call.
	 */
	protected SprmOperandWriter output;
	/**
	 * Name table used to turn a revision author into an index.
	 */
	protected NameTable2 context;
	private boolean inNested;
	private boolean inSubdocument;
	private ChangeListener config;
	private CharsetMap trackedIds;
	/**
	 * Position in trackedIds of the next id that flushUntil will pass to flushId.
	 */
	private int trackedIndex;
	static boolean verbose = true;

	SprmEncoder(LayoutContext3 context) throws Exception
	{
		this.config = context.context;
		this.context = context.content;
		this.output = new SprmOperandWriter(new ByteBuffer2());
	}

	/**
	 * Maps codes 1 to 12 to single bits (1 gives 0x40, 9 gives 0x100), and any other code gives 0.
	 * SprmReader3.codeForFlag holds the inverse mapping.
	 */
	private static int bitForCode(int code)
	{
		switch (code)
		{
		case 1:
			return 0x40;
		case 2:
			return 0x10;
		case 3:
			return 0x80;
		case 4:
			return 0x20;
		case 5:
			return 4;
		case 6:
			return 1;
		case 7:
			return 8;
		case 8:
			return 2;
		case 9:
			return 0x100;
		case 10:
			return 0x200;
		case 11:
			return 0x400;
		case 12:
			return 0x800;
		}
		return 0;
	}

	/**
	 * Starts each call on an empty stream so it writes from offset 0.
	 */
	protected byte[] serialize(ElementContainer properties) throws Exception
	{
		this.properties = properties;
		// Both position and length must be reset. Without the length reset, bytes left over from a
		// longer earlier record would stay at the tail and be returned by toBytes.
		this.output.getStream().setPosition(0L);
		this.output.getStream().setLength(0L);
		writeBody();
		return toBytes();
	}

	protected byte[] toBytes() throws Exception
	{
		// The array is sized from the stream length, and the stream is rewound to 0 so the read
		// covers everything written.
		byte[] buffer = new byte[(int)output.getStream().length()];
		output.getStream().setPosition(0L);
		output.getStream().read(buffer, 0, buffer.length);
		return buffer;
	}

	protected abstract void writeBody() throws Exception;

	protected void writeBooleanVar(int key, int sprmId) throws Exception
	{
		Object value = properties.getObject(sprmId);
		writeBooleanValue(key, value);
	}

	/**
	 * Only Boolean values are accepted. A null leaves the record out, and any other type fails the
	 * cast.
	 */
	protected void writeBooleanValue(int key, Object value) throws Exception
	{
		if (value != null)
		{
			boolean booleanValue = ((Boolean)value).booleanValue();
			output.writeSprmFlag(key, booleanValue);
		}
	}

	/**
	 * Writes the opposite of the stored flag, so true in the container becomes false in the
	 * output.
	 */
	protected void writeNegatedBooleanVar(int key, int sprmId) throws Exception
	{
		Object value = properties.getObject(sprmId);
		if (value != null)
		{
			boolean booleanValue = ((Boolean)value).booleanValue();
			output.writeSprmFlag(key, !booleanValue);
		}
	}

	protected void writeIntVar(int key, int sprmId) throws Exception
	{
		Object value = properties.getObject(sprmId);
		writeIntValue(key, value);
	}

	/**
	 * Accepts an Integer, a FontSupport (through its getValue) or anything Conversions.toInt
	 * takes, and writes the result with writeSprmByte.
	 */
	protected void writeIntValue(int key, Object value) throws Exception
	{
		if (value == null)
			return;
		int intValue;
		if (value instanceof Integer)
			intValue = ((Integer)value).intValue();
		else if (value instanceof FontSupport)
			intValue = ((FontSupport)value).getValue();
		else
			intValue = Conversions.toInt(value);
		output.writeSprmByte(key, intValue);
	}

	protected void writeShortVar(int key, int sprmId) throws Exception
	{
		Object value = properties.getObject(sprmId);
		writeShortValue(key, value);
	}

	protected void writeByteVar(int key, int sprmId) throws Exception
	{
		Object value = properties.getObject(sprmId);
		writeByteValue(key, value);
	}

	/**
	 * writeByteValue and writeShortValue both convert through Conversions.toInt. They then call
	 * writeSprmInt and writeSprmShort respectively.
	 */
	protected void writeByteValue(int key, Object value) throws Exception
	{
		if (value != null)
		{
			int intValue = Conversions.toInt(value);
			output.writeSprmInt(key, intValue);
		}
	}

	protected void writeShortValue(int key, Object value) throws Exception
	{
		if (value != null)
		{
			int intValue = Conversions.toInt(value);
			output.writeSprmShort(key, intValue);
		}
	}

	protected void writeLongVar(int key, int sprmId) throws Exception
	{
		Object value = properties.getObject(sprmId);
		writeLongValue(key, value);
	}

	protected void writeLongValue(int key, Object value) throws Exception
	{
		if (value != null)
		{
			int intValue = Conversions.toInt(value);
			output.writeSprmWord(key, intValue);
		}
	}

	/**
	 * Writes the palette index of an ArgbColor, whereas writeIcoColor writes the packed ARGB value
	 * with writeSprmWord.
	 */
	protected void writeRgbColor(int key, Object value) throws Exception
	{
		if (value != null)
		{
			int index = ColorPalette.toPaletteIndex((ArgbColor)value);
			output.writeSprmByte(key, index);
		}
	}

	protected void writeRecordVar(int key, int sprmId) throws Exception
	{
		Object value = properties.getObject(sprmId);
		writeIcoColor(key, value);
	}

	protected void writeIcoColor(int key, Object value) throws Exception
	{
		if (value != null)
		{
			int ico = ColorPalette.packArgb((ArgbColor)value);
			output.writeSprmWord(key, ico);
		}
	}

	/**
	 * Only a format with no parent is recorded. A format that has a parent produces no record at
	 * all.
	 */
	protected void writeBorderRecord(int key, Object value) throws Exception
	{
		LineFormat2 lineFormat = (LineFormat2)value;
		if (lineFormat != null && !lineFormat.hasParent())
		{
			output.writeSprm(key);
			RecordCodec.writeShortRecord(lineFormat, output, true);
		}
	}

	protected void writeNodeVar(int key, int sprmId) throws Exception
	{
		Object value = properties.getObject(sprmId);
		writeBorderRecord(key, value);
	}

	/**
	 * Same as writeBorderRecord, except that a fixed byte follows the key and the long record form
	 * is used.
	 */
	protected void writeNestedRecord(int key, Object value) throws Exception
	{
		LineFormat2 lineFormat = (LineFormat2)value;
		if (lineFormat != null && !lineFormat.hasParent())
		{
			output.writeSprm(key);
			output.writeByte((byte)8);
			RecordCodec.writeLongRecord(lineFormat, output, true);
		}
	}

	protected void writeListVar(int key, int sprmId) throws Exception
	{
		Object value = properties.getObject(sprmId);
		writeNestedRecord(key, value);
	}

	/**
	 * Shading that is null or empty writes nothing. writeTaggedListRecord differs only by a fixed
	 * byte after the key and the extended encoding.
	 */
	protected void writeListRecord(int key, Object value) throws Exception
	{
		BackgroundInfo background = (BackgroundInfo)value;
		if (background != null && !background.isEmpty())
		{
			output.writeSprm(key);
			ShadingIo.writeBackground(background, output);
		}
	}

	protected void writeTaggedListVar(int key, int sprmId) throws Exception
	{
		Object value = properties.getObject(sprmId);
		writeTaggedListRecord(key, value);
	}

	protected void writeTaggedListRecord(int key, Object value) throws Exception
	{
		BackgroundInfo background = (BackgroundInfo)value;
		if (background != null && !background.isEmpty())
		{
			output.writeSprm(key);
			output.writeByte((byte)10);
			ShadingIo.writeBackgroundExt(background, output);
		}
	}

	/**
	 * Must be paired with endSprm, which is given the returned offset of the zero placeholder
	 * written right after the key. The flag code is mapped through bitForCode and written as a
	 * short, so an unknown code writes 0. isNested reports true until endSprm runs.
	 */
	protected long beginSprm(int key, int flags) throws Exception
	{
		inNested = true;
		output.writeSprm(key);
		int sprmSizeOffset = (int)output.getStream().length();
		// Length placeholder, patched by endSprm.
		output.writeByte((byte)0);
		int sprmFlags = bitForCode(flags);
		output.writeShort(sprmFlags);
		return sprmSizeOffset;
	}

	/**
	 * The stored length counts everything after the length byte itself. For example, a placeholder
	 * at 10, a 2-byte flag and 20 content bytes end at 33, giving 22. The cast keeps only the low
	 * 8 bits, so content of 256 bytes or more wraps.
	 */
	protected void endSprm(long startIndex) throws Exception
	{
		long endIndex = output.getStream().length();
		output.getStream().setPosition(startIndex);
		output.writeByte((byte)(endIndex - startIndex - 1L));
		output.getStream().setPosition(endIndex);
		inNested = false;
	}

	protected void writeSubdocument(int key, int sprmId) throws Exception
	{
		// When a revision is attached, its header is written as fixed bytes, then the author's
		// index in the name table as a short, then the date, then a true flag record under sprmId.
		if (properties.hasContent())
		{
			RevisionProperties content = properties.getRevisionProps();
			output.writeSprm(key);
			output.writeByte((byte)7);
			output.writeByte((byte)1);
			int authorId = context.indexOfName(content.getAuthor());
			output.writeShort((short)authorId);
			DateTimeValue date = content.getDate();
			DateCodec.writeDate(date, output);
			output.writeSprmFlag(sprmId, true);
			inSubdocument = true;
			// The revision's own container is swapped into properties, so writeBody writes its
			// records into the same stream before the outer container is restored. isInSubdocument
			// is true during this nested call.
			ElementContainer newProps = content.getRevisionProps();
			ElementContainer previousProperties = properties;
			properties = newProps;
			writeBody();
			properties = previousProperties;
			inSubdocument = false;
		}
	}

	protected void writeOffsetPair(int key, int flagId, int startId, boolean adjustStart) throws Exception
	{
		// The record is skipped only when both ids are absent. Otherwise, a missing id takes
		// whatever getOrDefault supplies.
		if (!properties.containsKey(flagId) && !properties.containsKey(startId))
			return;
		int value = 0;
		// A nonzero mode at startId is written as its unmapped offset. A zero mode writes the
		// value at flagId directly, plus one when adjustStart is set. This reverses
		// SprmReader3.readSpacingPair: a raw 5 read with adjustStart is stored as 4 with mode 0,
		// and written back as 5.
		int spacingMode = (Integer)properties.getOrDefault(startId);
		if (spacingMode == 0)
		{
			value = adjustStart ? (Integer)properties.getOrDefault(flagId) + 1 : (Integer)properties.getOrDefault(flagId);
		}
		else
		{
			value = OffsetMaps.unmapOffset(spacingMode);
		}
		output.writeSprmShort(key, value);
	}

	protected void writeOffset(int key, int flagId, int startId) throws Exception
	{
		writeOffsetPair(key, flagId, startId, false);
	}

	protected void writeScaledPair(int key, int flagId, int startId, boolean adjustStart) throws Exception
	{
		if (!properties.containsKey(flagId) && !properties.containsKey(startId))
			return;
		int value = 0;
		int spacingMode = (Integer)properties.getOrDefault(startId);
		if (spacingMode == 0)
		{
			value = adjustStart ? (Integer)properties.getOrDefault(flagId) + 1 : (Integer)properties.getOrDefault(flagId);
		}
		else
		{
			// Same scheme as writeOffsetPair but with the negative offset map, matching
			// readSpacingPairAlt.
			value = OffsetMaps.unmapNegativeOffset(spacingMode);
		}
		output.writeSprmShort(key, value);
	}

	protected void writeScaled(int key, int flagId, int startId) throws Exception
	{
		writeScaledPair(key, flagId, startId, false);
	}

	protected void writePacked(int key, int flagId, int startId) throws Exception
	{
		if (!properties.containsKey(flagId) && !properties.containsKey(startId))
			return;
		int row = OffsetMaps.unmapRow((Integer)properties.getOrDefault(startId));
		int column = OffsetMaps.unmapColumn((Integer)properties.getOrDefault(flagId));
		// The row goes into bits 4-5 and the column into bits 6-7, the layout that readBorderFlags
		// unpacks. Row 2 and column 1 give 0x20 | 0x40 = 0x60. Only values 0 to 3 fit a field, and
		// a larger row spills into the column bits.
		int value = row << 4 | column << 6;
		output.writeSprmByte(key, value);
	}

	protected boolean isNested()
	{
		return inNested;
	}

	protected boolean isInSubdocument()
	{
		return inSubdocument;
	}

	/**
	 * The map is reused between calls by clearing it, and trackedIndex is rewound so flushing
	 * starts again from the first key.
	 */
	protected void trackIds(int[] ids)
	{
		if (trackedIds == null)
			trackedIds = new CharsetMap();
		else
			trackedIds.clear();
		for (int id : ids)
		{
			trackedIds.put(id, null);
		}
		trackedIndex = 0;
	}

	protected void flushUntil(int limit) throws Exception
	{
		// Walks the keys in the map's index order and stops at the first key that is not below
		// limit. Successive calls with rising limits therefore flush each id once. trackIds must
		// have been called first, because trackedIds starts as null.
		while (trackedIndex < trackedIds.size() && trackedIds.keyAt(trackedIndex) < limit)
		{
			flushId(trackedIds.keyAt(trackedIndex));
			trackedIndex++;
		}
	}

	protected void flushAll() throws Exception
	{
		// This flushes every remaining id except a key equal to Integer.MAX_VALUE, because the
		// test is strictly less than.
		flushUntil(Integer.MAX_VALUE);
	}

	protected abstract void flushId(int id) throws Exception;
}
