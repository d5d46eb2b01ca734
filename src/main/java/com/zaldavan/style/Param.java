package com.zaldavan.style;

/**
 * One parameter of a diagram layout algorithm (dgm:param): its type name and its value text.
 */
class Param {
    /**
     * Stored as given; no parsing or check of the value happens here.
     */
    private String name;
    private String value;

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
}
