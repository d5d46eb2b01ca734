/*
 * Reads one drawing record from the stream. It reads the header, shortens a length that is
 * impossible for this stream, picks the record class from the header type and lets that record
 * read its own body. Every type gets an object: unsupported and unknown types get a byte-array
 * record plus a warning, so their bodies are still consumed and the stream stays aligned for the
 * next record.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.ByteSink;

class RecordFactory2
{
	static Record readRecord(BinaryReader reader, ChangeListener context) throws Exception
	{
		RecordHeader header = new RecordHeader(reader);

		ByteSink stream = reader.getStream();
		// A negative length, or one that runs past the end of the stream, is cut to the bytes
		// left; with 100 bytes left a length of 500 becomes 100.
		if (header.getLength() < 0 || stream.position() + header.getLength() > stream.length())
		{
			ReportLogger.addTypedMessage(context, WarningSource.DOC,
				"Invalid OfficeArt record length, corrected.", new Object[0]);

			// The header itself is changed, so the record reads, and later writes, the corrected
			// length.
			header.setLength((int)(stream.length() - stream.position()));
		}
		
		Record record = createRecord(header, context);
		record.readRecord(header, reader, context);

		return record;
	}
	
	private static Record createRecord(RecordHeader header, ChangeListener context)
	{
		int type = header.getType();
		// Each type code maps to one record class; 61451 and 61730 both map to shape options, and
		// each case returns an object, so the result is never null.
		switch (type)
		{
			case 61440: return new DrawingGroupContainer();
			case 61441: return new BlipStoreContainer();
			case 61442: return new DrawingContainer();
			case 61443: return new GroupContainer();
			case 61444: return new ShapeContainer();
			case 61445: return new DictionaryAttribute();
			case 61446: return new DrawingGroupRecord();
			case 61447: return new BlipStoreEntry();
			case 61448: return new ShapeCountRecord();
			case 61449: return new ChildAnchor();
			case 61450: return new ShapeRecord3();
			case 61451:
			case 61730: return new ShapeOptions();
			case 61453: return new IntValueRecord2();
			case 61455: return new BoundsRecord();
			case 61456: return new IntValueRecordC();
			case 61457: return new IntValueRecordB();
			case 61458: return new AnchorRecord();
			case 61460: return new IntPairRecordB();
			case 61463: return new IntPairRecord();

			// Three type codes share the bitmap blip class, and four share the metafile blip
			// class.
			case 61466:
			case 61467:
			case 61468:
				return new BitmapBlip();

			case 61469:
			case 61470:
			case 61471:
			case 61482:
				return new MetafileBlip();

			case 61720: return new ByteArrayAttribute();

			case 61722: 
				ReportLogger.addTypedMessage(context, WarningSource.DOC,
					"ColorMru OfficeArt record is not supported, ignored.", new Object[0]);
				return new ByteArrayAttribute();

			case 61725:
				ReportLogger.addTypedMessage(context, WarningSource.DOC,
					"DeletedPspl OfficeArt record is not supported, ignored.", new Object[0]);
				return new ByteArrayAttribute();

			case 61726: return new IntArrayAttribute();

			default:
				ReportLogger.addTypedMessage(context, WarningSource.DOC,
					"Unknown OfficeArt record 0x{0:x4} found, ignored.", new Object[]{type});
				return new ByteArrayAttribute();
		}
	}
}
