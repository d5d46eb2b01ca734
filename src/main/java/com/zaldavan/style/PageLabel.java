/*
 * Both values are checked on every write. The constructor goes through the setters, so a negative
 * size or a null name throws IllegalArgumentException at construction as well as on later changes;
 * a size of zero is accepted.
 */
package com.zaldavan.style;

/**
 * A non-negative number paired with a non-null name.
 */
class PageLabel {
    private int size;
    private String name;

    PageLabel(int size, String name) {
        this.setSize(size);
        this.setName(name);
    }

    int getSize() {
        return this.size;
    }

    void setSize(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Parameter name: value");
        } else {
            this.size = size;
        }
    }

    String getName() {
        return this.name;
    }

    void setName(String name) {
        if (null == name) {
            throw new IllegalArgumentException("value");
        } else {
            this.name = name;
        }
    }
}
