package com.zaldavan.style;

/**
 * What a save or export gives back: the content (MIME) type of the output it wrote.
 */
class Geometry
{
	private final String contentType;

	Geometry(String contentType)
	{
		// Stored unchanged; getContentType returns exactly what was passed in.
		this.contentType = contentType;
	}

	String getContentType()
	{
		return this.contentType;
	}
}
