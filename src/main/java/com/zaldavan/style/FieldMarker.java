package com.zaldavan.style;

/**
 * A field that names a bookmark in its code. The name is the anchor; a marker that is not valid
 * is not used, and a skipped one is dropped when its value resolves to nothing.
 */
interface FieldMarker
{
    /**
     * Start, separator and end are the field's three markers, in this order in the text.
     */
    CellField getStart();

    NestedField getSeparator();

    Drawable getEnd();

    String getAnchor() throws Exception;

    boolean isValid() throws Exception;

    boolean isSkipped();
}
