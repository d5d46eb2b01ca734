package com.zaldavan.style;

/**
 * The w:type name of a style type: 1 paragraph, 2 character, 3 table, 4 numbering, the values
 * that ValueConverter.toStyleType reads.
 */
final class StyleTypeConverter {
    private StyleTypeConverter() {
    }

    static String typeName(int type) {
        switch (type) {
            case 2:
                return "character";
            case 3:
                return "table";
            case 4:
                return "numbering";
            // Type 1 and every unknown value are written as paragraph.
            default:
                return "paragraph";
        }
    }
}
