package com.zaldavan.style;

/**
 * What a table of contents collects: entry fields, sequence captions, styled or outline-level
 * headings, optionally only inside a bookmark.
 */
interface EntryOptions extends OutlineContext
{
	boolean hasBookmarkRange() throws Exception;

	boolean entryFieldsOnly() throws Exception;

	boolean includeEntryFields() throws Exception;

	boolean useSequence() throws Exception;

	boolean useStyleLevels() throws Exception;

	boolean useCustomStyles() throws Exception;

	boolean useOutlineLevels() throws Exception;

	String getSequenceName() throws Exception;

	LevelSet getEntryLevels();

	LevelSet getHeadingLevels();

	String getAlternateSequenceName() throws Exception;

	BookmarkRange getBookmarkRange() throws Exception;

	int getEntryIdentifier() throws Exception;

	int getStyleLevel(ListNode2 style);

	Drawable getFieldEnd();

	CellField getFieldStart();

	default boolean isHeaderMode() throws Exception
	{
		// These defaults map the OutlineContext queries onto the table-of-contents switches:
		// header mode is sequence mode.
		return useSequence();
	}

	default boolean isFooterMode() throws Exception
	{
		// Footer mode and the fallback both follow the custom-styles switch.
		return useCustomStyles();
	}

	default boolean isHeaderFooterMappingEnabled() throws Exception
	{
		// Header and footer mapping follows the style-levels switch.
		return useStyleLevels();
	}

	default LevelSet getLevelRules()
	{
		// The level rules are the heading levels.
		return getHeadingLevels();
	}

	default boolean isFallbackEnabled() throws Exception
	{
		return useCustomStyles();
	}

	default int getFallbackLevel(ListNode2 style)
	{
		return getStyleLevel(style);
	}
}
