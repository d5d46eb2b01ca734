package com.zaldavan.style;

/**
 * Holds an optional fill source.
 */
class OptionalShapes {
    /**
     * The setter ignores null, so once a value is set this stays non-empty.
     */
    private FillSource value;

    /**
     * Checks if this optional property is empty.
     * @return true if no value is set
     */
    public boolean isEmpty() {
        return value == null;
    }

    /**
     * Gets the value.
     * @return the value, or null if not set
     */
    public FillSource getValue() {
        return value;
    }

    /**
     * Sets the value if not null.
     * @param value the value to set
     */
    public void setValue(FillSource value) {
        if (value == null) {
            return;
        }
        this.value = value;
    }
}
