package com.zaldavan.style;

/**
 * Caches values collected from style elements.
 */
class SectionProperties
{
    /**
     * Includes the balance flag and any defaulted gap, so it is at least one after a read.
     */
    int attributeCount; // number of attributes to write

    int columnCount;
    /**
     * Null when no per-column widths were given.
     */
    SpanList columnList; // may be null
    String columnGap;
    boolean columnSeparator;
    boolean equalWidth;
    String dontBalanceText;
    RevisionProperties extraStyle;
}
