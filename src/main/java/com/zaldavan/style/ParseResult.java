/*
 * Mutable record of five parsed parts, whose accessors are named apart from the fields: prefix
 * holds name, unit holds value, mode holds index, anchor holds start and offset holds end. Nothing
 * is set at construction, so the strings and lengths start null and mode starts at 0.
 */
package com.zaldavan.style;

class ParseResult {
    private String name;
    private String value;
    private int index;
    private Length start;
    private Length end;


    String getPrefix() {
        return name;
    }

    void setPrefix(String name) {
        this.name = name;
    }

    String getUnit() {
        return value;
    }

    void setUnit(String value) {
        this.value = value;
    }

    int getMode() {
        return index;
    }

    void setMode(int index) {
        this.index = index;
    }


    Length getAnchor() {
        return start;
    }

    void setAnchor(Length start) {
        this.start = start;
    }

    Length getOffset() {
        return end;
    }

    void setOffset(Length end) {
        this.end = end;
    }
}
