package com.zaldavan.style;

/**
 * The switches of a table of contents field that the entry collection reads: which headings,
 * outline levels, styles, entry fields and captions make entries, and the bookmark that limits
 * them.
 */
interface TocHost {
    /**
     * Every switch accessor may throw, so each read of the field's switches can fail on its own.
     */
    int getStyleLevel(ListNode2 style) throws Exception;

    /**
     * Heading levels that make entries; getEntryLevels gives the levels taken from entry fields.
     */
    LevelSet getHeadingLevels() throws Exception;

    LevelSet getEntryLevels() throws Exception;

    boolean hasEntryTypeSwitch() throws Exception;

    int getEntryType() throws Exception;

    boolean hasOutlineLevels() throws Exception;

    boolean hasEntryLevelRange() throws Exception;

    boolean hasStyleSwitch() throws Exception;

    boolean isTableOfFigures() throws Exception;

    String getCaptionId() throws Exception;

    String getCaptionSwitch() throws Exception;

    boolean isBookmarkPresent() throws Exception;

    BookmarkRange findBookmark() throws Exception;

    boolean isEmptyHeadingList() throws Exception;
}
