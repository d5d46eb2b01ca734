package com.zaldavan.style;

/**
 * The document's field-result values: the file name that a field gives, and the list-number
 * sequence.
 */
class FieldValueBuilder {
    private String fileName;
    private int listNumber;

    void setFileName(String value) {
        fileName = value;
    }

    String formatFileName() {
        // An unset or null file name formats as an empty string, never as null.
        return fileName != null ? fileName : "";
    }

    /**
     * The next number of the document's list-number sequence, from 1.
     */
    String formatListNumber() {
        // Pre-increment: the first call gives "1" and the next "2"; nothing here resets the count.
        return Integer.toString(++listNumber);
    }
}
