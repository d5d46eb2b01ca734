package com.zaldavan.style;

/**
 * Stores page related information.
 */
class PageInfo {
    /**
     * The start is inclusive at firstOffset; lastField and lastOffset stay unset until a boundary
     * closes the page.
     */
    Field2 firstField;
    int firstOffset;
    Field2 lastField;
    int lastOffset;
    String name;
    String fileName;
}
