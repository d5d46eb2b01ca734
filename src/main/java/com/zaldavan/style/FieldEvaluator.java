package com.zaldavan.style;

/**
 * Gives the value of a mail-merge field by its name, empty when it has none.
 */
interface FieldEvaluator {
    /**
     * A field without a value gives an empty string, so callers need no null check.
     */
    String getFieldValue(String name) throws Exception;
}
