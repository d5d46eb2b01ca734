package com.zaldavan.style;

/**
 * The switches that decide how a heading's level is found: built-in heading levels are used
 * unless the collection is of captions or of custom styles only, or heading levels are asked for
 * explicitly; a style outside those levels may still take its custom style level.
 */
interface OutlineContext
{
	/** Whether captions (a sequence) are collected. */
	boolean isHeaderMode() throws Exception;

	/** Whether custom styles are collected. */
	boolean isFooterMode() throws Exception;

	/** Whether heading levels are asked for explicitly, alongside captions or custom styles. */
	boolean isHeaderFooterMappingEnabled() throws Exception;

	/** The heading levels that count. */
	LevelSet getLevelRules() throws Exception;

	/** Whether a style outside the heading levels falls back to its custom style level. */
	boolean isFallbackEnabled() throws Exception;

	/**
	 * The level that a style outside the heading levels takes when isFallbackEnabled is true.
	 */
	int getFallbackLevel(ListNode2 style) throws Exception;
}
