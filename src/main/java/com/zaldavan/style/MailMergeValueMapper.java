/*
 * Converts mail-merge settings between XML string values and integer codes in both directions.
 * Reading accepts two spellings of several values, e.g. "formLetters" and "form-letters", and
 * writing picks between them by the compat flag. Unknown strings map to a default code chosen per
 * setting, while unknown codes on writing either throw or give an empty string, depending on the
 * setting. A separate two-way table maps 30 address field names to indexes 0 to 29.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.BiMap;
import imaging.NumberFormat2;

class MailMergeValueMapper {
    private static BiMap propertyIndex = new BiMap();
    /**
     * Switches test positions in this list, e.g. 0-7 are main document types, 11-22 data source
     * types and 29-35 field sources.
     */
    private static final AttributeIndex mergeTokens;

    static {
        propertyIndex.put("Unique Identifier", 0);
        propertyIndex.put("Courtesy Title", 1);
        propertyIndex.put("First Name", 2);
        propertyIndex.put("Middle Name", 3);
        propertyIndex.put("Last Name", 4);
        propertyIndex.put("Suffix", 5);
        propertyIndex.put("Nickname", 6);
        propertyIndex.put("Job Title", 7);
        propertyIndex.put("Company", 8);
        propertyIndex.put("Address 1", 9);
        propertyIndex.put("Address 2", 10);
        propertyIndex.put("City", 11);
        propertyIndex.put("State", 12);
        propertyIndex.put("Postal Code", 13);
        propertyIndex.put("Country or Region", 14);
        propertyIndex.put("Business Phone", 15);
        propertyIndex.put("Business Fax", 16);
        propertyIndex.put("Home Phone", 17);
        propertyIndex.put("Home Fax", 18);
        propertyIndex.put("E-mail Address", 19);
        propertyIndex.put("Web Page", 20);
        propertyIndex.put("Spouse Courtesy Title", 21);
        propertyIndex.put("Spouse First Name", 22);
        propertyIndex.put("Spouse Middle Name", 23);
        propertyIndex.put("Spouse Last Name", 24);
        propertyIndex.put("Spouse Nickname", 25);
        propertyIndex.put("Phonetic Guide for First Name", 26);
        propertyIndex.put("Phonetic Guide for Last Name", 27);
        propertyIndex.put("Address 3", 28);
        propertyIndex.put("Department", 29);

        mergeTokens = new AttributeIndex("catalog", "email", "envelopes", "fax", "formLetters", "form-letters", "mailingLabels", "mailing-labels", "newDocument", "new-document", "printer", "database", "Access", "native", "ODSO", "odbc", "ODBC", "query", "QT", "spreadsheet", "Excel", "textFile", "file", "addressBook", "document1", "document2", "legacy", "master", "text", "dbColumn", "db-column", "null", "address-block", "salutation", "mapped", "barcode");
    }

    /**
     * Codes are powers of two: envelopes 4, catalog 8, email 16, fax 32, mailing labels 2, while
     * form letters and any unknown value give 1.
     */
    static int mainDocTypeCode(String value) {
        switch (mergeTokens.indexOf(value)) {
            case 0:
                return 8;
            case 1:
                return 16;
            case 2:
                return 4;
            case 3:
                return 32;
            case 4:
            case 5:
            default:
                return 1;
            case 6:
            case 7:
                return 2;
        }
    }

    /**
     * Any code other than the six known ones throws, so a combined value such as 3 cannot be
     * written.
     */
    static String mainDocTypeName(int value, boolean compat) {
        switch (value) {
            case 1:
                return compat ? "formLetters" : "form-letters";
            case 2:
                return compat ? "mailingLabels" : "mailing-labels";
            case 4:
                return "envelopes";
            case 8:
                return "catalog";
            case 16:
                return "email";
            case 32:
                return "fax";
            default:
                throw new IllegalStateException("Unknown mail merge main document type.");
        }
    }

    /**
     * email gives 2, fax 4 and printer 1; new document, envelopes and any unknown value give 0.
     */
    static int destinationCode(String value) {
        switch (mergeTokens.indexOf(value)) {
            case 1:
                return 2;
            case 2:
            default:
                return 0;
            case 3:
                return 4;
            case 10:
                return 1;
            case 8:
            case 9:
                return 0;
        }
    }

    /**
     * Gives an empty string for 0 and for any code other than 1, 2 and 4.
     */
    static String destinationName(int value, boolean compat) {
        if (value == 0) {
            return "";
        }
        switch (value) {
            case 0:
                return compat ? "newDocument" : "new-document";
            case 1:
                return "printer";
            case 2:
                return "email";
            case 4:
                return "fax";
            default:
                return "";
        }
    }

    /**
     * Both spellings of a type map to one code from 0 to 5, e.g. "spreadsheet" and "Excel" both
     * give 2; an unknown value gives -1.
     */
    static int dataSourceTypeCode(String value) {
        switch (mergeTokens.indexOf(value)) {
            case 11:
            case 12:
                return 1;
            case 13:
            case 14:
                return 5;
            case 15:
            case 16:
                return 4;
            case 17:
            case 18:
                return 3;
            case 19:
            case 20:
                return 2;
            case 21:
            case 22:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * A -1 from an unknown type read earlier, or any code above 5, throws here.
     */
    static String dataSourceTypeName(int type, boolean compat) {
        switch (type) {
            case 0:
                return compat ? "textFile" : "file";
            case 1:
                return compat ? "database" : "Access";
            case 2:
                return compat ? "spreadsheet" : "Excel";
            case 3:
                return compat ? "query" : "QT";
            case 4:
                return compat ? "odbc" : "ODBC";
            case 5:
                return compat ? "native" : "ODSO";
            default:
                throw new IllegalStateException("Unknown mail merge data source type.");
        }
    }

    /**
     * Named types map to fixed codes, e.g. "text" 0 and "email" 6; any other string is parsed as
     * an integer, so "3" gives 3, and a non-numeric one such as "abc" gives 7.
     */
    static int dataTypeCode(String value) {
        switch (mergeTokens.indexOf(value)) {
            case 1:
                return 6;
            case 11:
                return 1;
            case 13:
                return 5;
            case 23:
                return 2;
            case 24:
                return 3;
            case 25:
                return 4;
            case 26:
                return 8;
            case 27:
                return 9;
            case 28:
                return 0;
            default:
                int type = NumberFormat2.tryParseInt(value);
                if (type != Integer.MIN_VALUE) return type;
                return 7;
        }
    }

    /**
     * 7 writes nothing; without compat any other code is written as its decimal number, so "3"
     * read back gives "3", while compat writes the name for 0-6, 8 and 9 and an empty string
     * otherwise.
     */
    static String dataTypeName(int type, boolean compat) {
        if (type == 7) {
            return "";
        }

        if (!compat) {
            return Integer.toString(type);
        }

        switch (type) {
            case 0:
                return "text";
            case 1:
                return "database";
            case 2:
                return "addressBook";
            case 3:
                return "document1";
            case 4:
                return "document2";
            case 5:
                return "native";
            case 6:
                return "email";
            case 8:
                return "legacy";
            case 9:
                return "master";
            default:
                return "";
        }
    }

    /**
     * Only dbColumn and db-column give 0; "null", the other field kinds and unknown values give 1.
     */
    static int fieldSourceCode(String value) {
        switch (mergeTokens.indexOf(value)) {
            case 29:
            case 30:
                return 0;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            default:
                return 1;
        }
    }

    /**
     * Only code 0 produces text, as dbColumn or db-column; 1 and every other code give an empty
     * string.
     */
    static String fieldSourceName(int source, boolean compat) {
        if (source == 1) {
            return "";
        }

        switch (source) {
            case 0:
                return compat ? "dbColumn" : "db-column";
            case 1:
                return "null";
            default:
                return "";
        }
    }

    /**
     * A name missing from the table gives -1.
     */
    static int indexOfToken(String value) {
        return propertyIndex.getValue(value, -1);
    }

    /**
     * An index outside 0 to 29 gives an empty string.
     */
    static String tokenForIndex(int index) {
        return propertyIndex.getName(index, "");
    }
}
