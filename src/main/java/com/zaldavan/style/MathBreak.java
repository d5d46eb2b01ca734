package com.zaldavan.style;

class MathBreak implements Attribute2, Cloneable {
    private int value;

    @Override
    public boolean hasNext() {
        // Acts as a one-element sequence: hasNext is always false, and next returns a copy of this
        // object.
        return false;
    }

    @Override
    public Attribute2 next() {
        return (Attribute2)this.cloneObject();
    }

    /**
     * Returns the value of the derived object.
     */
    int getValue() {
        return this.value;
    }

    /**
     * Sets the element's value, clamped to 0..255.
     */
    void setValue(
            int value) {
        // Out-of-range input is clamped, so 300 becomes 255 and -4 becomes 0.
        this.value = value > 255 ? 255 : value < 0 ? 0 : value;
    }

    /**
     * Checks whether the value is zero.
     */
    boolean isBlack() {
        return this.value == 0;
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
