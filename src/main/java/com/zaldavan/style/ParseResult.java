package com.zaldavan.style;

class ParseResult {
    private String name;
    private String value;
    private int index;
    private Length start;
    private Length end;


    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }


    Length getStart() {
        return start;
    }

    void setStart(Length start) {
        this.start = start;
    }

    Length getEnd() {
        return end;
    }

    void setEnd(Length end) {
        this.end = end;
    }
}
