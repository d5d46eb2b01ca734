/*
 * Computes a new position for a floating frame from its anchor and the surrounding text block. The
 * constructor captures the anchor's left and y, the block's base offset, the column width and the
 * page body height. position() resets the block layout, checks that the frame may move, takes the
 * border style from a FrameItem or a GridNode anchor, and calls positionOnce. That loop recomputes
 * the bounds on each pass and places the frame with computeHorizontalPosition or
 * computeVerticalPosition, which return x and y packed into one long and may change the block
 * layout or indent. The bounds field is written at the top of each pass and read by the helpers.
 */
package com.zaldavan.style;

import imaging.PackedPoint;
import imaging.Rect;

// --------------------------------------------------------------------
// Helper class that positions the current frame. It is designed as a
// single call that uses a loop in order to avoid passing around
// the state of the repositioning process.
// --------------------------------------------------------------------

class FramePositioner {
    private FloatingLayout target;
    private TableBlock layout;
    /**
     * True when the anchor type is 2; it selects FrameItem over GridNode in position() and makes
     * computeBounds shift by the anchor origin.
     */
    private boolean fixedWidth;
    private int originalX;
    /**
     * Anchor left and y are captured once; passes that do not fit restore the layout or indent to
     * them, and originalY also serves as a horizontal extent in getRemainingSpace and
     * getMaxOffset.
     */
    private int originalY;
    /**
     * The left of the block's view start minus the block indent, subtracted from the frame width
     * in the relative horizontal fit test.
     */
    private int baseOffset;
    private int columnWidth;
    /**
     * Height of the page body area, subtracted in the fit tests for absolute positions.
     */
    private int pageLimit;
    /**
     * Set by setBounds at the start of each pass in positionOnce and null before the first pass,
     * so the helpers that read it are valid only inside that loop.
     */
    private Rect bounds;

    // --------------------------------------------------------------------
    // Creates the frame positioner, and fetches some context information.
    // --------------------------------------------------------------------

    FramePositioner(FloatingLayout target) throws Exception {
        this.target = target;
        this.layout = target.getParagraph()
                .getBlock();
        this.fixedWidth = target.getAnchor().getType() == 2;

        // context positions

        this.originalX = target.getAnchor().getLeft();
        this.originalY = target.getAnchor().getY();

        // context values

        this.baseOffset = GridMath.leftOf(layout.getView()
                .getStart()) - layout.getIndent();

        this.columnWidth = GridMath
                .widthOf(this.target.getParagraph().getSection().getColumn());

        this.pageLimit = this.target.getPage().getBody()
                .getArea().getHeight();
    }

    // --------------------------------------------------------------------
    // Moves the frame to its position. Returns true if the position
    // changed.
    // --------------------------------------------------------------------

    boolean position() throws Exception {
        if (target.isHorizontal()) {
            // Horizontal frames start from the original layout and paragraph-anchored frames from
            // the left margin indent, so each call begins from the same baseline whatever earlier
            // passes did.
            layout.layoutAt(originalX, originalY);
        } else if (target.isParagraphAnchored()) {
            layout.setIndent(layout.getMarginLeft());
        }

        // The reset above runs even when the frame cannot move, so a false result may still have
        // changed the block layout.
        if (!isPositionable()) {
            return false;
        }

        LayoutView anchor = target.getAnchor();
        // The cast follows fixedWidth: type 2 anchors are read as FrameItem, all others as
        // GridNode.
        BorderStyle load = fixedWidth
                ? ((FrameItem) anchor).getFrame()
                        .getBorders(false)
                : ((GridNode) anchor)
                        .getOrCreateBorders(false);

        // Without a border style no bounds can be fitted, so the frame stays where it is.
        if (load == null) {
            return false;
        }

        return positionOnce(load);
    }

    // --------------------------------------------------------------------
    // Returns true if the frame can be repositioned.
    // --------------------------------------------------------------------

    private boolean isPositionable() {
        if (target.getFixedPosition() != null)
            return false;

        // A fixed position always blocks moving; otherwise the placement must allow moving, or
        // allow moving in a table when the anchor type is 16.
        return target.getPlacement()
                .canMove()
                || (target.getPlacement().canMoveInTable() && target
                        .getAnchor().getType() == 16);
    }

    // --------------------------------------------------------------------
    // Loops until the frame has achieved its wanted location. Returns
    // true if it moved at least once.
    // --------------------------------------------------------------------

    private boolean positionOnce(BorderStyle load) throws Exception {
        int x = target.getX();
        int y = target.getY();
        // first records whether any pass changed y; sym drives the loop and is true only when the
        // latest pass moved the frame vertically.
        boolean first = false;
        boolean sym;

        do {
            sym = false;
            setBounds(computeBounds(load, target
                    .getAnchor()));

            // A bounds height of 1073741823 or more counts as no fitting area; the frame is left
            // in place and, since sym stays false, the loop ends after this pass.
            boolean inFrame = getBounds().getHeight() < 1073741823;

            if (inFrame) {
                long loc = target.isHorizontal()
                        ? computeHorizontalPosition()
                        : computeVerticalPosition();
                int locY = PackedPoint.getY(loc);

                // Adjust for height of paragraph mark

                if (target.hasParagraphMark()) {
                    // The y is shifted down by the paragraph mark height, matching computeBounds,
                    // which moved the top up by the same amount.
                    locY += layout.getMarkHeight();
                }

                // Only a change in y repeats the loop; a change in x alone ends it after this
                // pass.
                sym = locY != target.getY();
                first = first || sym;

                target.setX(PackedPoint
                        .getX(loc));
                target.setY(locY);
            }

            // A bottom limit of Integer.MIN_VALUE counts as none. Once y reaches the limit the
            // loop stops, and a paragraph-anchored frame is put back at the x and y it had on
            // entry and reported as not moved.
            boolean offset = target.getAnchor()
                    .getBottomLimit() != Integer.MIN_VALUE
                    && target.getY() >= target
                            .getAnchor().getBottomLimit();

            if (offset) {
                sym = false;

                if (target.isParagraphAnchored()) {
                    target.setX(x);
                    target.setY(y);
                    first = false;
                }
            }
        } while (sym);

        return first;
    }

    // --------------------------------------------------------------------
    // Returns a horizontal position, packed together with the vertical
    // position.
    // --------------------------------------------------------------------

    private long computeHorizontalPosition() throws Exception {
        int y = getBounds().getY();
        boolean fits;
        int left;

        if (!target.isAbsolute()) {
            // A relative frame fits when its width less the base offset and the column width is no
            // wider than the bounds; width 5000, offset 200 and column 3000 give 1800, which fits
            // bounds 2000 wide.
            fits = target.getWidth() - baseOffset
                    - columnWidth <= getBounds().getWidth();

            // With horizontal base 2 the fit also needs the page body top to lie within the column
            // area height.
            if (fits
                    && target.getParagraph().getFrameSettings().getHorizontalBase() == 2)
                fits = target.getPage().getBody().getArea()
                        .getY() <= target.getParagraph()
                        .getSection().getColumn()
                        .getArea().getHeight();

            left = LayoutMath
                    .computeAligned(target,
                            getBounds().getX(), getBounds()
                                    .getRight());
        } else

        {
            // Absolute frames start from computeSpan and fit only when left plus width minus the
            // page height stays within getMaxOffset.
            left = computeSpan();

            fits = left
                    + target.getWidth()
                            - pageLimit <= getMaxOffset();

        }

        if (fits) {
            // When it fits, the block is laid out between the left and right edges of the bounds
            // and the frame keeps the top of the bounds.
            layout.layoutAt(getBounds().getX(), getBounds()
                    .getRight());

            return PackedPoint.pack(left, y);
        }

        // Does not fit: move below the bounds and restore the original layout

        y = getBounds().getBottom();

        left = LayoutMath.computeLeft(target);

        layout.layoutAt(originalX, originalY);

        return PackedPoint.pack(left, y);
    }

    // --------------------------------------------------------------------
    // Returns a vertical position, packed together with the horizontal
    // position.
    // --------------------------------------------------------------------

    private long computeVerticalPosition() throws Exception {
        int y = getBounds().getY();
        int indent = LayoutMath.computeIndent(target);
        int x;

        if (!target.isAbsolute()) {
            // The left edge is the larger of the bounds' left and the block indent, and the
            // frame's own indent is then added.
            int indentLeft = Math.max(getBounds().getX(),
                    layout.getIndent());

            x = indentLeft + indent;

            // A relative frame fits when x plus its width, less the column width, stays within the
            // bounds' right edge and the bounds have positive width; otherwise it moves below the
            // bounds and the indent returns to originalX.
            boolean fits = x + target.getWidth()
                    - columnWidth <= getBounds().getRight()
                    && getBounds().getWidth() > 0;

            if (fits) {
                layout.setIndent(indentLeft);
            } else

            {
                y = getBounds().getBottom();
                x = originalX + indent;

                layout.setIndent(originalX);
            }
        } else

        {
            int indentRight = Math.max(layout.getIndent(),
                    getRemainingSpace());

            // For absolute frames the span is originalY minus the indent plus the larger of the
            // block indent and the remaining space, and x is set so that the frame's right edge
            // lands on the span.
            int span = originalY - indent + indentRight;

            boolean fits = span - pageLimit <= getMaxOffset();

            if (fits) {
                x = span - target.getWidth();

                layout.setIndent(indentRight);
            } else

            {
                y = getBounds().getBottom();
                x = LayoutMath.adjustRight(target, indent);

                layout.setIndent(originalX);
            }
        }

        return PackedPoint.pack(x, y);
    }

    // --------------------------------------------------------------------
    // Returns the span of the frame depending on its horizontal reference.
    // --------------------------------------------------------------------

    private int computeSpan() throws Exception {
        int span;

        // Base 0 adds the remaining space once; base 1 adds it twice along with the width
        // difference between block and paragraph; any other base adds the relative offset and
        // twice the remaining space.
        switch (target.getParagraph().getFrameSettings().getHorizontalBase()) {
            case 0: {
                span = LayoutMath.computeLeft(target)
                        + getRemainingSpace();

                break;
            }

            case 1: {
                span = LayoutMath.computeOffset(
                        layout,
                        1,
                        getBounds().getX(),
                        getBounds().getRight()) + getRemainingSpace() * 2
                        + (LayoutMath.sumWidths(layout)
                                - LayoutMath
                                        .sumInnerWidths(target
                                                .getParagraph()));

                break;
            }

            default: {
                span = LayoutMath.computeLeft(target)
                        + getRelativeOffset()
                        + getRemainingSpace() * 2;

            }
        }

        return span;
    }

    // --------------------------------------------------------------------
    // Calculates the border rectangle of the frame relative to the
    // anchor position.
    // --------------------------------------------------------------------

    private Rect computeBounds(BorderStyle store,
            LayoutView anchor) throws Exception {
        // For fixed-width frames the anchor origin is packed into load so that the rectangle is
        // fitted in origin-based coordinates; otherwise load is 0 and no shift applies.
        long load = fixedWidth ? PackedPoint.pack(
                anchor.getOriginX(), anchor.getOriginY()) : 0;

        int y = target.getY();
        int height = LayoutMath.computeTotal(target);

        // Paragraph mark heights are added to the height

        if (target.hasParagraphMark()) {
            int offset = target.getParagraph()
                    .getBlock().getMarkHeight();

            // Moving y up while growing the height by the mark height keeps the bottom edge in
            // place.
            y -= offset;
            height += offset;
        }

        // The rectangle to fit starts at the anchor x and at y, spans the anchor's inner width and
        // the total height from LayoutMath.
        Rect boundsAt = store.fit(new Rect(

        PackedPoint.getX(load) + anchor.getX(), PackedPoint
                .getY(load)
                + y, anchor.getInnerWidth(), height), null);

        // Move the coordinates back to the origin of the anchor.

        if (PackedPoint.isZero(load))
            return boundsAt;

        return new Rect(boundsAt.getX()
                - PackedPoint.getX(load),
                boundsAt.getY()
                        - PackedPoint.getY(load),
                boundsAt.getWidth(), boundsAt.getHeight());
    }

    // --------------------------------------------------------------------
    // Gets bounds
    // --------------------------------------------------------------------

    private Rect getBounds() {
        return bounds;
    }

    // --------------------------------------------------------------------
    // Sets bounds
    // --------------------------------------------------------------------

    private void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    // --------------------------------------------------------------------
    // Returns the distance between the original y position and the
    // right edge of the bounds.
    // --------------------------------------------------------------------

    private int getRemainingSpace() {
        // Example: originalY 8000 and a bounds right edge of 6500 give 1500; a right edge beyond
        // originalY gives a negative value.
        return originalY
                - getBounds().getRight();
    }

    // --------------------------------------------------------------------
    // Calculates the offset of the bounds relative to the original x
    // position.
    // --------------------------------------------------------------------

    private int getRelativeOffset() {
        // Positive when the bounds start to the right of the original x.
        return getBounds().getX()
                - originalX;
    }

    // --------------------------------------------------------------------
    // Gets maxOffset
    // --------------------------------------------------------------------

    private int getMaxOffset() {
        // Equals originalY minus (bounds x minus originalX); originalY 8000, bounds x 1200 and
        // originalX 1000 give 7800.
        return originalY
                - getRelativeOffset();
    }
}
