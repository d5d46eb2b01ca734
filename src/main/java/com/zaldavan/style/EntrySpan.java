package com.zaldavan.style;

/**
 * A table of contents entry at a level, spanning from start to end inside one paragraph; a null
 * start or end stands for the paragraph's first or last content.
 */
class EntrySpan
{
	private int level;
	private BookmarkElement start;
	private BookmarkElement end;

	EntrySpan(int level)
	{
		this(level, null, null);
	}

	EntrySpan(int level, BookmarkElement start, BookmarkElement end)
	{
		this.level = level;
		this.start = start;
		this.end = end;
	}

	int getLevel()
	{
		return level;
	}

	BookmarkElement getStart()
	{
		return start;
	}

	BookmarkElement getEnd()
	{
		return end;
	}
}
