package com.zaldavan.style;

/**
 * How a page lays out its header and footer (its edge LineLayouts): an auto-fit edge grows to fit
 * its content and the floating items in it, otherwise each edge keeps to half of the page's
 * available height (WrapLayout2.balanceWidths, LineLayout.resultFor).
 */
class EdgeFormatting {
    /** Not auto-fit: the plain half-page limit every edge starts with. */
    static final EdgeFormatting DEFAULT = new EdgeFormatting(false);

    /**
     * Immutable, so DEFAULT can be shared by every page.
     */
    private final boolean autoFit;

    EdgeFormatting(boolean autoFit) {
        this.autoFit = autoFit;
    }

    boolean isAutoFit() {
        return this.autoFit;
    }
}
