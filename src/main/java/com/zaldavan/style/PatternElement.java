/*
 * Renders a paragraph-like layer. Its accept brackets a run of RunElements, from its own source
 * box up to and including its parent box, between handler.visit and handler.leave. The other
 * methods derive geometry in points from the source box (a DocumentLayer) and its parent layer,
 * and read tab stops, list data and numbering from the paragraph's format. Edge formats, upper and
 * lower bounds, the parent box, the baseline and the numbering label are computed on first use and
 * cached, so they reflect the layout at that moment.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Rect;
import imaging.Units;

class PatternElement extends ImageElement2 implements ParagraphInfo {
    private Bounds topBounds;
    private Bounds bottomBounds;
    private LineFormat2 startEdge;
    private LineFormat2 endEdge;
    private LineFormat2 outerEdge;
    private LineFormat2 innerEdge;
    private DocumentLayer cachedParentBox;
    protected float cachedBaseline;
    private PageLabel fontSpec;

    PatternElement(DocumentPart part) {
        super(part);
        // Negative value meaning the baseline is not set. isBaselineUnset tests for any value
        // below zero, so a computed negative baseline is also recomputed on each call.
        this.cachedBaseline = -3.4028235E38F;
        // Bounds.EMPTY marks bounds not yet computed; getUpperBounds and getLowerBounds compute
        // them for as long as they test empty.
        this.topBounds = Bounds.EMPTY;
        this.bottomBounds = Bounds.EMPTY;
    }

    @Override
    void accept(RenderHandler handler) throws Exception {
        handler.visit(this);
        boolean runEnded = false;

        // Visits the following parts until one of them ends the run.
        for (nextSibling = getSourceBox(); !runEnded && null != nextSibling; nextSibling = nextSibling.getNextSibling()) {
            // Each run receives the absolute position of this element's node.
            RunElement run = new RunElement(nextSibling, node.getAbsolutePosition());
            run.accept(handler);
            runEnded = nextSibling == getParentBox();
        }

        handler.leave(this);
    }

    BackgroundInfo getRawBounds() throws Exception {
        return ShapeBuilder3.buildOutline(this.getStyleDecl().getShading());
    }

    PageLabel getFontSpec() throws Exception {
        // Built only for the first box in a table whose outline level is not 9; in every other
        // case it stays null and null is returned. The label pairs the outline level with the
        // document's numbering text for the node.
        if (null == this.fontSpec && this.needsSubstitution()) {
            DocumentNode documentNode = this.getSourceBox().getNode();
            String name = this.getSourceBox().getDocument().getNumberingText(documentNode);
            this.fontSpec = new PageLabel(this.getParagraphProps().getOutlineLevel(), name);
        }

        return this.fontSpec;
    }

    boolean hasVisibleBorder() throws Exception {
        // A hidden node has no visible border. Left, right and top borders are read from this box,
        // and the bottom border from the parent box.
        if (this.getSourceBox().getNode().isHidden()) {
            return false;
        } else if (this.getSourceBox().getBorders().leftEdge().isVisible()) {
            return true;
        } else if (this.getSourceBox().getBorders().rightEdge().isVisible()) {
            return true;
        } else if (this.getSourceBox().getBorders().topEdge().isVisible()) {
            return true;
        } else {
            return (this.getParentBox()).getBorders().bottomEdge().isVisible();
        }
    }

    boolean needsFullWidth() throws Exception {
        return this.getParentBox().getBorders().isBorderActive(true);
    }

    TabStopMap buildGlyphPositions() {
        TabStopMap tabs = new TabStopMap();
        CharacterRun style = this.getParagraphProps();
        // No tab stops yields an empty map. Positions are converted to points in one pass, then
        // each tab is added with the type and leader at the same index.
        if (0 < style.getTabStops().getCount()) {
            int[] positions = style.getTabStops().getPositions();
            float[] points = new float[positions.length];

            int index;
            for(index = 0; index < positions.length; ++index) {
                points[index] = Units.toPoints(positions[index]);
            }

            int[] leaders = style.getTabStops().getLeaders();
            int[] alignments = style.getTabStops().getTypes();

            for(index = 0; index < style.getTabStops().getCount(); ++index) {
                tabs.addTab(points[index], alignments[index], leaders[index]);
            }
        }

        return tabs;
    }

    /**
     * The places of the bar tabs in points, measured from the text column's left, where a
     * vertical line is drawn down the paragraph.
     */
    float[] getBarPositions() throws Exception {
        // Counts the bar tabs first to size the array, then fills it in a second pass, offsetting
        // each position by the parent's content left in points. No bar tabs yields an empty array.
        TabStopMap tabs = this.buildGlyphPositions();
        int count = 0;
        for (int index = 0; index < tabs.getCount(); ++index) {
            if (tabs.getTab(index).getAlignment() == TabAlignment.BAR) {
                ++count;
            }
        }
        float[] bars = new float[count];
        float left = Units.toPoints(this.getSourceBox().getParent().getContentLeft());
        count = 0;
        for (int index = 0; index < tabs.getCount(); ++index) {
            if (tabs.getTab(index).getAlignment() == TabAlignment.BAR) {
                bars[count++] = left + (float) tabs.getPositionAt(index);
            }
        }
        return bars;
    }

    LineFormat2 getStartEdge() throws Exception {
        // Each edge format is built once from the matching border and then cached. The inner edge
        // comes from the parent box's bottom border; the others come from this box.
        if (null == this.startEdge) {
            this.startEdge = ShapeBuilder3.buildMargins(this.getSourceBox().getBorders().leftEdge());
        }

        return this.startEdge;
    }

    LineFormat2 getEndEdge() throws Exception {
        if (null == this.endEdge) {
            this.endEdge = ShapeBuilder3.buildMargins(this.getSourceBox().getBorders().rightEdge());
        }

        return this.endEdge;
    }

    LineFormat2 getOuterEdge() throws Exception {
        if (null == this.outerEdge) {
            this.outerEdge = ShapeBuilder3.buildMargins(this.getSourceBox().getBorders().topEdge());
        }

        return this.outerEdge;
    }

    LineFormat2 getInnerEdge() throws Exception {
        if (null == this.innerEdge) {
            this.innerEdge = ShapeBuilder3.buildMargins((this.getParentBox()).getBorders().bottomEdge());
        }

        return this.innerEdge;
    }

    Bounds getBounds() throws Exception {
        // The arguments are x, y, width and height: x from getLeftPosition, y from
        // getRightPosition (the box's Y plus its top offset), width from getBoundsWidth and height
        // from getBaseline.
        return new Bounds(this.getLeftPosition(), this.getRightPosition(), this.getBoundsWidth(), this.getBaseline());
    }

    float getBaseline() throws Exception {
        if (this.isBaselineUnset()) {
            // Distance from the source box's top to the parent's baseline, in points. For example,
            // parent Y 2000 with baseline offset 240 and source Y 1800 give 440 units before
            // conversion.
            this.cachedBaseline = Units.toPoints((this.getParentBox()).getY() + (this.getParentBox()).getMetrics().getBaselineOffset() - this.getSourceBox().getY());
        }

        return this.cachedBaseline;
    }

    protected boolean isBaselineUnset() {
        return this.cachedBaseline < 0.0F;
    }

    float getLeftPosition() throws Exception {
        int left = this.getSourceBox().getX();
        // An unplaced box takes its left from the node's left padding plus the parent's content
        // left, instead of its own X.
        if (!this.getSourceBox().isPlaced()) {
            left = this.getSourceBox().getNode().getPaddingLeft() + this.getSourceBox().getParent().getContentLeft();
        }

        // The start edge's width is subtracted, so the box includes the left border.
        return (float) (Units.toPoints(left) - this.getStartEdge().getWidth());
    }

    float getRightPosition() throws Exception {
        return Units.toPoints(this.getSourceBox().getY() + this.getSourceBox().getMetrics().topOffset);
    }

    float getBoundsWidth() throws Exception {
        // Spans to the farther of this box's right and the node's last part's right, minus the
        // left position, plus the end edge width. For example, a right of 100 points, a left of 10
        // and an end edge of 2 give 92.
        return (float) (Units.toPoints(Math.max(this.getSourceBox().getRight(), this.getStyleSource().getLastPart().getRight())) - this.getLeftPosition() + this.getEndEdge().getWidth());
    }

    Bounds getLowerBounds() throws Exception {
        if (this.bottomBounds.isEmpty()) {
            this.bottomBounds = this.computeBounds(false);
        }

        return this.bottomBounds;
    }

    Bounds getUpperBounds() throws Exception {
        if (this.topBounds.isEmpty()) {
            this.topBounds = this.computeBounds(true);
        }

        return this.topBounds;
    }

    private Bounds computeBounds(boolean upper) throws Exception {
        // The upper case uses the border's left rect and the lower case its right rect. Each is
        // moved from box-relative to absolute by adding the box's X and Y, and the same is done
        // for the parent box.
        Rect ownRect = upper ? this.getSourceBox().getBorders().computeLeftRect() : this.getSourceBox().getBorders().computeRightRect();
        Rect own = new Rect(ownRect.getX() + this.getSourceBox().getX(), ownRect.getY() + this.getSourceBox().getY(), ownRect.getWidth(), ownRect.getHeight());
        Rect parentRect = upper ? this.getParentBox().getBorders().computeLeftRect() : this.getParentBox().getBorders().computeRightRect();
        Rect parent = new Rect(parentRect.getX() + this.getParentBox().getX(), parentRect.getY() + this.getParentBox().getY(), parentRect.getWidth(), parentRect.getHeight());
        // Applies only to a nested parent whose own parent has type 2048 and either no parent cell
        // or an auto-sized one.
        if (this.getParentBox().isNested() && this.getParentBox().getParent().getType() == 2048 && (null == this.getParentBox().getParent().getParentCell() || this.getParentBox().getParent().getParentCell().isAutoSized())) {
            int limit = ((LayoutNode)this.getParentBox().getParent()).getBottomLimit();
            // Stretches the parent rectangle down to the limit when it fits.
            if (parent.getY() + parent.getHeight() + this.getParentBox().getMetrics().bottomOffset <= limit) {
                // Example: parent y 100, height 50 and bottom offset 10 against a limit of 300.
                // 160 fits, so the height becomes 200 and the bottom reaches 300.
                parent = new Rect(parent.getX(), parent.getY(), parent.getWidth(), limit - parent.getY());
            }
        }

        // The result spans both rectangles horizontally. It takes its top from this box and its
        // bottom from the parent, and both are moved by the box's vertical shift before conversion
        // to points.
        int left = Math.min(own.getLeft(), parent.getLeft());
        int top = own.getTop();
        int right = Math.max(own.getRight(), parent.getRight());
        int bottom = parent.getBottom();
        int shift = this.getSourceBox().getVerticalShift();
        return Units.toBounds(Rect.fromLTRB(left, top + shift, right, bottom + shift));
    }

    DocumentLayer getParentBox() {
        // Cached on the first call, so a later change to the source box's parent layer is not
        // seen.
        if (this.cachedParentBox == null) {
            this.cachedParentBox = this.getSourceBox().getParentLayer();
        }

        return this.cachedParentBox;
    }

    public int getStyleKind() {
        return this.getParagraphProps().getOutlineLevel();
    }

    public int getListId() {
        // The value for key 1120 (and 1110 below) is cast to Integer and unboxed, so a null or
        // non-Integer result throws.
        return ((Integer) this.getParagraphProps().getOrDefault(1120)).intValue();
    }

    public int getLevel() {
        return ((Integer) this.getParagraphProps().getOrDefault(1110)).intValue();
    }

    public int getCacheKey() {
        // Hashes the node that supplies the style, so elements built for the same node get the
        // same key.
        return this.getStyleSource().hashCode();
    }

    boolean isFloating() {
        return this.getParagraphProps().containsKey(1440) || this.getParagraphProps().containsKey(1450);
    }

    private boolean needsSubstitution() {
        // getFontSpec builds a label only when this is true.
        return this.getSourceBox().isFirstInTable() && this.getStyleKind() != 9;
    }

    private ParagraphFormat getStyleDecl() {
        return this.getStyleSource().getFormat();
    }

    /**
     * The model paragraph's own properties: outline level (1280, 9 for body text), list id (1120)
     * and list level (1110), and the frame size (1440, 1450) that makes it a floating frame.
     */
    private CharacterRun getParagraphProps() {
        return ((Document3) this.getStyleSource().getNode()).getParagraphFormat();
    }

    DocumentLayer getSourceBox() {
        return (DocumentLayer)this.node;
    }

    private DocumentNode getStyleSource() {
        return this.getSourceBox().getNode();
    }
}
