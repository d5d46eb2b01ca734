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
        return type == FieldType.FIELD_CANNOT_PARSE ? FieldType.FIELD_NONE : type;
    }
}
