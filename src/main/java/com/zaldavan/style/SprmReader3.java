/*
 * Reads property records back into an ElementContainer, reversing SprmEncoder. Each helper reads
 * one operand from input, decodes it and stores the result under the given id, usually merging
 * with the value already stored there. properties is the current target and gets redirected during
 * nested-story and subdocument reads. readNestedStory restores it afterwards, but beginSubdocument
 * with liveContext leaves it pointing at the revision. Warnings go to the config listener through
 * ReportLogger.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.DateTimeValue;

abstract class SprmReader3
{
	protected ElementContainer properties;
	protected BinaryReader input;
	protected NameTable2 context;
	/**
	 * Supplies the override containers used by readNestedStory. Nothing shown here assigns it.
	 */
	protected Sheet styleResolver;
	private boolean inNested;
	private ChangeListener config;
	static boolean verbose = true;

	SprmReader3(ParseContext2 source)
	{
		this.config = source.options;
		this.context = source.handler;
	}

	/**
	 * Inverse of SprmEncoder.bitForCode: each single bit from 0x1 to 0x800 maps back to its code
	 * from 1 to 12, so 0x40 gives 1. Any other value, including combined bits, logs a warning and
	 * returns 0.
	 */
	private int codeForFlag(int flag)
	{
		switch (flag)
		{
		case 1:
			return 6;
		case 2:
			return 8;
		case 4:
			return 5;
		case 8:
			return 7;
		case 16:
			return 2;
		case 32:
			return 4;
		case 64:
			return 1;
		case 128:
			return 3;
		case 256:
			return 9;
		case 512:
			return 10;
		case 1024:
			return 11;
		case 2048:
			return 12;
		}
		logWarning("Unknown conditional formatting read 0x{0:x4}.", flag);
		return 0;
	}

	protected void readNodeProperty(int id) throws Exception
	{
		LineFormat2 existingFormat = (LineFormat2)properties.getObject(id);
		// The existing format, which may be null, is handed to the decoder to update, and the
		// result replaces the stored value.
		LineFormat2 newFormat = RecordCodec.readShortRecord(input, existingFormat);
		properties.setValue(id, newFormat);
	}

	protected void readBorderLine(int id) throws Exception
	{
		LineFormat2 existingFormat = (LineFormat2)properties.getObject(id);
		LineFormat2 newFormat = RecordCodec.readLongRecord(input, existingFormat);
		// A line style that is neither known nor custom is reported and reset to type 0 rather
		// than kept.
		if (!newFormat.isKnownStyle() && !newFormat.isCustomType())
		{
			ReportLogger.addTypedMessage(config, WarningSource.DOC, "Invalid line style value is read for border while reading DOC file.");
			newFormat.setType(0);
		}
		properties.setValue(id, newFormat);
	}

	protected void readStyleProperty(int id) throws Exception
	{
		readStyle(id, properties);
	}

	protected void readStyle(int id, ElementContainer container) throws Exception
	{
		BackgroundInfo existingShading = (BackgroundInfo)container.getObject(id);
		BackgroundInfo newShading = ShadingIo.readBackground(input, existingShading);
		// A null result from the decoder leaves the previous shading in place.
		if (newShading != null)
		{
			container.setValue(id, newShading);
		}
	}

	protected void readOverrideProperty(int id) throws Exception
	{
		readOverride(id, properties);
	}

	protected void readOverride(int id, ElementContainer container) throws Exception
	{
		BackgroundInfo existingShading = (BackgroundInfo)container.getObject(id);
		BackgroundInfo newShading = ShadingIo.readBackgroundExt(input, existingShading);
		if (newShading != null)
		{
			container.setValue(id, newShading);
		}
	}

	protected void readSubdocument(ElementContainer properties) throws Exception
	{
		beginSubdocument(properties, true);
	}

	protected void beginSubdocument(ElementContainer properties, boolean liveContext) throws Exception
	{
		// All three header fields are read even when the revision is disabled, so the stream stays
		// aligned for the caller.
		int enabled = input.readUnsignedByte();
		boolean isEnabled = enabled != 0;
		short authorId = input.readShort();
		DateTimeValue date = DateCodec.readDate(input);
		if (!isEnabled)
			return;
		// The revision is stored under key 10010 on the container that was current before any
		// switch. With liveContext, later reads go into the revision's own container, and nothing
		// here switches back.
		String author = context.nameAt(authorId);
		RevisionProperties revisionProps = new RevisionProperties(properties, author, date);
		this.properties.setValue(10010, revisionProps);
		if (liveContext)
		{
			this.properties = revisionProps.getRevisionProps();
		}
	}

	protected void readSpacingPair(int flagId, int startId, boolean adjustStart) throws Exception
	{
		short rawValue = input.readShort();
		// A value the offset map recognizes (anything but Integer.MIN_VALUE) is stored as a mode
		// at startId with flagId set to 0. Any other value is stored raw at flagId, minus one when
		// adjustStart is set, with the mode set to 0.
		int mapped = OffsetMaps.mapOffset(rawValue);
		if (mapped != Integer.MIN_VALUE)
		{
			properties.setValue(flagId, 0);
			properties.setValue(startId, mapped);
		}
		else
		{
			properties.setValue(flagId, adjustStart ? rawValue - 1 : rawValue);
			properties.setValue(startId, 0);
		}
	}

	protected void readSpacing(int flagId, int startId) throws Exception
	{
		readSpacingPair(flagId, startId, false);
	}

	protected void readSpacingPairAlt(int flagId, int startId, boolean adjustStart) throws Exception
	{
		short rawValue = input.readShort();
		int mapped = OffsetMaps.mapNegativeOffset(rawValue);
		if (mapped != Integer.MIN_VALUE)
		{
			// Unlike readSpacingPair, a mapped value with adjustStart sets the flag to -1 rather
			// than 0.
			properties.setValue(flagId, adjustStart ? -1 : 0);
			properties.setValue(startId, mapped);
		}
		else
		{
			properties.setValue(flagId, adjustStart ? rawValue - 1 : rawValue);
			properties.setValue(startId, 0);
		}
	}

	protected void readSpacingAlt(int flagId, int startId) throws Exception
	{
		readSpacingPairAlt(flagId, startId, false);
	}

	protected void readBorderFlags(int startId, int flagId) throws Exception
	{
		// Bits 4-5 hold the row and bits 6-7 the column, and a field value of 3 leaves its
		// property unchanged. 0x60 gives row 2 and column 1.
		int packed = input.readUnsignedByte() & 0xFF;
		int row = (packed & 0x30) >> 4;
		if (row != 3)
		{
			int mapped = OffsetMaps.mapRow(row);
			properties.setValue(flagId, mapped);
		}
		int column = (packed & 0xC0) >> 6;
		if (column != 3)
		{
			int mapped = OffsetMaps.mapColumn(column);
			properties.setValue(startId, mapped);
		}
	}

	protected void readNestedStory(PixelVisitor matcher, BinaryReader input, int totalLength, int sprmId) throws Exception
	{
		int header = input.readShort();
		// properties is pointed at the override part for the mapped code and sprmId while the
		// nested records are read, then restored. isInNested is true for that span.
		int code = codeForFlag(header);
		inNested = true;
		ElementContainer previousProperties = properties;
		properties = this.styleResolver.getOverridePart(code, sprmId);
		// The two header bytes have already been consumed.
		int payloadSize = totalLength - 2;
		// Reads from the input parameter, not the field of the same name, and a new SprmReader
		// parses the payload bytes in one block.
		SprmReader reader = new SprmReader(matcher, input);
		byte[] payload = input.readBytes(payloadSize);
		reader.readSprms(payload);
		properties = previousProperties;
		inNested = false;
	}

	protected boolean isInNested()
	{
		return inNested;
	}

	protected ChangeListener getConfig()
	{
		return config;
	}

	/**
	 * The three loggers differ only in which ReportLogger method they call, and logWarningAt also
	 * passes a level.
	 */
	protected void logWarningAt(int level, String format, Object... args)
	{
		ReportLogger.addFormattedMessage(config, level, WarningSource.DOC, format, args);
	}

	protected void logWarning(String format, Object... args)
	{
		ReportLogger.addTypedMessage(config, WarningSource.DOC, format, args);
	}

	protected void logInfo(String format, Object... args)
	{
		ReportLogger.addWarningMessage(config, WarningSource.DOC, format, args);
	}
}
