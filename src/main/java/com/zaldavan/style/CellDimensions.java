/*
 * Holds a table cell's preferred width, its height and its minimum width, and compares them by
 * value. The node constructor derives all three from the cell's properties and content. The
 * package constructor takes them directly and checks their ranges. Height can only be set through
 * the method that rejects negative values.
 */
package com.zaldavan.style;

import imaging.ObjectUtils;

class CellDimensions {
    
    
    /**
     * A node whose properties report state 2 gets a zero preferred width and a zero minimum. Any
     * other node takes its width from the property record and its minimum from the content.
     */
    CellDimensions(StyledNode node) throws Exception {
        if (node == null) {
            throw new IllegalArgumentException("cell");
        }
        boolean hidden = node.getProperties().getState() == 2;
        if (hidden) {
            width = PreferredWidth.fromRaw(0);
            minimum = 0;
        }
        else {
            width = node.getProperties().getRecord();
            // The minimum is 20 plus the content's largest extent, so an extent of 35 gives 55.
            minimum = minimumFor(node);
        }
        // The height comes from the revision value in every case, hidden or not, and a negative
        // value throws here.
        setHeight(node.getProperties().getRevision());
    }
    
    /*package*/ CellDimensions(int height, PreferredWidth width, int minWidth) {
        if (width == null) {
            throw new IllegalArgumentException("width");
        }
        this.width = width;
        setHeight(height);
        // setHeight has already rejected negative heights, so this lifts only a zero height to 1,
        // and only when the raw width is positive.
        if (width.getRawValue() > 0 && height <= 0) {
            setHeight(1);
        }
        // This check runs after the width and height are assigned, but a throw still leaves no
        // object to use.
        if (minWidth < 0) {
            throw new IllegalArgumentException("Parameter name: minimum");
        }
        minimum = minWidth;
    }

    /**
     * Widths are compared with a null-safe equals, and height and minimum must match exactly.
     */
    protected boolean sameAs(CellDimensions other) {
        return 
            ObjectUtils.equalsNullSafe(width, other.width)  &&
            height == other.height  &&
            minimum == other.minimum;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Only instances of exactly the same runtime class can be equal, which keeps equals
        // symmetric between a class and any subclass.
        if (obj.getClass() != getClass()) {
            return false;
        }
        return sameAs((CellDimensions) obj);
    }
    
    @Override
    public int hashCode() {
        // Combines width, height and minimum with multiplier 397, and counts a null width as 0, in
        // line with sameAs.
        return (((width != null ? width.hashCode() : 0) * 397) ^ height) * 397 ^ minimum;
    }
    
    int getHeight() {
        return height;
    }
    
    void setHeight(int h) {
        if (h < 0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        height = h;
    }
    
    PreferredWidth getWidth() {
        return width;
    }
    
    void setWidth(PreferredWidth pw) {
        width = pw;
    }
    
    int getMinimum() {
        return minimum;
    }
    
    /**
     * The fixed padding of 20 is added to the measured content extent.
     */
    private static int minimumFor(StyledNode cell) throws Exception {
        return MINIMUM_COLUMN_WIDTH + LayoutCalculator2.maxExtent(cell);
    }
    
    private static final int MINIMUM_COLUMN_WIDTH = 20;
    
    private PreferredWidth width;
    private int height;
    private int minimum; // extent based off content in cell
};
