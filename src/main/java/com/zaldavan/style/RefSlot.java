package com.zaldavan.style;

/**
 * Holds a reference to a shape descriptor.
 */
class RefSlot {
    /**
     * Null is never stored by the setter, so a value, once set, cannot be cleared.
     */
    private ShapeDescriptor value;

    public boolean isEmpty() {
        return value == null;
    }

    public ShapeDescriptor getValue() {
        return value;
    }

    /**
     * Sets the value if not null.
     *
     * @param value the value to set
     */
    public void setValue(ShapeDescriptor value) {
        if (value == null) {
            return;
        }
        this.value = value;
    }
}
