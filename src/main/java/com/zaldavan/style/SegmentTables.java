package com.zaldavan.style;

/**
 * This class represents the segment tables for a shape element.
 *
 */
class SegmentTables {

    /**
     * The table of type codes.
     */
    private int[] typeCodes;

    /**
     * The table of x values.
     */
    private int[] xValues;

    /**
     * The table of close flags.
     */
    private boolean[] closeFlags;

    /**
     * The table of width values.
     */
    private int[] widths;

    /**
     * The table of height values.
     */
    private int[] heights;

    /**
     * The angle value table.
     */
    private int[] angles;

    /**
     * Each table is stored and returned by reference, with no copying.
     */
    int[] getTypeCodes() {
        return this.typeCodes;
    }
    /**
     * Nothing here checks that the tables have equal lengths.
     */
    void setTypeCodes(int[] typeCodes) {
        this.typeCodes = typeCodes;
    }
    int[] getXValues() {
        return this.xValues;
    }
    void setXValues(int[] xValues) {
        this.xValues = xValues;
    }
    boolean[] getCloseFlags() {
        return this.closeFlags;
    }
    void setCloseFlags(boolean[] closeFlags) {
        this.closeFlags = closeFlags;
    }
    int[] getWidths() {
        return this.widths;
    }
    void setWidths(int[] widths) {
        this.widths = widths;
    }
    int[] getHeights() {
        return this.heights;
    }
    void setHeights(int[] heights) {
        this.heights = heights;
    }
    int[] getAngles() {
        return this.angles;
    }
    void setAngles(int[] angles) {
        this.angles = angles;
    }

}
