package com.zaldavan.style;

/**
 * Where a field result's value comes from: the value to insert and, when the value was taken
 * from a range of the document, that range.
 */
interface FieldValueSource
{
    FormatBase getValue() throws Exception;

    /**
     * The range the value was taken from, when it came from one.
     */
    ListItemSource getUndoValue();
}
