package com.zaldavan.style;

import java.util.ArrayList;

/**
 * This class represents a custom path.
 *
 */
class PathData {

    /**
     * Which fill mode is in use.
     */
    private int mode;

    /**
     * The width of the path element.
     */
    private double width = -1;

    /**
     * The individual segments.
     */
    private ArrayList segments = new ArrayList();

    /**
     * Whether the path is stroked.
     */
    private boolean fill = true;

    /**
     * The height of the path element.
     */
    private double height = -1;

    /**
     * Width and height start at -1. These flags tell a size never assigned apart from any size
     * that was assigned, including -1 itself.
     */
    private boolean heightSet = false;

    private boolean widthSet = false;

    PathData() {
    }

    /**
     * Add a segment to this path.
     *
     * @param segment The path segment.
     */
    void addSegment(PathPart segment) {

        // Only add the valid segments.
        if (segment == null) {
            // Null segments are skipped, so code walking the list needs no null check.
            return;
        }

        // Add the new element.
        imaging.ListUtils.addAndGetIndex(this.segments, segment);
    }

    /**
     * @return the segments
     */
    ArrayList getSegments() {

        // Return the configured segments.
        return this.segments;
    }

    /**
     * Get the height.
     *
     * @return The height.
     */
    double getHeight() {

        // -1 until set; check isHeightSet.
        return this.height;

    }

    /**
     * Assign the new value of the height.
     *
     * @param height The height of the object.
     */
    void setHeight(double height) {

        this.height = height;

        // Raise the height flag.
        this.heightSet = true;

    }

    /**
     * Get the width.
     *
     * @return The width.
     */
    double getWidth() {

        // -1 until set; check isWidthSet.
        return this.width;

    }

    /**
     * Set the width.
     *
     * @param width The width to assign.
     */
    void setWidth(double width) {

        this.width = width;

        // Raise the width flag.
        this.widthSet = true;

    }

    /**
     * Whether the path is stroked.
     *
     * @return true if so.
     */
    boolean isFill() {

        // True by default, so a path is stroked unless told otherwise.
        return this.fill;

    }

    /**
     * Assign whether the path is stroked.
     *
     * @param fill The new property.
     */
    void setFill(boolean fill) {

        this.fill = fill;

    }

    /**
     * Get the fill mode.
     *
     * @return The fill mode.
     */
    int getMode() {

        // 0 until set.
        return this.mode;

    }

    /**
     * Assign the new value of the mode.
     *
     * @param mode The new fill mode.
     */
    void setMode(int mode) {

        this.mode = mode;

    }

    /**
     * @return the heightSet
     */
    boolean isHeightSet() {
        return this.heightSet;
    }

    /**
     * @return the widthSet
     */
    boolean isWidthSet() {
        return this.widthSet;
    }
}
