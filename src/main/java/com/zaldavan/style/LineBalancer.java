/*
 * Narrows a group of linked rows, starting at its group head, toward the smallest common length
 * their content still fits. balance tries one step shorter than the widest row at a time,
 * measuring with BoundsCalculator before and after, and keeps the shorter length while the
 * measures improve. canBalance screens a row and, along the way, sets its length. The paragraph
 * field holds the group head only while balance runs.
 */
package com.zaldavan.style;

class LineBalancer {
    private FrameItem paragraph;

    void balance(FrameItem paragraph) throws Exception {
        this.paragraph = paragraph.getGroupHead();
        // This is the lower bound: the width of the first content found in the group. Narrowing
        // stops once a measure reaches it.
        int minimumLength = measureFirst(this.paragraph);
        int minimumHeight = Integer.MAX_VALUE;
        // Narrow the group one step at a time while the measures keep improving.
        while (true) {
            int minimumWidth = measureMax(this.paragraph, true);
            int minimumHeight2 = measureMax(this.paragraph, false);
            if (minimumWidth <= minimumLength || minimumHeight2 <= minimumLength) {
                break;
            }
            // Tries a length one less than the widest row by the second measure; for example, 120
            // becomes 119.
            applyLength(this.paragraph, minimumHeight2 - 1);
            int currentMinimumWidth = measureMax(this.paragraph, true);
            int currentMinimumHeight = measureMax(this.paragraph, false);
            // The step is accepted only if the second measure does not exceed the best so far and
            // at least one of the two measures shrank.
            boolean isBetter = currentMinimumHeight <= minimumHeight
                    && (minimumWidth > currentMinimumWidth || minimumHeight2 > currentMinimumHeight);
            if (isBetter) {
                minimumHeight = currentMinimumHeight;
            } else {
                // Otherwise the length goes back to the widest row by the first measure, and
                // balancing stops.
                applyLength(this.paragraph, minimumWidth);
                break;
            }
        }
        int i = measureMax(this.paragraph, true);
        // The final length is no longer than the widest row, nor than the block's content width
        // less the row's y.
        this.paragraph.setLength(Math.min(i, this.paragraph.getLength()));
        i = this.paragraph.getBlock().getContentWidth() - this.paragraph.getY();
        if (i < this.paragraph.getLength()) {
            this.paragraph.setLength(i);
        }
        this.paragraph = null;
    }

    FrameItem getParagraph() {
        return paragraph;
    }

    static boolean canBalance(FrameItem fw) throws Exception {
        if (fw.isExcluded()) {
            return false;
        }
        if (fw.isSplit()) {
            return false;
        }
        SectionLayout sl = fw.getSectionLayout();
        boolean b = fw.isFlowable() && sl != null && sl.canMergeWithPrevious();
        if (b) {
            // This holds only with page setup kind 0 or an empty group tail.
            b = sl.getPageSetup().getKind() == 0 || fw.getGroupTail().isEmpty();
        }
        if (!b) {
            return false;
        }
        // The length is set here, before the remaining checks, so it stays changed even when false
        // is returned.
        fw.setLength(Math.min(fw.getBlock().getContentWidth() - fw.getY(), measureMax(fw, true)));
        if (fw.hasOverflow()) {
            return false;
        }
        if (!FrameProperties.isShadedIn(fw.getSectionLayout())) {
            return false;
        }
        if (fw.getGroupTail() == fw) {
            return false;
        }
        if (!fw.isSplittable()) {
            return false;
        }
        return true;
    }

    private static void applyLength(FrameItem first, int length) throws Exception {
        DirtyMarker.markParentChain(first);
        first.setLength(length);
        // The tail row gets the large length 0x3FFFFFFF instead of length.
        first.getGroupTail().setLength(0x3FFFFFFF);
        Shifter s = new Shifter();
        FrameItem paragraph = first;
        while (paragraph != null && paragraph.getGroupHead() == first) {
            // After any shift the walk restarts at the head; it ends after a full pass with no
            // shift.
            boolean shifted = s.shift(paragraph, paragraph.getLength());
            if (shifted) {
                paragraph = first;
            } else {
                paragraph = paragraph.getNextRow();
            }
        }
    }

    private static int measureMax(FrameItem first, boolean maxHeight) throws Exception {
        int length = 0;
        FrameItem paragraph = first.getGroupHead();
        // Only rows that share the head count, and the result is 0 when no row measures wider.
        while (paragraph != null && paragraph.getGroupHead() == first.getGroupHead()) {
            length = Math.max(length, BoundsCalculator.countRowWidth(paragraph, maxHeight));
            paragraph = paragraph.getNextRow();
        }
        return length;
    }

    private static int measureFirst(FrameItem first) throws Exception {
        int length = 0;
        FrameItem paragraph = first;
        // Uses the first row with content. A breakable row measures its anchor row's first child
        // plus that row's header and section lengths, and a non-empty row measures its own first
        // child. Failing both, a non-empty overflow row is measured like an anchor row. The result
        // is 0 when no row has any content.
        while (paragraph != null && paragraph.getGroupHead() == first.getGroupHead()) {
            if (isBreakable(paragraph)) {
                length = measureSpan(paragraph.getAnchorRow().getFirstChild()) + paragraph.getAnchorRow().getHeader().getLength()
                        + paragraph.getAnchorRow().getSection().getLength();
                break;
            } else if (!paragraph.isEmpty()) {
                length = measureSpan(paragraph.getFirstChild());
                break;
            }
            if (paragraph.getOverflowRow() != null && !paragraph.getOverflowRow().isEmpty()) {
                length = measureSpan(paragraph.getOverflowRow().getFirstChild()) + paragraph.getOverflowRow().getHeader().getLength()
                        + paragraph.getOverflowRow().getSection().getLength();
                break;
            }
            paragraph = paragraph.getNextRow();
        }
        return length;
    }

    static boolean isBreakable(FrameItem fw) {
        if (fw.getAnchorRow() == null || fw.getAnchorRow().isEmpty()) {
            return false;
        }
        if (fw.isEmpty()) {
            return true;
        }
        // The row is breakable when the anchor row's first child lies in a story container whose
        // type 2 ancestor is a view other than fw.
        return StoryPart.getStoryContainer(fw.getAnchorRow().getFirstChild()).findAncestor(2) != fw;
    }

    private static int measureSpan(DocumentPart fl) throws Exception {
        // Type 8 parts are FloatingLayouts measured by their content extent, type 32 parts are
        // ViewNodes measured with countExtent, and any other type throws.
        switch (fl.getType()) {
            case 8:
                return ((FloatingLayout) fl).getContentExtent();
            case 32:
                return BoundsCalculator.countExtent((ViewNode) fl, false);
            default:
                throw new IllegalStateException("Unexpected part type.");
        }
    }
}
