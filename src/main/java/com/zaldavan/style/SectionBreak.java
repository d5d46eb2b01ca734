package com.zaldavan.style;

import imaging.PackedPoint;
import java.util.ArrayList;

/**
 * A page of the layout (part type 1): the break that a section's frames are laid out on. Pages
 * are linked in document order (next/previous break) in both their SectionLayout and the
 * PageListLayout; each page holds its column frames, its leading (header) and trailing (footer)
 * edge layouts and the floating items anchored on it.
 */
class SectionBreak extends LayoutNode {
    private LineLayout startLayout;
    private LineLayout endLayout;
    private GridList grid;
    private ItemList2 tops;
    private ItemList2 bottoms;
    private ArrayList annotations;
    private ArrayList backgroundItems = new ArrayList();
    private ArrayList behindTextItems = new ArrayList();
    private ArrayList textItems = new ArrayList();
    private ArrayList foregroundItems = new ArrayList();
    private SectionLayout startSection;
    private SectionLayout endSection;
    // How the page lays out its edges; not auto-fit (the half-page limit) until the layout sets it.
    private EdgeFormatting formatting = EdgeFormatting.DEFAULT;
    /** The floating items placed on the page itself (a page has no grid node: no owner). */
    private BorderStyle filter;
    // The check flags the page's edge items are refreshed with (LineLayout.handleEvent); 0 until set.
    private int sectionFlags;

    @Override
    int getType() {
        return 1;
    }

    SectionBreak getNext() {
        return nextSibling instanceof SectionBreak ? (SectionBreak) nextSibling : null;
    }

    SectionBreak getPrevious() {
        return previousSibling instanceof SectionBreak ? (SectionBreak) previousSibling : null;
    }

    SectionBreak getNextBreak() {
        return getNext();
    }

    SectionBreak getPrevBreak() {
        return getPrevious();
    }

    /** The 1-based number of this page in the document. */
    int getNumber() {
        // Counts by walking back through every earlier page, so each call costs one step per page
        // before this one. The third page walks two links and gives 3. getIndex, isFirstRow and
        // the edge getters all pay for this walk.
        int number = 1;
        for (SectionBreak page = getPrevious(); page != null; page = page.getPrevious()) {
            ++number;
        }
        return number;
    }

    /** The 0-based index of this page in the document. */
    int getIndex() {
        return getNumber() - 1;
    }

    /** Odd pages (the first one included) take the default header and footer. */
    boolean isFirstRow() {
        // Page 1 and page 3 give true, page 2 gives false. The result changes whenever a page is
        // inserted or removed before this one.
        return getNumber() % 2 != 0;
    }

    SectionLayout getSectionLayout() {
        return (SectionLayout) getContext();
    }

    SectionLayout getSection() {
        return getSectionLayout();
    }

    SectionLayout getOwnerLayout() {
        return getSectionLayout();
    }

    SectionLayout getKey() {
        return getSectionLayout();
    }

    PartSource getPartSource() {
        return getOwnerModel();
    }

    /** The layout settings of the document the page belongs to. */
    RenderContext2 getLayoutOptions() {
        return getPartSource().getSettings();
    }

    PageSetup getPageSetup() {
        return getSectionLayout().getPageSetup();
    }

    /** True when the section of this page leaves a margin span at its top. */
    boolean getMarginSpan() {
        return getSectionLayout().getMarginSpan() != 0;
    }

    boolean isRightToLeft() {
        return getPageSetup().isRightToLeft();
    }

    /** A break made for a section with no frame on it yet. */
    boolean isImplicit() {
        return getFirstChild() == null;
    }

    /**
     * Lays frame out on this page: the frame takes this break and becomes a child of the page
     * (its sibling links, set by the section's list, keep the frames in order).
     */
    void attachFrame(FrameItem frame) throws Exception {
        // The break is set before the tree is touched, so the frame reports this page even when it
        // is already a child here.
        frame.setSectionBreak(this);
        // A frame already on this page is not inserted again, so a second call for the same frame
        // leaves its place unchanged.
        if (frame.getParent() != this) {
            frame.insertAfter(this);
        }
    }

    FrameItem getFirstFrame() {
        return (FrameItem) getFirstChild();
    }

    FrameItem getLastFrame() {
        return (FrameItem) getLastChild();
    }

    /** The frames from first to last, both included. */
    FrameItem[] getFramesBetween(FrameItem first, FrameItem last) {
        ArrayList frames = new ArrayList();
        // When last never follows first, every frame from first to the end of the chain is taken.
        // When first equals last, one frame is returned.
        for (FrameItem f = first; f != null; f = f.getNext()) {
            frames.add(f);
            if (f == last) {
                break;
            }
        }
        return (FrameItem[]) frames.toArray(new FrameItem[frames.size()]);
    }

    /** The frames from first to last; a null end stands for the page's first or last frame. */
    FrameItem[] getFrames(FrameItem first, FrameItem last) {
        // A page with no frames gives an empty array whatever ends are passed.
        if (isEmpty()) {
            return new FrameItem[0];
        }
        return getFramesBetween(first == null ? getFirstFrame() : first, last == null ? getLastFrame() : last);
    }

    /** The frames with index start to end (both included) on this page. */
    FrameItem[] getColumns(int start, int end) {
        FrameItem[] frames = getFrames(null, null);
        // An end before start gives an empty array. A start below 0, or an end at or past the
        // frame count, makes arraycopy throw IndexOutOfBoundsException. With start 1 and end 2,
        // the second and third frames are returned.
        FrameItem[] columns = new FrameItem[Math.max(0, end - start + 1)];
        System.arraycopy(frames, start, columns, 0, columns.length);
        return columns;
    }

    /** The index of the first frame with content, or 0 when all are empty. */
    int getStartIndex() {
        FrameItem[] frames = getFrames(null, null);
        for (int i = 0; i < frames.length; i++) {
            if (!frames[i].isEmpty()) {
                return i;
            }
        }
        // A page without frames also gives 0, though no frame has that index.
        return 0;
    }

    /** The index of the last frame with content, or of the last frame when all are empty. */
    int getEndIndex() {
        FrameItem[] frames = getFrames(null, null);
        for (int i = frames.length - 1; i >= 0; i--) {
            if (!frames[i].isEmpty()) {
                return i;
            }
        }
        // A page without frames gives -1.
        return frames.length - 1;
    }

    /** The leading edge (header) layout of the page, or null. */
    LineLayout getStartLayout() {
        return startLayout;
    }

    void setStartLayout(LineLayout value) {
        startLayout = value;
    }

    /** The trailing edge (footer) layout of the page, or null. */
    LineLayout getEndLayout() {
        return endLayout;
    }

    void setEndLayout(LineLayout value) {
        endLayout = value;
    }

    /** With create false this never allocates and may return null, as GridNode.getOrCreateBorders. */
    BorderStyle getFilter(boolean create) {
        // Once made, the filter is kept, and later calls with create false return it.
        if (filter == null && create) {
            filter = new BorderStyle(null);
        }
        return filter;
    }

    int getSectionFlags() {
        return sectionFlags;
    }

    void setSectionFlags(int sectionFlags) {
        this.sectionFlags = sectionFlags;
    }

    EdgeFormatting getFormatting() {
        return formatting;
    }

    void setFormatting(EdgeFormatting formatting) {
        this.formatting = formatting;
    }

    LineLayout getHeader() {
        return startLayout;
    }

    LineLayout getFooter() {
        return endLayout;
    }

    LineLayout getHeaderFrame() {
        return startLayout;
    }

    LineLayout getFooterFrame() {
        return endLayout;
    }

    LineLayout getStartPath() {
        return startLayout;
    }

    LineLayout getEndPath() {
        return endLayout;
    }

    LineLayout getStartPart() {
        return startLayout;
    }

    LineLayout getEndPart() {
        return endLayout;
    }

    /** The body of the page: its first frame. */
    FrameItem getBody() {
        return getFirstFrame();
    }

    /** True when the page has both a header and a footer. */
    boolean isTwoPart() {
        return startLayout != null && endLayout != null;
    }

    void setStartSection(SectionLayout value) {
        startSection = value;
    }

    void setEndSection(SectionLayout value) {
        endSection = value;
    }

    GridList getGrid(boolean create) {
        if (grid == null && create) {
            grid = new GridList();
        }
        return grid;
    }

    /** The floating items anchored at the top of the page; made on demand. */
    ItemList2 getStartList(boolean create) {
        if (tops == null && create) {
            tops = new ItemList2();
        }
        return tops;
    }

    /** The floating items anchored at the bottom of the page; made on demand. */
    ItemList2 getEndList(boolean create) {
        if (bottoms == null && create) {
            bottoms = new ItemList2();
        }
        return bottoms;
    }

    ItemList2 getPrimaryItems(boolean create) {
        return getStartList(create);
    }

    ItemList2 getSecondaryItems(boolean create) {
        return getEndList(create);
    }

    ItemList2 getOrCreateTops(boolean create) {
        return getStartList(create);
    }

    ItemList2 getOrCreateBottoms(boolean create) {
        return getEndList(create);
    }

    /** The annotations drawn on this page; made on demand. */
    ArrayList getAnnotations(boolean create) {
        if (annotations == null && create) {
            annotations = new ArrayList();
        }
        return annotations;
    }

    /** The drawing layers of the page's items, from back to front; the layout pass fills them. */
    ArrayList getBackgroundItems() {
        return backgroundItems;
    }

    ArrayList getBehindTextItems() {
        return behindTextItems;
    }

    ArrayList getTextItems() {
        return textItems;
    }

    ArrayList getForegroundItems() {
        return foregroundItems;
    }

    int getTopMargin() {
        return getPageSetup().getTopMargin();
    }

    /** The y of the bottom margin line: the page height less the bottom margin. */
    int getBottomMargin() {
        // With a page height of 15840 and a bottom margin of 1440, this gives 14400.
        return getPageSetup().getPageHeight() - getPageSetup().getBottomMargin();
    }

    private long getRange() {
        // The range is recomputed on each call from the page's parity, so odd and even pages may
        // get different edges. X holds the left edge and Y the right.
        return getSectionLayout().computeRange(isFirstRow());
    }

    int getLeftEdge() {
        return PackedPoint.getX(getRange());
    }

    int getRightEdge() {
        return PackedPoint.getY(getRange());
    }

    /** The x where the page's edge layouts start. */
    int getTableWidth() {
        return getLeftEdge();
    }

    /** The y where the body starts: the top of the first frame, else the top margin. */
    int getAlignment() throws Exception {
        return isEmpty() ? getTopMargin() : getFirstFrame().getY();
    }

    int getContentTop() throws Exception {
        return getAlignment();
    }

    int getContentBottom() {
        return getBottomMargin();
    }

    int getContentRight() {
        return getRightEdge();
    }

    /** The height that the header and footer may share. */
    int getAvailableWidth() throws Exception {
        return getHeight();
    }

    int getOrientation() {
        return getPageSetup().getOrientation();
    }

    /**
     * The paper tray this page prints from (DocumentPrintable starts a new print job where it
     * changes): the section's first-page tray (2070, \binfsxn, w:paperSrc first) on the section's
     * first page, its other-pages tray (2080, \binsxn, w:paperSrc other) on the rest.
     */
    int getRotation() throws Exception {
        DataStyle section = getSectionLayout().getNode().getFormat().getParentSection().getProperties();
        SectionBreak previous = getPrevious();
        // The page is its section's first when no page comes before it, or when the page before
        // belongs to another section.
        return null == previous || previous.getSectionLayout() != getSectionLayout() ? section.getLeftMargin() : section.getRightMargin();
    }

    LineLayout getHeaderNode() {
        return startLayout;
    }

    LineLayout getFooterNode() {
        return endLayout;
    }

    FrameItem getFirstRow() {
        return getFirstFrame();
    }

}
