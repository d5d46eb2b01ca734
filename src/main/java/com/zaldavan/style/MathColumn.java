package com.zaldavan.style;

/**
 * Represents a record that contains properties of a mathematical
 * matrix column.
 */
class MathColumn implements Cloneable {
    private int alignment;

    MathColumn() {
        // New columns start with alignment 2.
        this.alignment = 2;
    }

    /**
     * Returns a copy of the derived record.
     */
    MathColumn copy() {
        return (MathColumn)this.cloneObject();
    }

    /**
     * Returns the alignment of the column.
     */
    int getAlignment() {
        return this.alignment;
    }

    /**
     * Sets the alignment of the column.
     */
    void setAlignment(
            int value) {
        // Only 1, 2 and 3 are kept; any other value falls back to 2 instead of failing.
        switch (value) {
            case 1:
            case 2:
            case 3:

                this.alignment = value;
                break;

            default:

                this.alignment = 2;
                break;
        }
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            // This cannot happen because the class implements Cloneable. It is wrapped unchecked
            // so callers need no catch.
            throw new IllegalStateException(ex);
        }
    }
}
