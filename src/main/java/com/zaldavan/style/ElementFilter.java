package com.zaldavan.style;

/**
 * A step that may replace the node a field operation produced.
 */
interface ElementFilter
{
    /**
     * The return value is the node to keep: either result itself or a replacement for it.
     */
    BookmarkElement applyFilters(BookmarkElement it, BookmarkElement result, boolean isForExecute, CopyOptions listener) throws Exception;
}
