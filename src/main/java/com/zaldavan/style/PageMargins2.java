package com.zaldavan.style;

/**
 * The layout format of a table row that its row mark carries: the grid columns skipped before the
 * first cell and after the last one, the height rule (0 at least, 1 exact, 2 auto) with its height
 * in twips, the row alignment (0 left) with its left indent, and whether the row repeats as a
 * heading row on each page.
 */
class PageMargins2 extends CachedValue {
    private int gridBefore;
    private int gridAfter;
    /**
     * A new row starts with the auto height rule.
     */
    private int mode = 2;
    private int size;
    private int alignment;
    private int leftIndent;
    private boolean heading;

    PageMargins2(StyleOwner owner) {
        super(owner);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!sameKind(obj)) {
            return false;
        }
        PageMargins2 other = (PageMargins2) obj;
        return gridBefore == other.gridBefore && gridAfter == other.gridAfter && mode == other.mode
                && size == other.size && alignment == other.alignment && leftIndent == other.leftIndent
                && heading == other.heading;
    }

    @Override
    public int hashCode() {
        // This returns the cached hash built by updateHash, which must mix exactly the fields that
        // equals compares.
        return super.hashCode();
    }

    @Override
    protected void updateHash() {
        // heading is mixed as 1 or 0. Any new field must be added both here and in equals.
        mixInts(new int[] { gridBefore, gridAfter, mode, size, alignment, leftIndent, heading ? 1 : 0 });
    }

    int getGridBefore() {
        return gridBefore;
    }

    /**
     * getSpaceBefore and getOffset also return gridBefore, so this setter changes all three.
     */
    void setGridBefore(int value) {
        // Every setter calls checkMutable before writing, so a value that is not mutable is never
        // changed in place.
        checkMutable();
        gridBefore = value;
    }

    /** The grid columns that the leading empty cell spans. */
    int getSpaceBefore() {
        return getGridBefore();
    }

    /** The grid columns before the first cell, where the row's cells start. */
    int getOffset() {
        return getGridBefore();
    }

    /** The grid columns that the trailing empty cell spans. */
    int getSpaceAfter() {
        return gridAfter;
    }

    int getGridAfter() {
        return gridAfter;
    }

    /**
     * This is the only setter for gridAfter; getSpaceAfter and getGridAfter both read it.
     */
    void setSpaceAfter(int value) {
        checkMutable();
        gridAfter = value;
    }

    int getMode() {
        return mode;
    }

    /**
     * This sets the height rule that getHeightRule and isFixed read.
     */
    void setMode(int value) {
        checkMutable();
        mode = value;
    }

    /** The height rule: 0 at least, 1 exact, 2 auto. */
    int getHeightRule() {
        return getMode();
    }

    /** An exact height rule: the row keeps its height whatever its cells hold. */
    boolean isFixed() {
        return getMode() == 1;
    }

    int getSize() {
        return size;
    }

    /**
     * The row height in twips, read according to the height rule.
     */
    void setSize(int value) {
        checkMutable();
        size = value;
    }

    int getAlignment() {
        return alignment;
    }

    void setAlignment(int value) {
        checkMutable();
        alignment = value;
    }

    int getLeftIndent() {
        return leftIndent;
    }

    void setLeftIndent(int value) {
        checkMutable();
        leftIndent = value;
    }

    boolean isHeading() {
        return heading;
    }

    void setHeading(boolean value) {
        checkMutable();
        heading = value;
    }
}
