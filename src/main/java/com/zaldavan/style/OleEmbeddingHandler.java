package com.zaldavan.style;

class OleEmbeddingHandler extends IndexedName
{
	OleEmbeddingHandler(imaging.OleStorage rootStorage)
	{
		this(0, rootStorage);
	}
	
	OleEmbeddingHandler(int shortIndex, imaging.OleStorage rootStorage)
	{
		this.rootStorage = rootStorage;
		super.setIndex(shortIndex);
	}
	
	@Override
	String mapKey(String progId)
	{
		if (progId.startsWith("Excel.Sheet.8"))
			return "application/vnd.ms-excel";
		
		if (progId.startsWith("Word.Document.8"))
			return "application/msword";
		
		if (progId.startsWith("PowerPoint.Show.8"))
			return "application/vnd.ms-powerpoint";
		
		return "application/vnd.openxmlformats-officedocument.oleObject";
	}

	@Override
	String mapValue(String progId) throws Exception
	{
		String extension = ValueConverter.toExtension(mapKey(progId));

		if (!".bin".equals(extension))
			return extension;

		if (progId.startsWith("Excel.Sheet.12"))
			return excelExtension();

		if (progId.startsWith("Word.Document.12"))
			return ".docx";

		if (progId.startsWith("PowerPoint.Show.12"))
			return ".pptx";

		if (progId.startsWith("PowerPoint.Slide.12"))
			return ".sldx";

		if (progId.startsWith("Excel.OpenDocumentSpreadsheet"))
			return ".ods";

		if (progId.startsWith("Word.OpenDocumentText"))
			return ".odt";

		if (progId.startsWith("PowerPoint.OpenDocumentPresentation"))
			return ".odp";

		if (progId.startsWith("AcroExch.Document") || progId.startsWith("Acrobat.Document"))
			return ".pdf";

		if (progId.startsWith("MailMsgAtt") || progId.startsWith("Outlook.MsgAttach"))
			return ".msg";

		if (progId.startsWith("Outlook.FileAttach"))
		{
			AttachDescriptor descriptor = AttachDescriptor.read(getRootStorage());

			if (descriptor != null && imaging.Checks.hasText(descriptor.getDescription()))
				return descriptor.getDescription();
		}

		FileType fileType = FileType.findByProgId(progId);

		if (imaging.Checks.hasText(fileType.extension))
			return fileType.extension;

		if (hasOleNative())
			return imaging.StringDecoder.getExtension(getProgId()).toLowerCase();

		return ".bin";
	}

    /**
     Returns ".xls" when the storage holds a "Workbook" stream, otherwise ".xlsx".
     */
	private String excelExtension()
	{
		String extension = ".xlsx";

		if (this.rootStorage != null && this.rootStorage.hasKey((Object) "Workbook"))
			extension = ".xls";

		return extension;
	}

	@Override
	void writeEntry(imaging.ByteSink destination, String progId) throws Exception
	{
		if (hasOleNative())
			writeOleNative(destination);
		else
			writeStorageEntry(destination, progId);
	}

	String getProgId() throws Exception
	{
		imaging.BinaryReader nativeStream = openNativeStream();

		if (nativeStream != null)
		{
			FieldRecord descriptor = new FieldRecord(nativeStream);

			if (descriptor.recordType == 0x02)
				return descriptor.linkName;
		}

		return "";
	}

	private void writeOleNative(imaging.ByteSink destination) throws Exception
	{
		imaging.BinaryReader nativeStream = openNativeStream();

		if (nativeStream == null)
			return;

		FieldRecord descriptor = new FieldRecord(nativeStream);

		if (descriptor.recordType == 0x02)
		{
			switch (descriptor.subType)
			{
				case 0x03:
				{
					if (descriptor.count < 0 || descriptor.count > getOleNativeStream().length())
						throw new IllegalStateException("Invalid native data size.");

					byte[] buffer = new byte[descriptor.count];
					nativeStream.read(buffer, 0, buffer.length);
					destination.write(buffer, 0, buffer.length);
					break;
				}
				
				case 0x01:
				default:
				{
					break;
				}
			}
		}
		else
		{
			// copy everything after the first four bytes
			getOleNativeStream().setPosition(4);
			imaging.Checks.copyStream(getOleNativeStream(), destination);
		}
	}

	private imaging.BinaryReader openNativeStream() throws Exception
	{
		if (getOleNativeStream().length() == 0)
			return null;

		getOleNativeStream().setPosition(0);
		return new imaging.BinaryReader(getOleNativeStream(), imaging.ByteCodec.getAscii());
	}

	private void writeStorageEntry(imaging.ByteSink destination, String progId) throws Exception
	{
		FileType fileType = FileType.findByProgId(progId);
		imaging.ByteBuffer2 primaryStream = null;
		imaging.OleStorage secondaryStorage = null;

		if (progId.startsWith("Excel.Sheet.8"))
		{
			OleEmbedder.skipToEquationData(
					imaging.Cast.as(this.rootStorage.get((Object) "Workbook"), imaging.ByteBuffer2.class));
		}
		else if (isSpreadsheetProgId(progId) && this.rootStorage != null)
		{
			if (this.rootStorage.hasKey((Object) "Package"))
			{
				if ("Excel.SheetBinaryMacroEnabled.12".equals(progId))
				{
					primaryStream = imaging.Cast.as(
							this.rootStorage.get((Object) "Package"), imaging.ByteBuffer2.class);
				}
				else
				{
					primaryStream = new imaging.ByteBuffer2();
					OleEmbedder.rewriteVisibility(
							imaging.Cast.as(this.rootStorage.get((Object) "Package"), imaging.ByteBuffer2.class),
							primaryStream);
				}
			}
			else if (this.rootStorage.hasKey((Object) "Workbook"))
			{
				OleEmbedder.skipToEquationData(
						imaging.Cast.as(this.rootStorage.get((Object) "Workbook"), imaging.ByteBuffer2.class));
			}
		}
		else if (fileType.version == 4)
			primaryStream = imaging.Cast.as(this.rootStorage.get((Object) "Package"), imaging.ByteBuffer2.class);
		else if (fileType.version == 5)
			primaryStream = imaging.Cast.as(this.rootStorage.get((Object) "EmbeddedOdf"), imaging.ByteBuffer2.class);
		else if (progId.startsWith("Outlook.FileAttach"))
			primaryStream = imaging.Cast.as(this.rootStorage.get((Object) "AttachContents"), imaging.ByteBuffer2.class);
		else if (progId.startsWith("AcroExch.Document") || progId.startsWith("Acrobat.Document"))
			primaryStream = imaging.Cast.as(this.rootStorage.get((Object) "CONTENTS"), imaging.ByteBuffer2.class);
		else if (progId.startsWith("MailMsgAtt") || progId.startsWith("Outlook.MsgAttach"))
			secondaryStorage = imaging.Cast.as(this.rootStorage.get((Object) "MAPIMessage"), imaging.OleStorage.class);

		if (primaryStream != null)
		{
			primaryStream.setPosition(0);
			imaging.Checks.copyStream(primaryStream, destination);
		}
		else
			writeMessage(destination, secondaryStorage != null ? secondaryStorage : this.rootStorage);
	}

	private static boolean isSpreadsheetProgId(String progId)
	{
		return progId.startsWith("Excel.Sheet.12")
				|| progId.startsWith("Excel.SheetBinaryMacroEnabled.12")
				|| progId.startsWith("Excel.SheetMacroEnabled.12")
				|| progId.startsWith("Excel.Template")
				|| progId.startsWith("Excel.Template.MacroEnabled");
	}

	private static void writeMessage(imaging.ByteSink dataStream, imaging.OleStorage storage) throws Exception
	{
		imaging.Document2 message = new imaging.Document2(storage);
		message.save(dataStream);
	}

	imaging.ByteBuffer2 getMetaStream()
	{
		return (imaging.ByteBuffer2) this.rootStorage.get((Object) "\u0003META");
	}

	imaging.ByteBuffer2 getPictureStream()
	{
		return (imaging.ByteBuffer2) this.rootStorage.get((Object) "\u0003PIC");
	}

	imaging.ByteBuffer2 getOleNativeStream()
	{
		return (imaging.ByteBuffer2) this.rootStorage.get((Object) "\u0001Ole10Native");
	}

	boolean hasOleNative()
	{
		return getOleNativeStream() != null;
	}

	/**
	 * Whether the storage holds a packaged file with a path: an Ole10Native record of type 2.
	 */
	boolean isPresent() throws Exception
	{
		return getPath() != null;
	}

	/**
	 * The packaged file's source path, the second string of the Ole10Native record; null without
	 * such a record.
	 */
	String getPath() throws Exception
	{
		imaging.BinaryReader nativeStream = hasOleNative() ? openNativeStream() : null;
		return nativeStream == null ? null : new FieldRecord(nativeStream).linkTarget;
	}

	imaging.OleStorage getRootStorage()
	{
		return this.rootStorage;
	}

	private imaging.OleStorage rootStorage;
}
