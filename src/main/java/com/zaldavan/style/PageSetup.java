package com.zaldavan.style;

import imaging.Bounds;

/**
 * The page setup of one section as the layout reads it, in twips: page size and orientation,
 * margins and gutter, text columns, how the section starts (0 continuous, 1 new column, 2 new page,
 * 3 even page, 4 odd page), and on which pages the page borders show (0 all, 1 first only, 2 all
 * but the first). A letter page with one-inch margins and one column to start with.
 */
class PageSetup extends CachedValue {
    /**
     * Defaults are in twips: 12240 by 15840 is 8.5 by 11 inches, and each 1440 margin is one inch.
     */
    private int pageWidth = 12240;
    private int pageHeight = 15840;
    private int orientation;
    /**
     * A new setup starts its section on a new page.
     */
    private int sectionStart = 2;
    private int topMargin = 1440;
    private int bottomMargin = 1440;
    private int leftMargin = 1440;
    private int rightMargin = 1440;
    private int gutter;
    private int columnCount = 1;
    private boolean equalColumns = true;
    /**
     * Empty until set; equal columns need no widths.
     */
    private int[] columnWidths = new int[0];
    private boolean rightToLeft;
    private boolean titlePage;
    private int layoutMode;
    private int flowDirection;
    private int mode;
    private int borderRule;
    /**
     * Indexed by side as 0 bottom, 1 left, 2 right, 3 top: 20 twips at bottom and top, 80 at left
     * and right.
     */
    private int[] borderSpacings = { 20, 80, 80, 20 };
    // null until set: the pages laid out for the section, not part of the value (equals/hash)
    private PageList pages;

    PageSetup(StyleOwner owner) {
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
        PageSetup other = (PageSetup) obj;
        // pages is not compared, so setups that differ only in their laid-out pages are equal.
        return pageWidth == other.pageWidth && pageHeight == other.pageHeight && orientation == other.orientation
                && sectionStart == other.sectionStart && topMargin == other.topMargin
                && bottomMargin == other.bottomMargin && leftMargin == other.leftMargin
                && rightMargin == other.rightMargin && gutter == other.gutter && columnCount == other.columnCount
                && equalColumns == other.equalColumns && intArraysEqual(columnWidths, other.columnWidths)
                && rightToLeft == other.rightToLeft && titlePage == other.titlePage
                && layoutMode == other.layoutMode && flowDirection == other.flowDirection && mode == other.mode
                && borderRule == other.borderRule && intArraysEqual(borderSpacings, other.borderSpacings);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /** Mixes exactly the fields that equals compares. */
    @Override
    protected void updateHash() {
        mixInts(new int[] { pageWidth, pageHeight, orientation, sectionStart, topMargin, bottomMargin, leftMargin,
                rightMargin, gutter, columnCount, equalColumns ? 1 : 0, rightToLeft ? 1 : 0, titlePage ? 1 : 0,
                layoutMode, flowDirection, mode, borderRule });
        // The arrays are mixed by content after the scalars, matching intArraysEqual in equals.
        mixInts(columnWidths);
        mixInts(borderSpacings);
    }

    int getPageWidth() {
        return pageWidth;
    }

    void setPageWidth(int value) {
        // Every value setter calls checkMutable first. setPages does not, because pages is not
        // part of the value.
        checkMutable();
        pageWidth = value;
    }

    int getPageHeight() {
        return pageHeight;
    }

    void setPageHeight(int value) {
        checkMutable();
        pageHeight = value;
    }

    /** 0 where the section names no orientation, else 1 portrait or 2 landscape. */
    int getOrientation() {
        return orientation;
    }

    void setOrientation(int value) {
        checkMutable();
        orientation = value;
    }

    int getSectionStart() {
        return sectionStart;
    }

    void setSectionStart(int value) {
        checkMutable();
        sectionStart = value;
    }

    /** The kind of break that starts the section: its section start. */
    int getKind() {
        return getSectionStart();
    }

    int getTopMargin() {
        return topMargin;
    }

    void setTopMargin(int value) {
        checkMutable();
        topMargin = value;
    }

    int getBottomMargin() {
        return bottomMargin;
    }

    void setBottomMargin(int value) {
        checkMutable();
        bottomMargin = value;
    }

    int getLeftMargin() {
        return leftMargin;
    }

    void setLeftMargin(int value) {
        checkMutable();
        leftMargin = value;
    }

    int getRightMargin() {
        return rightMargin;
    }

    void setRightMargin(int value) {
        checkMutable();
        rightMargin = value;
    }

    int getGutter() {
        return gutter;
    }

    void setGutter(int value) {
        checkMutable();
        gutter = value;
    }

    /** The width between the margins, the gutter taken off. */
    int getTextWidth() {
        // Example: the defaults give 12240 - 1440 - 1440 - 0 = 9360 twips. The result goes
        // negative when margins and gutter exceed the page.
        return pageWidth - leftMargin - rightMargin - gutter;
    }

    int getColumnCount() {
        return columnCount;
    }

    void setColumnCount(int value) {
        checkMutable();
        columnCount = value;
    }

    int getTextColumnCount() {
        return getColumnCount();
    }

    boolean isEqualColumns() {
        return equalColumns;
    }

    void setEqualColumns(boolean value) {
        checkMutable();
        equalColumns = value;
    }

    /** The width of each column where the columns are not equal. */
    int[] getColumnWidths() {
        // This returns the stored array itself, not a copy.
        return columnWidths;
    }

    void setColumnWidths(int[] value) {
        checkMutable();
        // The array is stored as given and belongs to this setup after the call.
        columnWidths = value;
    }

    boolean isRightToLeft() {
        return rightToLeft;
    }

    void setRightToLeft(boolean value) {
        checkMutable();
        rightToLeft = value;
    }

    /** Whether the first page has its own header and footer. */
    boolean isTitlePage() {
        return titlePage;
    }

    void setTitlePage(boolean value) {
        checkMutable();
        titlePage = value;
    }

    /** The vertical alignment of the text on the page; 0 top. */
    int getLayoutMode() {
        return layoutMode;
    }

    void setLayoutMode(int value) {
        checkMutable();
        layoutMode = value;
    }

    /** The text flow; 1 where the lines run down the page. */
    int getFlowDirection() {
        return flowDirection;
    }

    void setFlowDirection(int value) {
        checkMutable();
        flowDirection = value;
    }

    /** The pages that show the page borders. */
    int getMode() {
        return mode;
    }

    void setMode(int value) {
        checkMutable();
        mode = value;
    }

    /** The page box that the page borders are drawn about. */
    Bounds getBounds() {
        // Always the full page from 0,0, with no margins taken off.
        return new Bounds(0, 0, pageWidth, pageHeight);
    }

    /** What the page border spacings are measured from: 0 the text, 1 the page edge. */
    int getRule() {
        return borderRule;
    }

    void setRule(int value) {
        checkMutable();
        borderRule = value;
    }

    /** The pages laid out for the section, read by side for its page border frame (IndexedValueSource). */
    PageList getPages() {
        return pages;
    }

    void setPages(PageList pages) {
        // No checkMutable here, so pages can be set on a setup whose value can no longer change.
        this.pages = pages;
    }

    /** The page border spacings in twips by side: 0 bottom, 1 left, 2 right, 3 top. */
    BorderSpacings getTabs() {
        // The wrapper shares the current array. setBorderSpacing clones before writing, so a
        // wrapper taken earlier keeps the old spacings.
        return new BorderSpacings(borderSpacings);
    }

    void setBorderSpacing(int side, int twips) {
        checkMutable();
        // Cloning first keeps earlier BorderSpacings wrappers, which share the old array,
        // unchanged.
        borderSpacings = borderSpacings.clone();
        // side is 0 bottom, 1 left, 2 right, 3 top; any other index throws
        // ArrayIndexOutOfBoundsException.
        borderSpacings[side] = twips;
    }

    static final class BorderSpacings {
        private final int[] twips;

        BorderSpacings(int[] twips) {
            this.twips = twips;
        }

        BorderSpacing valueAt(int side) {
            // A side outside 0 to 3 throws.
            return new BorderSpacing(twips[side]);
        }
    }

    /** One side's page border spacing. */
    static final class BorderSpacing {
        private final int twips;

        BorderSpacing(int twips) {
            this.twips = twips;
        }

        /** The spacing in twips. */
        int getValue() {
            return twips;
        }

        /** The spacing in pixels. */
        float getFactor() {
            return imaging.Units.toPixels(twips);
        }
    }
}
