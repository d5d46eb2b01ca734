/*
 * Static helpers that measure grid nodes and layout blocks: border padding per side, lead and
 * trail insets, gap and minimum offsets, spans summed over chained floating parts, and the
 * rectangles built from them. Most results come from the block's ParagraphFormat, the owner
 * frame's props mode and size, and the section's line-height array. The span result from
 * computeSpan feeds buildBoxWith, buildSection and buildPadded. needsClip decides whether those
 * boxes shrink to the node's own height.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Rect;
import imaging.Units;

class GridMath {
    static int computeTotalSize(LayoutBlock b) throws Exception {
        // With sections, the negated owner offset selects the line heights that sumTrailing adds
        // up; without sections, the total span comes from the previous node.
        return b.hasSections() ? sumTrailing(b.getOwner(), -b.getOwner().getProps().getOffset()) : b.getPrevNode().getTotalSpan();
    }

    static int computeGapBefore(LayoutBlock b) throws Exception {
        // A block with no next node has no gap before it.
        if (null == b.getNextNode()) {
            return 0;
        }
        int size = 0;
        int offset = b.computeOffset();
        int[] lines = b.getOwner().getSection().getLines();
        int h = b.getModel().getStyleIndex();
        // Adds up to styleIndex line heights starting at the block's offset, stopping at the
        // array's end. With offset 1, h 3 and three lines, only lines[1] + lines[2] count.
        for (int i = 0; i < h && offset + i < lines.length; i++) {
            size += lines[offset + i];
        }
        return size;
    }

    static int computeLeadSize(LayoutBlock b) throws Exception {
        // A hidden block takes half its side-2 padding, but only when it has a previous node.
        if (b.isHidden()) {
            return b.getPrevNode() == null ? 0 : getPadding(b, 2) / 2;
        }
        // Takes the larger of the spacing value and half of one side's padding; which spacing
        // value and which side depend on fixed layout. Not fixed, with spaceAfter 4 and side-1
        // padding 10, this gives max(4, 10 / 2) = 5.
        return Math.max(b.isFixedLayout() ? b.getModel().getIndentRight() : b.getModel().getSpaceAfter(), (b.isFixedLayout() ? getPadding(b, 2) : getPadding(b, 1)) / 2);
    }

    static int computeTrailSize(LayoutBlock b) throws Exception {
        if (b.isHidden()) {
            return 0;
        }
        // Subtracting the lead makes lead plus trail equal the larger of indentRight + spaceAfter
        // and the halved padding sum. With 2 + 4 = 6 against (10 + 6) / 2 = 8, the trail is 8 −
        // lead.
        return Math.max(b.getModel().getIndentRight() + b.getModel().getSpaceAfter(), (getPadding(b, 1) + getPadding(b, 2)) / 2) - computeLeadSize(b);
    }

    static int computeMinOffset(GridNode n) throws Exception {
        int minOffset;
        if (n.isHidden() || n.isEmpty()) {
            return 0;
        }
        DocumentPart prev = n.findPrevious(null);
        if (prev == null) {
            minOffset = 0;
        } else {
            // The previous part's bottom, less this node's excess and left span, is raised to at
            // least getExtraCompute. That floor covers how far the node's top floating items reach
            // past the item's left padding.
            minOffset = prev.getBottom() - n.getExcess() - n.getLeftSpan();
        }
        return Math.max(minOffset, n.getExtraCompute());
    }

    static int computeMargin(GridNode current, boolean rightSide, boolean preferSibling) throws Exception {
        int offsetMinimum = 0;
        FrameNode3 section = current.getBlock().getOwner();
        // In mode 1 the frame size plus right padding is the whole answer; content and left
        // padding are not considered.
        if (section.getProps().getMode() == 1) {
            return section.getProps().getSize() + current.getItem().getPaddingRight();
        }
        if (!current.isEmpty() && !current.isHidden() && (0 == current.getBlock().getSideCount() || preferSibling)) {
            // Kind 32 content gives its inset height. Any other content is cast to FloatingLayout
            // and gives its right or left edge, chosen by side.
            if (current.getContainer().getKind() == 32) {
                offsetMinimum = current.getContainer().getInsetHeight();
            } else {
                FloatingLayout floating = (FloatingLayout) current.getContainer();
                offsetMinimum = rightSide ? floating.getRightEdge() : floating.getLeftEdge();
            }
        }
        // In mode 0 the left side never goes below the frame size.
        if (!rightSide && section.getProps().getMode() == 0) {
            offsetMinimum = Math.max(offsetMinimum, section.getProps().getSize());
        }
        return offsetMinimum + current.getItem().getPaddingLeft() + current.getItem().getPaddingRight();
    }

    static int getPadding(LayoutBlock b, int type) {
        // A hidden block still reports side 1; every other side is 0. A missing model, border set
        // or side also gives 0.
        if (b.isHidden() && 1 != type) {
            return 0;
        }
        ParagraphFormat model = b.getModel();
        if (null == model || null == model.getBorders() || null == model.getBorders().getSide(type)) {
            return 0;
        }
        return model.getBorders().getSide(type).computeWidth();
    }

    static Bounds buildBox(GridNode current) throws Exception {
        return buildBoxWith(current, true);
    }

    static Bounds buildBoxWith(GridNode current, boolean clipByFloat) throws Exception {
        // Left inset is half of side 1; the top takes all of side 3. The width loses the left
        // inset and half of side 2, so width 100 with sides 10 and 6 gives 100 − 5 − 3 = 92.
        int left = getPadding(current.getBlock(), 1) / 2;
        int top = getPadding(current.getBlock(), 3);
        int availableHeight = computeSpan(current, true) - top;
        if (clipByFloat && current.getHeight() < availableHeight && needsClip(current)) {
            availableHeight = current.getHeight();
        }
        return Units.toBounds(new Rect(left, top, (current.getWidth() - left) - (getPadding(current.getBlock(), 2) / 2), availableHeight));
    }

    static boolean needsClip(GridNode current) throws Exception {
        // No clipping unless the context type is 1, the section allows clipping and its previous
        // frame is not empty.
        if (current.getContext().getType() != 1 || current.getBlock().getOwner().getSection().hasNoClip() || current.getBlock().getOwner().getSection().getPrevFrame().isEmptyFrame()) {
            return false;
        }
        if (current.getBlock().isFixedLayout()) {
            return false;
        }
        // create false never allocates, so a node with no border list is never clipped.
        BorderStyle paint = current.getTable().getOrCreateBorders(false);
        if (paint == null) {
            return false;
        }
        Rect clip = ((FrameItem) current.findAncestor(2)).getArea();
        int lastLine = paint.getBorders().size();
        boolean inRange = false;
        // Clipping is needed only when no border item still in place has its right edge inside the
        // clip's horizontal span and its bottom at or below the clip's top.
        for (int i = 0; i < lastLine; i++) {
            LayoutElement2 bi = paint.getBorders().get(i);
            if (!bi.isDeleted()) {
                Rect r = bi.getBounds();
                if (r.getRight() >= clip.getLeft() && r.getRight() <= clip.getRight() && r.getBottom() >= clip.getTop()) {
                    inRange = true;
                    break;
                }
            }
        }
        return !inRange;
    }

    static Bounds buildCentered(GridNode current) throws Exception {
        return buildSection(current, true);
    }

    static Bounds buildSection(GridNode current, boolean clipByFloat) throws Exception {
        int viewHeight = computeSpan(current, false);
        if (clipByFloat && current.getHeight() < viewHeight && needsClip(current)) {
            viewHeight = current.getHeight();
        }
        return Units.toBounds(new Rect(0, 0, current.getWidth(), viewHeight));
    }

    static int computeSpan(GridNode current, boolean includeSiblings) throws Exception {
        // A single floating part is measured alone unless siblings are requested and the block has
        // exactly one side.
        if (!includeSiblings || current.getBlock().getSideCount() != 1) {
            return LayoutMath.computeExtended(current.getItem());
        }
        LayoutBlock block = LayoutUtil.findBlockFor(current.getBlock(), current.getItem().getFrame());
        int size = 0;
        DocumentPart sibling;
        // sums the spans of the following floating parts that still belong to the block chain
        for (FloatingLayout part = current.getItem(); part != null; part = sibling instanceof FloatingLayout ? (FloatingLayout) sibling : null) {
            // A part laid out by another owner needs the block found again for its frame.
            if (block.getLayoutOwner() != part.getLayoutOwner()) {
                block = LayoutUtil.findBlockFor(block, part.getFrame());
            }
            // The walk stops at the first part that is not dirty or that has no matching block, so
            // a clean first part yields 0.
            if (null == block || !part.isDirty()) {
                break;
            }
            size += LayoutMath.computeExtended(part);
            sibling = part.findNextSibling();
        }
        return size;
    }

    static int computeOffset(GridNode current) throws Exception {
        FloatingLayout extent;
        // Only single-sided blocks look for a forced-break extent; otherwise the node's own block
        // owner is used.
        if (current.getBlock().getSideCount() == 1) {
            extent = ForcedBreak.find(current);
        } else {
            extent = null;
        }
        return computeAnchorOffset(current, extent);
    }

    private static int computeAnchorOffset(GridNode current, FloatingLayout extent) throws Exception {
        FrameNode3 owner = null != extent ? extent.getFrame() : current.getBlock().getOwner();
        // The extent, when found, supplies both the frame measured and the right padding; the
        // item's left padding is always used.
        return current.getItem().getPaddingLeft() + computeChildSize(current, owner) + (null != extent ? extent.getPaddingRight() : current.getItem().getPaddingRight());
    }

    static int computeChildSize(DocumentPart target, FrameNode3 owner) throws Exception {
        int alignmentSpan;
        switch (owner.getProps().getMode()) {
            case 0:
                alignmentSpan = target.getEffectiveHeight();
                // In mode 0 the effective height is raised to the frame size, except when the
                // container is type 16, the start node has no child alignment and the target is
                // not first in its list.
                boolean isFirst = owner.getSection().getContainer().getType() == 16 && owner.getStartNode().getChildAlignment() == null && !target.isFirstInList();
                if (!isFirst) {
                    alignmentSpan = Math.max(owner.getProps().getSize(), alignmentSpan);
                    break;
                }
                break;
            case 1:
                // Mode 1 takes the frame size less the target's left padding, read from the part
                // itself for type 8 or from the grid node's item otherwise. Size 50 with padding 4
                // gives 46.
                alignmentSpan = owner.getProps().getSize() - (target.getType() == 8 ? ((FloatingLayout) target).getPaddingLeft() : ((GridNode) target).getItem().getPaddingLeft());
                break;
            default:
                alignmentSpan = target.getEffectiveHeight();
                break;
        }
        return alignmentSpan;
    }

    static int sumTrailing(FrameNode3 owner, int lines) throws Exception {
        // Negative lines sums the first −lines heights; positive sums the last lines heights. With
        // heights {10, 20, 30}, −2 gives 30 and 1 gives 30. The count must not exceed the array
        // length.
        if (0 == lines) {
            return 0;
        }
        // A non-zero alignment on a wrapped style contributes nothing.
        boolean restrictedLeading = owner.getProps().getAlignment() != 0 && owner.getStyle().isWrapped();
        if (restrictedLeading) {
            return 0;
        }
        int[] lineHeights = owner.getSection().getLines();
        int from = 0 > lines ? 0 : lineHeights.length - lines;
        int to = 0 > lines ? -lines : lineHeights.length;
        int total = 0;
        for (int i = from; i < to; i++) {
            total += lineHeights[i];
        }
        return total;
    }

    static Bounds buildPadded(GridNode current, boolean clipByFloat) throws Exception {
        // The top offset comes from the item's getPaddingLeft. The horizontal insets reuse the
        // lead and trail sizes, and the width is clamped at zero.
        int top = current.getItem().getPaddingLeft();
        int left = computeLeadSize(current.getBlock());
        int right = computeTrailSize(current.getBlock());
        int width = Math.max(0, current.getWidth() - left - right);
        // The span includes siblings only when clipByFloat is true, because the same flag is
        // passed to computeSpan.
        int height = Math.max(0, computeSpan(current, clipByFloat) - current.getItem().getPaddingBottom()) - top;
        return Units.toBounds(new Rect(left, top, width, height));
    }

    /** The left edge of a row block (a table's first, FramePositioner), from which the table indent is measured. */
    static int leftOf(FloatingLayout cell) throws Exception {
        return cell.getLeft();
    }

    /** The width of a column frame, within which a frame positioned on the column must fit. */
    static int widthOf(FrameItem column) throws Exception {
        return column.getWidth();
    }
}
