package com.zaldavan.style;

/**
 * How the document is shown when opened: the view (0 none, 1 print layout, 2 outline, 3 master
 * document, 4 normal, 5 web layout), the zoom kind (0 none, 1 full page, 2 best fit, 3 text fit),
 * the zoom percentage and the display flags.
 */
class ViewSettings implements Cloneable {
    private int viewKind;
    private int zoomKind;
    private int viewScale = 100;
    private boolean noBoundaries;
    private boolean showBackground;
    private boolean formsDesign;

    ViewSettings copy() {
        try {
            return (ViewSettings) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    int getViewKind() {
        return viewKind;
    }

    void setViewKind(int value) {
        viewKind = value;
    }

    int getZoomKind() {
        return zoomKind;
    }

    void setZoomKind(int value) {
        zoomKind = value;
    }

    /**
     * @return the zoom percentage
     */
    int getViewScale() {
        return viewScale;
    }

    void setViewScale(int value) {
        viewScale = value;
    }

    /**
     * @return whether page boundaries are hidden in print layout
     */
    boolean isViewNoBound() {
        return noBoundaries;
    }

    void setNoBoundaries(boolean value) {
        noBoundaries = value;
    }

    /**
     * @return whether the background shape is shown in print layout
     */
    boolean isViewBksp() {
        return showBackground;
    }

    void setShowBackground(boolean value) {
        showBackground = value;
    }

    boolean isFormsDesign() {
        return formsDesign;
    }

    void setFormsDesign(boolean value) {
        formsDesign = value;
    }
}
