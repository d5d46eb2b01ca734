package com.zaldavan.style;

/**
 * What a table of contents collects: entry fields, sequence captions, styled or outline-level
 * headings, optionally only inside a bookmark.
 */
interface EntryOptions
{
	boolean hasBookmarkRange();

	boolean entryFieldsOnly();

	boolean includeEntryFields();

	boolean useSequence();

	boolean useStyleLevels();

	boolean useCustomStyles();

	boolean useOutlineLevels();

	String getSequenceName();

	LevelSet getEntryLevels();

	LevelSet getHeadingLevels();

	String getAlternateSequenceName();

	BookmarkRange getBookmarkRange();

	int getEntryIdentifier();

	int getStyleLevel(ListNode2 style);

	Drawable getFieldEnd();

	CellField getFieldStart();
}
