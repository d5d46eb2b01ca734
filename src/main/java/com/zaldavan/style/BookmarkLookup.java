package com.zaldavan.style;

/**
 * How a bare name in a field code reads: the field type of a keyword, or none (0) for any other
 * name, which then stands for a bookmark.
 */
class BookmarkLookup
{
    static int kindOf(String name)
    {
        int type = FieldType.parseFieldType(name);
        // A name that is no field keyword reads as FIELD_NONE, so callers test one value, not two.
        return type == FieldType.FIELD_CANNOT_PARSE ? FieldType.FIELD_NONE : type;
    }

    /** A collapsed range: its start and end fall on the same position. */
    static boolean isCollapsed(ListItemSource rng)
    {
        return rng.isEmpty();
    }

    /** A field that defines a bookmark (see isBookmarkType). */
    static boolean isBookmarkField(FieldBase field)
    {
        return isBookmarkType(field.getTypeCode());
    }

    /** The field types that set a bookmark to their value: ASK and SET. */
    static boolean isBookmarkType(int type)
    {
        return type == FieldType.FIELD_ASK || type == FieldType.FIELD_SET;
    }
}
