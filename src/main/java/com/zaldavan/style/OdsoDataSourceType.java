package com.zaldavan.style;

/**
 * Specifies the type of data source for the mail merge.
 */
public final class OdsoDataSourceType {

    /**
     * Text file.
     */
    public static final int TEXT = 0;
    /**
     * Database.
     */
    public static final int DATABASE = 1;
    /**
     * Address book.
     */
    public static final int ADDRESS_BOOK = 2;
    /**
     * Document data source.
     */
    public static final int DOCUMENT_1 = 3;
    /**
     * Document data source.
     */
    public static final int DOCUMENT_2 = 4;
    /**
     * Native data source.
     */
    public static final int NATIVE = 5;
    /**
     * Email addresses.
     */
    public static final int EMAIL = 6;
    /**
     * No data source is specified.
     */
    public static final int NONE = 7;
    /**
     * Legacy data source.
     */
    public static final int LEGACY = 8;
    /**
     * Master data source.
     */
    public static final int MASTER = 9;
    /**
     * DEFAULT_TYPE is the same value as NONE (7). RESERVED is 11, so 10 is unused.
     */
    public static final int DEFAULT_TYPE = 7;
    public static final int RESERVED = 11;

    private OdsoDataSourceType() { }

    /**
     * Converts this enumeration to string.
     */
    public static String nameOf(int value) {
        switch (value) {
            case TEXT: return "TEXT";
            case DATABASE: return "DATABASE";
            case ADDRESS_BOOK: return "ADDRESS_BOOK";
            case DOCUMENT_1: return "DOCUMENT_1";
            case DOCUMENT_2: return "DOCUMENT_2";
            case NATIVE: return "NATIVE";
            case EMAIL: return "EMAIL";
            // The alias cannot take its own case label, so 7 reports both names.
            case NONE: return "NONE | DEFAULT";
            case LEGACY: return "LEGACY";
            case MASTER: return "MASTER";
        }
        return "Unknown OdsoDataSourceType value.";
    }

    /**
     * Converts a string to this enumeration.
     */
    public static int valueOf(String value) {
        // The alias is matched by the text "DEFAULT", not "DEFAULT_TYPE"; both "NONE" and
        // "DEFAULT" return 7. Null or a different case throws below.
        if ("TEXT".equals(value)) return TEXT;
        else if ("DATABASE".equals(value)) return DATABASE;
        else if ("ADDRESS_BOOK".equals(value)) return ADDRESS_BOOK;
        else if ("DOCUMENT_1".equals(value)) return DOCUMENT_1;
        else if ("DOCUMENT_2".equals(value)) return DOCUMENT_2;
        else if ("NATIVE".equals(value)) return NATIVE;
        else if ("EMAIL".equals(value)) return EMAIL;
        else if ("NONE".equals(value)) return NONE;
        else if ("LEGACY".equals(value)) return LEGACY;
        else if ("MASTER".equals(value)) return MASTER;
        else if ("DEFAULT".equals(value)) return DEFAULT_TYPE;
        throw new IllegalArgumentException("Unknown OdsoDataSourceType name.");
    }

    /**
     * Returns all values of this enumeration.
     */
    public static int[] values() {
        // Eleven entries but ten distinct values, since 7 appears twice as NONE and DEFAULT_TYPE.
        return new int[] { TEXT, DATABASE, ADDRESS_BOOK, DOCUMENT_1, DOCUMENT_2, NATIVE, EMAIL, NONE, LEGACY, MASTER, DEFAULT_TYPE };
    }

}
