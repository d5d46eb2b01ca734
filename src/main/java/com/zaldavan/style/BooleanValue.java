/*
 * Wraps one boolean as a format value, reporting true as 1.0 and "1" and false as 0.0 and "0",
 * with type code 5.
 */
package com.zaldavan.style;

class BooleanValue extends FormatBase {
    private boolean value;

    BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    double getNumber() {
        return this.value ? 1.0D : 0.0D;
    }

    @Override
    boolean asBoolean() {
        return this.value;
    }

    @Override
    String asString() {
        return this.value ? "1" : "0";
    }

    @Override
    int getType() {
        return 5;
    }
}
