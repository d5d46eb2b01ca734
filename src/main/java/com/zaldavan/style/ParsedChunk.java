package com.zaldavan.style;

/**
 * An altChunk met while reading: the document read from its part, the node that stands in its
 * place, the node the content goes before when inline, and the import options.
 */
class ParsedChunk
{
	private Context source;
	private BookmarkSource element;
	private BookmarkElement style;
	private int position;
	private boolean inline;

	/**
	 * Fields are set only here and have no setters, so a chunk never changes after it is made.
	 */
	ParsedChunk(Context source, BookmarkSource element, BookmarkElement style, int position,
		boolean inline)
	{
		this.source = source;
		this.element = element;
		this.style = style;
		this.position = position;
		this.inline = inline;
	}

	Context getSource()
	{
		return source;
	}

	BookmarkSource getElement()
	{
		return element;
	}

	BookmarkElement getStyle()
	{
		return style;
	}

	int getPosition()
	{
		return position;
	}

	boolean isInline()
	{
		return inline;
	}
}
