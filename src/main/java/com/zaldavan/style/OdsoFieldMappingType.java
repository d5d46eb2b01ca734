package com.zaldavan.style;

/**
 * Specifies how a mail merge field is mapped to a column of the data source.
 */
public final class OdsoFieldMappingType {

    /**
     * Field is mapped to a column.
     */
    public static final int COLUMN = 0;
    /**
     * Field is not mapped to any column in the data source.
     */
    public static final int NULL_MAPPING = 1;
    /**
     * DEFAULT_MAPPING equals NULL_MAPPING (1); RESERVED is 3, so 2 is unused.
     */
    public static final int DEFAULT_MAPPING = 1;
    public static final int RESERVED = 3;

    private OdsoFieldMappingType() { }

    /**
     * Converts this enumeration to string.
     */
    public static String nameOf(int value) {
        switch (value) {
            case COLUMN: return "COLUMN";
            case NULL_MAPPING: return "NULL | DEFAULT";
        }
        return "Unknown OdsoFieldMappingType value.";
    }

    /**
     * Converts a string to this enumeration.
     */
    public static int valueOf(String value) {
        // The text for NULL_MAPPING is "NULL" and for the alias "DEFAULT"; both return 1.
        if ("COLUMN".equals(value)) return COLUMN;
        else if ("NULL".equals(value)) return NULL_MAPPING;
        else if ("DEFAULT".equals(value)) return DEFAULT_MAPPING;
        throw new IllegalArgumentException("Unknown OdsoFieldMappingType name.");
    }

    /**
     * Returns all values of this enumeration.
     */
    public static int[] values() {
        // Three entries, two distinct values.
        return new int[] { COLUMN, NULL_MAPPING, DEFAULT_MAPPING };
    }

}
