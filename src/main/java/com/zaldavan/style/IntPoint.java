package com.zaldavan.style;

/**
 * A pair of ints stored as one paragraph property, such as line spacing (width) and its rule
 * (height).
 */
class IntPoint {
    private int width;
    private int height;

    IntPoint(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    int getHeight() {
        return height;
    }

    void setHeight(int height) {
        this.height = height;
    }

    IntPoint copy() {
        return new IntPoint(width, height);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null.
        if (!(obj instanceof IntPoint))
            return false;
        IntPoint other = (IntPoint) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Precedence makes this (width * 31) ^ height. Setters change the hash, so a point must
        // not change while it is a hash key.
        return width * 31 ^ height;
    }
}
