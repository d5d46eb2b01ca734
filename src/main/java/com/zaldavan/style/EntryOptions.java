package com.zaldavan.style;

/**
 * What a table of contents collects: entry fields, sequence captions, styled or outline-level
 * headings, optionally only inside a bookmark.
 */
interface EntryOptions extends OutlineContext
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

	default boolean isHeaderMode()
	{
		return useSequence();
	}

	default boolean isFooterMode()
	{
		return useCustomStyles();
	}

	default boolean isHeaderFooterMappingEnabled()
	{
		return useStyleLevels();
	}

	default LevelSet getLevelRules()
	{
		return getHeadingLevels();
	}

	default boolean isFallbackEnabled()
	{
		return useCustomStyles();
	}

	default int getFallbackLevel(ListNode2 style)
	{
		return getStyleLevel(style);
	}
}
