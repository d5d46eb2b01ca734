package com.zaldavan.style;

/**
 * Finds where a layout container breaks at a height limit: its children are walked in order,
 * and the first one whose bottom passes the limit is where the break falls.
 */
class TraversalState {
    private DocumentPart current;
    private int offset;

    /**
     * With keepFirst the first child stays even when it passes the limit, so that a break always
     * moves forward. With reflow each child is first put at the height reached so far; without it
     * the children keep their positions.
     */
    void run(LayoutView container, int limit, boolean keepFirst, boolean reflow) throws Exception {
        // Reset so the results describe only this run, even when an earlier run broke.
        current = null;
        offset = 0;
        for (DocumentPart child = container.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (reflow) {
                // With reflow the children are stacked. For example, heights 10, 20, 30 with limit
                // 35 give bottoms 10, 30, 60, so the third child breaks and offset stays 30.
                child.setY(offset);
            }
            // Without reflow, offset becomes the last fitting child's own bottom, not a sum of
            // heights.
            int bottom = reflow ? offset + child.getNextHeight() : child.getBottom();
            // With keepFirst, a first child taller than the limit still fits, and its bottom
            // becomes the offset.
            if (bottom > limit && !(keepFirst && child == container.getFirstChild())) {
                current = child;
                // With reflow the breaking child has already been moved; the children after it are
                // not touched.
                return;
            }
            offset = bottom;
        }
    }

    /** The child at which the last run broke; null when everything fitted. */
    DocumentPart getCurrent() {
        return current;
    }

    /** The height taken by the children before the break. */
    int getOffset() {
        return offset;
    }

    /** Whether the last run fitted all the children. */
    boolean canContinue() {
        return current == null;
    }
}
