/*
 * Plain record of one output page: start node and offset, end node and offset, display name and
 * file name.
 */
package com.zaldavan.style;

/**
 * Stores page related information.
 */
class PageInfo {
    BookmarkElement firstField;
    int firstOffset;
    BookmarkElement lastField;
    int lastOffset;
    String name;
    String fileName;
}
