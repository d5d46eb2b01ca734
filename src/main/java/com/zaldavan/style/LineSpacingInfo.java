/*
 * Mutable width and height pair used as an Attribute2 that never has a next value; copy and next
 * both return a shallow clone.
 */
package com.zaldavan.style;

class LineSpacingInfo implements Attribute2, Cloneable {
    private int width;

    private int height;

    LineSpacingInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public LineSpacingInfo copy() {
        return (LineSpacingInfo) cloneObject();
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Attribute2 next() {
        return (LineSpacingInfo) cloneObject();
    }

    boolean sameAs(LineSpacingInfo other) {
        return width == other.width && height == other.height;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same runtime class, so a subclass instance never equals a base
        // instance even with equal fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return sameAs((LineSpacingInfo) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    int getWidth() {
        return width;
    }

    void setWidth(int i) {
        width = i;
    }

    int getHeight() {
        return height;
    }

    void setHeight(int i) {
        height = i;
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            // Cloneable is implemented, so this only wraps an exception clone should not raise
            // here.
            throw new IllegalStateException(ex);
        }
    }
}
