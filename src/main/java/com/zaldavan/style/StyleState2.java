/*
 * Holds the current preferred-width style and spacing, a snapshot of both taken by save, and a
 * scale that starts at 0.0.
 */
package com.zaldavan.style;

class StyleState2 {
    private PreferredWidth style = PreferredWidth.AUTO;
    private Layout spacing = new Layout();
    /**
     * Stays null until save is first called.
     */
    private PreferredWidth savedStyle;
    private Layout savedSpacing;
    private double scale;

    void save() {
        this.savedStyle = this.style;
        // The style reference is kept as it is, while spacing is saved as the result of its
        // copy().
        this.savedSpacing = this.spacing.copy();
    }

    PreferredWidth getStyle() {
        return this.style;
    }

    void setStyle(PreferredWidth style) {
        this.style = style;
    }

    Layout getSpacing() {
        return this.spacing;
    }

    PreferredWidth getSavedStyle() {
        return this.savedStyle;
    }

    void setSavedStyle(PreferredWidth style) {
        this.savedStyle = style;
    }

    Layout getSavedSpacing() {
        return this.savedSpacing;
    }

    double getScale() {
        return this.scale;
    }

    void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Raises each spacing component to at least 0.75: 0.5 becomes 0.75, while 1.2 stays 1.2.
     */
    void clampSpacing() {
        this.getSpacing().setHorizontal(Math.max(this.getSpacing().getHorizontal(),
                0.75));
        this.getSpacing().setVertical(Math.max(this.getSpacing().getVertical(),
                0.75));
    }
}
