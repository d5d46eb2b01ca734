package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.Checks;

/**
 * Reads and writes the font table and the embedded font face entries for a
 * binary document.
 */
class FontTable3
{
	/**
	 * Written when a font has no bytes of its own for the first block.
	 */
	private static byte[] defaultPanose = 
		new byte[10];

	/**
	 * Written when a font has no bytes of its own for the second block.
	 */
	private static byte[] defaultSignature =
		new byte[24];

	/**
	 * Reads the font table and the embedded font faces. Face data is read
	 * from the data reader at the positions stored in the face entries.
	 * @param fonts The font lookup table populated from the specified streams.
	 * @param context The stream info block for the document.
	 * @param reader The reader for the table stream.
	 * @param dataReader The reader for the data stream.
	 * @param listener Receives warning messages for invalid font information.
	 * @throws Exception Unable to read the fonts.
	 */
	static void readFontTable(
		FontLookup fonts, 
		StreamContext context, 
		BinaryReader reader, 
		BinaryReader dataReader,
		ChangeListener listener) throws Exception
	{
		reader.getStream().seekTo
			(context.sttb.sttbfFfn.first);
		readEmbeddedFonts(fonts, reader, 
			context.sttb.sttbfFfn.second, listener );

		reader.getStream().seekTo
			(context.sttb.sttbTtmbd.first);
		readEmbeddedFontData(fonts, reader, 
			context.sttb.sttbTtmbd.second, dataReader, listener );
	}

	private static void readEmbeddedFonts(FontLookup fonts, BinaryReader reader,
		int count, ChangeListener listener) throws Exception
	{
		if( count == 0 ) return;

		int offset = (int)reader.getStream().position();
		int fontCount = reader.readInt();

		int readCount = 0;
		for( int i = 0; i < fontCount && readCount < count; i++)
		{
			FontFace font = readFont(reader, listener);
			if( font != null )
				fonts.addFont(font);

			readCount = (int)reader.getStream().position() - offset;
		}
	}

	private static void readEmbeddedFontData(FontLookup fonts, BinaryReader reader,
		int count, BinaryReader dataReader, ChangeListener listener) throws Exception
	{
		if( count == 0 ) return;

		reader.readShort();
		int faceCount = reader.readShort();
		reader.readInt();
		reader.readShort();
		for( int i = 0; i < faceCount; i++ )
		{
			int fcPsz = reader.readInt();
			int fontSlot = reader.readShort();
			int info = reader.readShort() & 0x0003;
			boolean flag = (reader.readUnsignedInt() & 0xFFFFFFFFL) != 0xFFFFFFFFL;

			if( fcPsz < 0 )
			{
				ReportLogger.addTypedMessage( listener, WarningSource.DOC, 
					"Invalid embedded font data offset {0}.", new Object[]{Integer.valueOf(fcPsz)} );
				continue;
			}

			// the face data starts with its length
			dataReader.getStream().setPosition(fcPsz);
			int len = dataReader.readInt();
			if( len < 0 )
			{
				ReportLogger.addTypedMessage( listener, WarningSource.DOC, 
					"Invalid embedded font data length {0}.", new Object[]{Integer.valueOf(len)} );
				continue;
			}

			dataReader.getStream().setPosition(fcPsz);
			if( fontSlot < 0 || fonts.size() == 0 )
			{
				ReportLogger.addTypedMessage( listener, WarningSource.DOC, 
					"Invalid embedded font index {0}.", new Object[]{Integer.valueOf(fontSlot)} );
				continue;
			}
			if( fontSlot > fonts.size() - 1 )
			{
				ReportLogger.addTypedMessage( listener, WarningSource.DOC, 
					"Invalid embedded font index {0}.", new Object[]{Integer.valueOf(fontSlot)} );
				fontSlot = fonts.size() - 1;
			}

			FontFace font = fonts.getFont(fontSlot);
			font.addValue(dataReader.readBytes(len), 0, info, flag);
		}
	}

	/**
	 * Writes the font table and the embedded font faces. Face entries go to
	 * the table stream, face data to the data stream.
	 * @param fonts The font information lookup table.
	 * @param context The stream record for the document.
	 * @param writer The writer for the table stream.
	 * @param dataWriter The writer for the data stream.
	 * @throws Exception Unable to write the font data.
	 */
	static void writeFontTable(FontLookup fonts, StreamContext context, 
		BinaryWriter writer, BinaryWriter dataWriter) throws Exception
	{
		context.sttb.sttbfFfn.first = (int)writer.getStream().position();
		context.sttb.sttbfFfn.second = writeFontEntries(fonts, writer);

		context.sttb.sttbTtmbd.first = (int)writer.getStream().position();
		context.sttb.sttbTtmbd.second = writeFontFaces(fonts, writer, dataWriter);
	}

	private static int writeFontEntries(FontLookup fonts, BinaryWriter writer) throws Exception
	{
		int offset = (int)writer.getStream().position();
		writer.writeInt(fonts.size());
		for ( FontFace font : fonts  )
			writeFont(font, writer);

		return (int)writer.getStream().position() - offset;
	}

	/**
	 * Writes the list of embedded face entries. Each non-null face of each
	 * font gets one entry; the face data goes to the data writer.
	 * @param fonts The font table with embedded fonts.
	 * @param writer The writer to write entries to.
	 * @param dataWriter The writer for the raw face data.
	 * @return The number of bytes written to the writer.
	 */
	private static int writeFontFaces(FontLookup fonts, BinaryWriter writer, BinaryWriter dataWriter) throws Exception
	{
		int offset = (int)writer.getStream().position();
		writer.writeShort((short)0);
		writer.writeShort((short)countFaces(fonts));
		writer.writeInt(64);
		writer.writeShort((short)26);
		int faceSlot = 0;

		for( int i = 0; i < fonts.size(); i++ )
		{
			FontEntry2[] faces =
				fonts.getFont(i).getValuesByKind(0);

			if( faces != null )
			{
				for( FontEntry2 face : faces )
				{
					if( face != null )
						writeFontFace(face, i, faceSlot++, writer, dataWriter);
					}
				}
			}

		return (int)writer.getStream().position() - offset;
	}

	private static void writeFontFace(FontEntry2 face, int i, int faceSlot, BinaryWriter writer, BinaryWriter dataWriter) throws Exception
	{
		writer.writeInt((int)dataWriter.getStream().position() );
		writer.writeShort((short)i);
		writer.writeShort((short)face.getIndex());
		writer.writeInt( face.isEmbedded() ? faceSlot & 0xFFFFFFFFL : 0xFFFFFFFFL );
		
		dataWriter.write((face.getData()));
	}

	private static int countFaces(FontLookup fonts)
	{
		int count = 0;
		for( FontFace font : fonts )
		{
			FontEntry2[] faces =
				font.getValuesByKind(0);

			if( faces != null )
			{
				for( FontEntry2 face : faces )
				{
					if( face != null )
						count++;
					}
				}
			}

		return count;
	}

	private static FontFace readFont(BinaryReader reader, ChangeListener listener) throws Exception
	{
		FontFace font = new FontFace();

		int offset = (int)reader.getStream().position();
		int recSize = reader.readUnsignedByte() & 0xFF;
		if( recSize == 0 )
			return null;

		int props = reader.readUnsignedByte() & 0xFF;
		font.setWeight(props & 0x0003);
		font.setBold((props & 0x0004) != 0);
		font.setSize((props & 0x0070) >> 4 );
		
		font.setSpacing(reader.readShort());
		font.setAlignment(reader.readUnsignedByte());
		reader.readUnsignedByte(); // skipped.

		font.setPanose(new byte[10]);
		reader.read(font.getPanose(), 0, font.getPanose().length);

		font.setCheckData(new byte[24]);
		reader.read(font.getCheckData(), 0, font.getCheckData().length);

		int consumed = (int)reader.getStream().position() - offset;
		// the rest of the record holds the name, optionally followed by a
		// null character and an alternate name.
		String names = recSize > 41 ? PayloadIo.readTerminatedString(reader,
			recSize - consumed + 1) : "";

		int altOffset = names.indexOf('\u0000');
		if( altOffset < 0 )
		{
			if( !Checks.hasText(names) )
			{
				names = "Times New Roman";
				ReportLogger.addTypedMessage( listener, WarningSource.DOC,
					"Invalid font name, replaced with '{0}'.", new Object[]{names});
			}
			font.setName(names);
		}
		else
		{
			String main = names.substring(0, altOffset);
			String alt = names.substring(altOffset + 1);

			if( !Checks.hasText(main) )
			{
				main = Checks.hasText(alt) ? alt : "Times New Roman";
				ReportLogger.addTypedMessage( listener, WarningSource.DOC,
					"Invalid font name, replaced with '{0}'.", new Object[]{main});
			}
			font.setName( main );
			font.setAlternates( alt );
		}

		return font;
	}

	/**
	 * Writes the table record for a single font. The leading record size is
	 * written as a placeholder and patched once the record is complete.
	 * @param font The font to write.
	 * @param writer The writer for the table stream.
	 * @throws Exception Unable to write the font.
	 */
	private static void writeFont(FontFace font, BinaryWriter writer) throws Exception
	{
		int start = (int)writer.getStream().position();

		writer.writeByte((byte)0); // to set later.

		int propByte = 0;
		propByte |= font.isBold() ? 4 : 0;
		propByte |= font.getWeight();
		propByte |= font.getSize()<< 4;
		writer.writeByte((byte)propByte);

		writer.writeShort((short)font.getSpacing());
		writer.writeByte((byte)font.getAlignment());

		writer.writeByte((byte)((Checks.hasText(font.getAlternates()) ? font.getName().length() + 1 : 0)));

		// fill with default values if unknown.
		writer.write(font.getPanose() != null ? font.getPanose() : defaultPanose);
		writer.write(font.getCheckData() != null ? font.getCheckData() : defaultSignature);

		PayloadIo.writeUnicodeWithCount(font.getName(), writer);
		if( Checks.hasText(font.getAlternates()) )
			PayloadIo.writeUnicodeWithCount(font.getAlternates(), writer);

		int end = (int)writer.getStream().position();
		int recSize = end - start - 1;
		writer.getStream().seek(start, 0 );
		writer.writeByte((byte)recSize);
		writer.getStream().seek(end, 0 );
	}
}
