package com.zaldavan.style;

/**
 * One property run to write: the cells from start up to end (exclusive), the information bits
 * that name the property, and its value.
 */
class RunChange {
    private final int start;
    private final int end;
    private final int code;
    private final Object value;

    /**
     * Stored as given: nothing here checks that start is below end or that the code names a known
     * property.
     */
    RunChange(int start, int end, int code, Object value) {
        this.start = start;
        this.end = end;
        this.code = code;
        this.value = value;
    }

    int getStart() { return start; }
    int getEnd() { return end; }
    int getCode() { return code; }
    Object getValue() { return value; }
}
