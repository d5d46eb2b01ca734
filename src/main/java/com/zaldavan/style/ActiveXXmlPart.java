package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.ByteSink;

/**
 * An embedded object kept as a package part of its own (an ActiveX control or an OOXML package)
 * rather than as OLE storage: its stream is written out as it is, under its own content type.
 */
class ActiveXXmlPart extends IndexedName
{
	private final ByteSink stream;
	private final String contentType;
	private final String name;
	private final ByteEncoder classId;

	ActiveXXmlPart(ByteSink stream, String contentType)
	{
		// A package part without a control name or class id.
		this(stream, contentType, null, null);
	}

	ActiveXXmlPart(ByteSink stream, String contentType, String name, ByteEncoder classId)
	{
		this.stream = stream;
		this.contentType = contentType;
		this.name = name;
		this.classId = classId;
	}

	ByteSink getStream()
	{
		return stream;
	}

	String getContentType()
	{
		return contentType;
	}

	/**
	 * The control's name, for an ActiveX control.
	 */
	String getName()
	{
		return name;
	}

	ByteEncoder getClassId()
	{
		return classId;
	}

	/**
	 * Copies the whole stream, from its start, to the destination.
	 */
	@Override
	void writeEntry(ByteSink destination, String progId) throws Exception
	{
		// The stream is rewound first, so every call copies it from the start even after an
		// earlier read. It is left at its end afterwards.
		stream.setPosition(0L);
		byte[] buffer = new byte[8192];
		// The stream is copied in 8192-byte chunks until a read returns 0 or less.
		for (int count; (count = stream.read(buffer, 0, buffer.length)) > 0;)
			destination.write(buffer, 0, count);
	}

	/**
	 * The part's own content type, whatever the program id says.
	 */
	@Override
	String mapKey(String progId)
	{
		// The program id is ignored; the part always files under its own content type.
		return contentType;
	}

	@Override
	String mapValue(String progId) throws Exception
	{
		// The file extension comes from the content type alone.
		return ValueConverter.toExtension(contentType);
	}
}
