package com.zaldavan.style;

/**
 * Represents text range between two bookmarks at the given level.
 */
class TextRange2 {
    /**
     * Initializes instance without boundary bookmarks.
     * 
     * @param level bookmark level
     */
    TextRange2(int level) {
        // Both boundaries are null; callers then fall back to the document's first and last nodes.
        this(level, null, null);
    }
    
    /**
     * Initializes instance to reference bookmark text range.
     * 
     * @param level bookmark level
     * @param startMark bookmark at the beginning or null
     * @param endMark bookmark at the end or null
     */
    TextRange2(int level, BookmarkElement startMark, BookmarkElement endMark) {
        // Either bookmark may be null, and no check ties the start before the end.
        this.level = level;
        this.end = endMark;
        this.start = startMark;
    }
    
    /**
     * Returns value indicating level of the bookmark hierarchy.
     */
    int getLevel() {
        return this.level;
    }
    
    /**
     * Returns bookmark at the beginning of the text range.
     */
    BookmarkElement getStart() {
        return this.start;
    }
    
    /**
     * Returns bookmark at the end of the text range. 
     */
    BookmarkElement getEnd() {
        return this.end;
    }
    
    /**
     * Level of the bookmark hierarchy.
     */
    private int level;
    
    /**
     * Bookmark at the beginning.
     */
    private BookmarkElement start;
    
    /**
     * Bookmark at the end.
     */
    private BookmarkElement end;
}
