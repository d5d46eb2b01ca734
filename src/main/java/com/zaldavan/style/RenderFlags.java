/*
 * Holds four boolean render switches and two style objects that are created on first access. copy
 * clones the fields, then replaces each non-null style with that style's own copy.
 */
package com.zaldavan.style;

class RenderFlags implements Cloneable {

    private boolean animated;
    private boolean interactive;
    private boolean labelsVisible;
    private boolean gridVisible;
    private ShapeStyle shadowStyle;
    private SeriesGroup borderStyle;

    RenderFlags copy() {
        RenderFlags result = (RenderFlags) cloneObject();
        // A style that is still null stays null in the copy and is created on that copy's first
        // access.
        if (shadowStyle != null) result.shadowStyle = shadowStyle.copy();
        if (borderStyle != null) result.borderStyle = borderStyle.copy();
        return result;
    }

    boolean isAnimated() {
        return animated;
    }

    void setAnimated(boolean animated) {
        this.animated = animated;
    }

    boolean isInteractive() {
        return interactive;
    }

    void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    boolean isLabelsVisible() {
        return labelsVisible;
    }

    void setLabelsVisible(boolean labelsVisible) {
        this.labelsVisible = labelsVisible;
    }

    boolean isGridVisible() {
        return gridVisible;
    }

    void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    /**
     * Never returns null: the first call creates and keeps a ShapeStyle, which later calls return.
     */
    ShapeStyle getColor() {
        if (shadowStyle == null)
            shadowStyle = new ShapeStyle();
        return shadowStyle;
    }

    SeriesGroup getFont() {
        if (borderStyle == null)
            borderStyle = new SeriesGroup();
        return borderStyle;
    }

    /**
     * RenderFlags implements Cloneable, so clone does not throw here and the catch only satisfies
     * the checked exception.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
