package com.zaldavan.style;

/**
 * A mail-merge data scope: a named source that is either one record or a table of records walked
 * with reset/next, whose fields are read by name or position and whose nested scopes are reached
 * by name.
 */
interface FieldEvaluatorEngine {
    String getName() throws Exception;

    boolean isTable() throws Exception;

    boolean isCollection();

    int getCount() throws Exception;

    void reset();

    /**
     * A table is walked by calling reset first, then next until it returns false.
     */
    boolean next() throws Exception;

    /**
     * Gives the position that getItem takes for the named field.
     */
    int indexOf(String name) throws Exception;

    /**
     * Puts the value at position into args[0]; false when there is none.
     */
    boolean getItem(int index, Object[] args) throws Exception;

    /**
     * Puts the value of the named field into args[0]; false when there is none.
     */
    boolean getField(String name, Object[] args) throws Exception;

    FieldEvaluatorEngine getChild(String name, boolean useIndex) throws Exception;
}
