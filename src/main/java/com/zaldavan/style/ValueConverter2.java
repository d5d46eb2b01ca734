package com.zaldavan.style;

/**
 * The RTF mail merge keywords that RtfFontTableWriter writes, for the values that RtfKeywordTables2
 * reads them into: the same tables (main types are single bits: letters 1, labels 2, envelopes 4,
 * catalog 8, e-mail 16, fax 32; data types text file 0, Access 1, Excel 2, query 3, ODBC 4, ODSO 5;
 * destinations new document 0, printer 1, e-mail 2, fax 4; field type 0 is a database column).
 * RtfFontTableWriter calls RtfKeywordTables2 once that class compiles (it needs CharacterRun).
 */
final class ValueConverter2 {
    private ValueConverter2() {
    }

    static String formatMainType(int value) {
        switch (value) {
        // Main types match exactly, so a value with two bits set, such as 3, gives null.
        case 1: return "\\mmmaintypeletters";
        case 2: return "\\mmmaintypelabels";
        case 4: return "\\mmmaintypeenvelopes";
        case 8: return "\\mmmaintypecatalog";
        case 16: return "\\mmmaintypeemail";
        case 32: return "\\mmmaintypefax";
        // Null for any other value, including 0.
        default: return null;
        }
    }

    static String formatDataType(int value) {
        switch (value) {
        case 0: return "\\mmdatatypefile";
        case 1: return "\\mmdatatypeaccess";
        case 2: return "\\mmdatatypeexcel";
        case 3: return "\\mmdatatypeqt";
        case 4: return "\\mmdatatypeodbc";
        case 5: return "\\mmdatatypeodso";
        default: return null;
        }
    }

    static String formatDestination(int value) {
        switch (value) {
        case 0: return "\\mmdestnewdoc";
        case 1: return "\\mmdestprinter";
        case 2: return "\\mmdestemail";
        // There is no keyword for 3, so it gives null, as do all values past 4.
        case 4: return "\\mmdestfax";
        default: return null;
        }
    }

    static String fieldTypeKeyword(int value) {
        // Any nonzero value, negatives included, writes the null type keyword.
        return value == 0 ? "\\mmfttypedbcolumn" : "\\mmfttypenull";
    }
}
