/*
 * Pairs a name with a DateTimeValue. Both are set once by the constructor and only read
 * afterwards.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;

class NamedValue {

    NamedValue(String name, DateTimeValue dateTimeValue) {
        this.name = name;
        value = dateTimeValue;
    }

    String getName() {
        return name;
    }

    DateTimeValue getValue() {
        return value;
    }

    private String name;
    private DateTimeValue value;
}
