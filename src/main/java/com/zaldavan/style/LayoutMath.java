/*
 * Computes positions and sizes for table rows during layout, working from a row's FloatingLayout
 * through its row frame (FrameNode3) to the table part (TableBlock) above it. computeLeft chooses
 * between alignment inside the parent's left and right edges and a margin-plus-indent offset, then
 * mirrors the result for the last block. computePosition picks which width to align and whether to
 * use plain or padding-adjusted alignment. The height helpers take maxima over the row's grid
 * nodes, and computeTopOffset also updates the table's repeated-heading flag as it runs.
 */
package com.zaldavan.style;

class LayoutMath {
    /**
     * Example for an unaligned block with parent left 100, right 1100, base 50, indent 20 and
     * width 300: a non-last block gets 70, while the last block gets 1100 - 70 - 300 = 730.
     */
    static int computeLeft(FloatingLayout layout) throws Exception {
        int result;
        TableBlock table = layout.getFrame().getSection();
        if (layout.isAligned()) {
            result = computeAligned(layout, layout.getParent().getLeft(), layout.getParent()
                .getRight());
            if (isLastBlock(layout))
                result = adjustRight(layout, result);
        } else {
            int indent = computeIndent(layout);
            int base = layout.usesLeftMargin()
                ? table.getMarginLeft()
                : table.getIndent();
            if (!isLastBlock(layout)) {
                result = base + indent;
            } else {
                // adjustRight subtracts the parent's left again, so the offset it mirrors is
                // base + indent.
                result =
                    adjustRight(layout, layout.getParent().getLeft() + base + indent);
            }
        }
        return result;
    }

    /**
     * Mirrors a position across the parent: its distance from the parent's left edge becomes the
     * distance of the block's right edge from the parent's right edge. With left 100, right 1100,
     * position 250 and width 300, the offset is 150 and the result is 1100 - 150 - 300 = 650.
     */
    static int adjustRight(FloatingLayout layout, int position)
        throws Exception {
        int offset = position - layout.getParent().getLeft();
        return layout.getParent().getRight() - offset
            - layout.getWidth();
    }

    /**
     * A block counts as last only when it has no next block and also reports isBlockEnd.
     */
    static boolean isLastBlock(FloatingLayout layout) throws Exception {
        return layout.getNextBlock() == null && layout.isBlockEnd();
    }

    static int computeAligned(FloatingLayout layout, int start, int end)
        throws Exception {
        return computePosition(layout, layout.getFrame().getProps().getAlignment(), true, start,
            end);
    }

    /**
     * Unlike computeAligned, this always aligns the table's full column width, using the first
     * row's start node and the mode the caller gives.
     */
    static int computeOffset(TableBlock table, int mode, int start, int end)
        throws Exception {
        return computePosition(table.getFirstRow().getStartNode(), mode, false,
            start, end);
    }

    private static int computePosition(FloatingLayout layout, int mode,
        boolean useInnerWidths, int start, int end) throws Exception {
        // A negative measured depth skips alignment: the result is half the side-1 padding of the
        // first row's first cell when the parent has type 16, and 0 otherwise.
        if (TreeNavigator.measureDepth(layout) < 0)
            return layout.getParent().getType() == 16
                ? GridMath.getPadding(
                    layout.getFrame().getSection().getFirstRow().getPrevFrame(), 1) / 2
                : 0;

        // Inner widths (all columns except those skipped by gridBefore and gridAfter) are used
        // only for grid-aligned tables when the caller asks for them; otherwise every column
        // counts.
        int sizes = layout.getFrame().getSection().isGridAligned() && useInnerWidths
            ? sumInnerWidths(layout.getFrame())
            : sumWidths(layout.getFrame().getSection());
        return layout.getFrame().getSection().isMirrored()
            ? alignCentered(layout, mode, start, end, sizes)
            : alignPosition(layout, mode, start, end, sizes);
    }

    /**
     * The row's alignment chooses which table margin getter is used. extra is the width of the
     * columns the row skips: alignment 2 adds all of it and alignment 1 adds half. Example: widths
     * 100, 200 and 300 with gridBefore 1 give extra 600 - 500 = 100, so alignment 1 yields
     * marginRight + 50.
     */
    static int computeIndent(FloatingLayout layout) throws Exception {

        TableBlock table = layout.getFrame().getSection();


        int extra = table.isGridAligned()
            ? sumWidths(table) - sumInnerWidths(layout.getFrame())
            : 0;
        switch (layout.getFrame().getProps().getAlignment()) {
            case 0:
                return table.getMarginTop();
            case 1:
                return table.getMarginRight() + extra / 2;
            case 2:
                int shift = 0;
                // For parents of types 2, 256, 512 and 1024, the result also corrects for the
                // difference between the first grid node's block spaceAfter and the spaceAfter of
                // the first row's first cell.
                if (hasBorderSpace(layout)) {
                    final int width =
                        table.getFirstRow().getPrevFrame().getModel().getSpaceAfter();
                    shift = layout.getFirstGridNode().getBlock().getModel().getSpaceAfter() - width;
                }
                return table.getMarginBottom() + shift + extra;
            default:
                return table.getMarginTop();
        }
    }

    private static boolean hasBorderSpace(FloatingLayout layout) {
        switch (layout.getParent().getType()) {
            case 2:
            case 256:
            case 512:
            case 1024:
                return true;
            default:
                return false;
        }
    }

    private static int alignPosition(FloatingLayout layout, int mode,
        int start, int end, int size) throws Exception {
        FrameNode3 frame = layout.getFrame();
        int result;
        switch (mode) {
            // Mode 1 centres: start 0, end 1000 and size 600 give 0 + 400 / 2 = 200.
            case 1:
                result = start + (end - start - size)
                    / 2;
                break;
            // Mode 2 aligns to the end, and for border-space parents the result moves further by
            // the first cell's spaceAfter.
            case 2:
                result = end - size;
                if (hasBorderSpace(layout))
                    result += frame.getPrevFrame().getModel().getSpaceAfter();

                break;
            // Any other mode starts at the first row's left indent plus start, pulled back by the
            // lead size of its first cell unless the parent has type 16.
            default:
                FrameNode3 frame1 = frame.getSection().getFirstRow();
                result = (frame1.getProps().getLeftIndent() + start);
                if (layout.getParent().getType()
                    != 16) {
                    result -=
                        GridMath.computeLeadSize(frame1.getPrevFrame());
                }
                break;
        }
        return result;
    }

    /**
     * Used for tables whose isMirrored is true. It has the same three modes as alignPosition but
     * shifts by cell paddings, sides 1 and 2, taken from the first row's last cell's previous node
     * and from the last row's first cell. Each halving uses integer division, so odd paddings lose
     * their remainder at each step.
     */
    private static int alignCentered(FloatingLayout layout, int mode, int start,
        int end, int size) {
        TableBlock table = layout.getFrame().getSection();

        FrameNode3 first = table.getFirstRow();
        FrameNode3 last = table.getLastRow();

        boolean floating = table.isFloating();



        int leftPad1 =
            GridMath.getPadding(first.getNextFrame().getPrevNode(), 1);

        int leftPad2 =
            GridMath.getPadding(first.getNextFrame().getPrevNode(), 2);

        int rightPad1 =
            GridMath.getPadding(last.getPrevFrame(), 1);

        int rightPad2 =
            GridMath.getPadding(last.getPrevFrame(), 2);
        int result;
        switch (mode) {
            case 1:
                // Example for a floating table with leftPad1 10 and rightPad2 6: (5 + 3) / 2 = 4
                // is added to the centred position.
                final int shift = floating
                    ? (leftPad1 / 2 + rightPad2 / 2) / 2
                    : (rightPad1 / 2 - leftPad2 / 2) / 2;
                result = start + (end - start - size) / 2
                    + shift;
                break;
            case 2:
                result = end - size - (floating
                    ? 0
                    : leftPad2 / 2);
                break;
            default:
                final int shift1 =
                    floating ? (leftPad2 + rightPad2) / 2 : rightPad1 / 2;
                result = (first.getProps().getLeftIndent() + start) + shift1;
                break;
        }

        return result;
    }

    /**
     * A resolved anchor takes precedence, and the row starts right below it. Otherwise the result
     * is the top padding, unless it is skipped, plus the table's heading height, which a heading
     * row does not add for itself.
     */
    static int computeTopOffset(FloatingLayout layout) throws Exception {
        ViewNode anchor = TreeNavigator.resolveTarget(layout, null);
        if (anchor != null) {
            return anchor.getTop() + anchor.getNextHeight();
        }
        int padding = TreeNavigator.skipsTopPadding(layout) ? 0 : layout.getParent().getPaddingTop();
        // Called for its effect on the table's repeated-heading flag during every top-offset
        // computation that has no anchor.
        updateHeadingFlag(layout);
        return padding + (layout.getFrame().getProps().isHeading() ? 0 : layout.getFrame().getSection().getHeadingHeight());
    }

    // Sets the table's heading flag when a heading row starts at the beginning of its parent.
    private static void updateHeadingFlag(FloatingLayout layout) {
        // The flag is only ever set here, never cleared; once it is set, the remaining checks are
        // skipped.
        if (layout.getFrame().getSection().hasRepeatedHeading()) {
            return;
        }
        if (layout.getParent().getType() != 2) {
            return;
        }
        if (layout.getFrame().getSection().getLayoutRoot().isComplete()) {
            return;
        }
        // Set only for a row that is not a continuation, in a parent of type 2 whose layout root
        // is not complete, when the layout and its parent both report isStart and the row is a
        // heading row.
        if (!layout.getFrame().isContinuation() && layout.isStart() && layout.getParent().isStart()) {
            if (!layout.getFrame().getProps().isHeading()) {
                return;
            }
            layout.getFrame().getSection().setRepeatedHeading(true);
            return;
        }
    }

    static int sumWidths(TableBlock table) throws Exception {
        return sumRange(table.getColumnWidths(), 0, 0);
    }

    /**
     * The row's last cell reports the total span.
     */
    static int totalWidth(FrameNode3 frame) throws Exception {
        return frame.getNextFrame().getTotalSpan();
    }

    static int sumInnerWidths(FrameNode3 frame) throws Exception {
        return sumRange(frame.getSection().getColumnWidths(), frame.getProps()
            .getGridBefore(), frame.getProps().getGridAfter());
    }

    /**
     * Sums values from index from up to length - count, exclusive: [100, 200, 300, 400] with from
     * 1 and count 1 gives 200 + 300 = 500; if from reaches that end, the sum is 0.
     */
    private static int sumRange(int[] values, int from, int count) {
        int sum = 0;
        final int end = values.length - count;
        for (int index = from; index < end; index++)
            sum += values[index];

        return sum;
    }

    /**
     * The result is 0 for a collapsed layout; otherwise it is computeExtended plus the extra
     * spacing when hasExtraSpacing is true.
     */
    static int computeMinWidth(FloatingLayout layout) throws Exception {
        if (layout.isCollapsed())
            return 0;

        int extended = computeExtended(layout);
        if (layout.hasExtraSpacing())
            extended +=
                layout.getExtraSpacing();

        return extended;
    }

    /**
     * Walks the grid nodes from the first one via findPreviousSibling until null or an end node.
     * It keeps only visible nodes that are the last child of their parent and have merge kind 0,
     * or kind 1 when the layout and its parent are both split and the layout is the end. The
     * result is 0 when no node qualifies.
     */
    static int maxHeight(FloatingLayout layout) throws Exception {
        int max = 0;

        boolean flag =
            layout.isSplit() && layout.getParent().isSplit()
                && layout.isEnd();

        for (GridNode node = layout.getFirstGridNode(); null
            != node && !node.isEnd(); node = (GridNode) node
                .findPreviousSibling()) {
            if (!node.getBlock().isHidden()
                && (node.nextSibling == null || node.nextSibling.getParent() != node.getParent())
                && (node.getBlock().getMergeKind() == 0
                    || (flag && node.getBlock().getMergeKind() == 1))) {
                max = Math.max(max, node.computeSize());
            }
        }

        return max;
    }

    /**
     * Returns the same value as computeMinWidth.
     */
    static int computeTop(FloatingLayout layout) throws Exception {
        return computeMinWidth(layout);
    }

    /**
     * Adds both insets, whereas computeExtended uses the bottom padding in place of the bottom
     * inset.
     */
    static int computeTotal(FloatingLayout layout) throws Exception {
        return computeBase(layout) + layout.getTopInset()
            + layout.getBottomInset();
    }

    static int computeBase(FloatingLayout layout) throws Exception {
        int base = GridMath.computeChildSize(layout, layout.getFrame());
        // Except with an EXACTLY height rule, base becomes the larger of base and overflow: base
        // 300 with overflow 450 gives 450, and with overflow 200 it stays 300.
        if (layout.getFrame().getProps().getHeightRule() != HeightRule.EXACTLY)
            base += Math.max(0, computeOverflow(layout) - base);

        return base;
    }

    static int computeExtended(FloatingLayout node) throws Exception {
        return computeBase(node) + (node.getTopInset() + node.getBottomPadding());
    }

    static int maxExtent(FloatingLayout layout, boolean force, boolean includeMinimum)
        throws Exception {
        // When the container two levels up has type 16, the margin computation is forced
        // regardless of the caller's flag.
        if (layout.getFrame().getContainer().getContainer().getType()
            == 16)
            force = true;

        int max = 0;
        for (GridNode node = layout.getFirstGridNode(); null
            != node && !node.isEnd(); node = (GridNode) node
                .findPreviousSibling()) {
            max = Math.max(max, GridMath.computeMargin(node, force, false));
        }

        // The layout's minimum extent acts as a floor only for rows not marked fixed, and in
        // mirrored tables only when the table allows overflow.
        if (includeMinimum && !layout.getFrame().getProps().isFixed()) {
            if (!layout.getFrame().getSection().isMirrored()
                || layout.getFrame().getSection().allowsOverflow())
                max = Math.max(layout.getMinExtent(), max);
        }

        return max;
    }

    /**
     * Only visible grid nodes with merge kind 3 count, and the walk stops at a final node rather
     * than at an end node as in maxHeight.
     */
    private static int computeOverflow(FloatingLayout layout) throws Exception {
        int max = 0;
        for (GridNode node = layout.getFirstGridNode(); null != node && !node.isFinal();
            node = (GridNode) node.findPreviousSibling()) {
            if (node.getBlock().getMergeKind() != 3)
                continue;

            if (node.getBlock().isHidden())
                continue;

            GridNode start = null, end = null;
            GridNode[] startHolder = {start};
            GridNode[] endHolder =
                {end};
            // The one-element arrays act as out-parameters; end is dereferenced right after, so
            // collectNeighbors is relied on to fill it.
            LayoutUtil.collectNeighbors(node, false, startHolder,
                endHolder);
            start = startHolder[0];
            end = endHolder[0];
            // The amount runs from this layout's Y and top inset to the end node's parent Y plus
            // the start node's offset, less the bottom inset.
            max = Math.max(max, end.getParent().getY()
                + GridMath.computeOffset(start) - layout.getBottomInset()
                - layout.getY() - layout.getTopInset());
        }

        return max;
    }

}
