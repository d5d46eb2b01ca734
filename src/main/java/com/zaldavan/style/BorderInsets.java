/*
 * Works out two rectangles around a paragraph layer for border drawing: each starts at the
 * non-positive indent offset, reaches past the layer's width, and is pulled in at top and bottom
 * by border and spacing amounts. computeLeftRect widens by converted edge margins and consults
 * checkBorder, while computeRightRect widens by edge widths and consults isBorderActive plus the
 * document's options flag. The edge getters pick a side from the node's own borders or, for the
 * top, the previous node's, falling back to ParagraphStyle2.DEFAULT for deleted nodes. A boolean
 * flag of true means the lower side throughout, false the upper.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Rect;
import imaging.Units;

class BorderInsets {
    private DocumentLayer paragraph;

    BorderInsets(DocumentLayer paragraph) {
        this.paragraph = paragraph;
    }

    /**
     * Example: offset 0, a left margin converting to 40 and a default height of 10 give left =
     * -50; right mirrors this beyond getWidth().
     */
    Rect computeLeftRect() throws Exception {
        int left = computeOffset()
                - (Units.convert(leftEdge().getMargin()) + ParagraphStyle2.getDefaultHeight());
        int right = paragraph.getWidth()
                + (Units.convert(rightEdge().getMargin())
                        + ParagraphStyle2.getDefaultHeight());
        int topY = 0;

        // topY stays 0 when checkBorder reports the border carried over from the previous node;
        // otherwise border plus spacing less the top margin is added.
        if (!checkBorder(false)) {
            topY += paragraph.getSpacing().borderTop
                    + paragraph.getSpacing().spaceTop
                    - Units.convert(topEdge().getMargin());
        }

        int bottomY = paragraph.getHeight();

        // Example: height 500, borderBottom 20, spaceBottom 30 and a bottom margin converting to
        // 10 give bottomY = 500 - 40 = 460.
        if (!checkBorder(true) && !isEmptyBorder(paragraph)) {
            bottomY -= paragraph.getSpacing().borderBottom
                    + paragraph.getSpacing().spaceBottom
                    - Units.convert(bottomEdge().getMargin());
        }

        return Rect.fromLTRB(left, topY, right, bottomY);
    }

    Rect computeRightRect() throws Exception {
        int left = computeOffset()
                - (leftEdge().computeWidth() + ParagraphStyle2.getDefaultHeight());
        int right = paragraph.getWidth()
                + (rightEdge().computeWidth()
                        + ParagraphStyle2.getDefaultHeight());
        // When this options flag is enabled, the top and bottom insets apply only where the
        // matching edge is visible; when disabled, visibility is not checked.
        boolean flag = getDocument().getFormat().getOptions().isEnabled();
        int topY = !isBorderActive(false) && (!flag || topEdge().isVisible())
                ? paragraph.getSpacing().borderTop
                : 0;
        int bottomY = paragraph.getHeight()
                - (!isBorderActive(true) && !isEmptyBorder(paragraph)
                        && (!flag || bottomEdge().isVisible())
                                ? paragraph.getSpacing().borderBottom
                                : 0);

        return Rect.fromLTRB(left, topY, right, bottomY);
    }

    /**
     * True only for a layer first in its list, with depth above zero and no previous sibling; both
     * rectangles then keep the full height at the bottom.
     */
    private static boolean isEmptyBorder(DocumentLayer span) {
        return span.isFirstInList()
                && TreeNavigator.measureDepth(span) > 0
                && TreeNavigator.previousSibling(span.getDocumentNode()) == null;
    }

    /**
     * Left and right edges use sides 1 and 2 of the node's own borders, and only while needsAdjust
     * holds.
     */
    ParagraphStyle2 leftEdge() throws Exception {
        if (paragraph.getDocumentNode().isDeleted()) {
            return ParagraphStyle2.DEFAULT;
        }

        return needsAdjust()
                ? getDocument().getFormat().getBorders().getSide(1)
                : ParagraphStyle2.DEFAULT;
    }

    ParagraphStyle2 rightEdge() throws Exception {
        if (paragraph.getDocumentNode().isDeleted()) {
            return ParagraphStyle2.DEFAULT;
        }

        return needsAdjust()
                ? getDocument().getFormat().getBorders().getSide(2)
                : ParagraphStyle2.DEFAULT;
    }

    ParagraphStyle2 topEdge() throws Exception {
        if (paragraph.getDocumentNode().isDeleted()) {
            return ParagraphStyle2.DEFAULT;
        }

        // Joined to the previous node, the top uses that node's side 4, so getPrevious() must be a
        // DocumentNode here.
        if (isBorderActive(false)) {
            return ((DocumentNode) getDocument().getPrevious())
                    .getFormat()
                    .getBorders()
                    .getSide(4);
        } else if (paragraph.isLastInList() && !hasSameBorder(paragraph)) {
            return getDocument().getFormat().getBorders().getSide(3);
        }

        return ParagraphStyle2.DEFAULT;
    }

    ParagraphStyle2 bottomEdge() throws Exception {
        if (paragraph.getDocumentNode().isDeleted()) {
            return ParagraphStyle2.DEFAULT;
        } else {
            return !isBorderActive(true) && paragraph.isFirstInList()
                    && !hasSameBorder(paragraph)
                            ? getDocument().getFormat().getBorders().getSide(0)
                            : ParagraphStyle2.DEFAULT;
        }
    }

    /**
     * Walks items from the start node: a field-type item decides true; the first kind-0 item is
     * kept as the run, and any other non-ignorable item not mergeable into that run decides false.
     * Reaching the end also gives false.
     */
    static boolean hasSameBorder(DocumentLayer span) throws Exception {
        RunItem run = null;

        for (LayoutElement item = span.getStartNode(); item != null; item = item.getNext()) {
            if (FieldTypes.isFieldType(item.getKind())) {
                return true;
            } else if (item.getKind() == 0) {
                if (run == null) {
                    run = Cast.as(item, RunItem.class);
                }
            } else if (!item.isIgnorable()
                    && (run == null || !item.isMergeable() || !run.contains(item))) {
                return false;
            }
        }

        return false;
    }

    /**
     * Joined below, this is the node's side-4 margin in converted units; otherwise it is the width
     * of whatever bottomEdge() returns, DEFAULT included.
     */
    int getLeftOffset() throws Exception {
        if (isBorderActive(true)) {
            return Units.convert(getDocument().getFormat().getBorders().getSide(4).getMargin());
        } else {
            return bottomEdge().computeWidth();
        }
    }

    /**
     * Both directions need isJoined(flag); below also needs first in list and not last child,
     * above needs last in list and not first child.
     */
    boolean isBorderActive(boolean flag) throws Exception {
        if (!getDocument().isJoined(flag)) {
            return false;
        }

        return flag && paragraph.isFirstInList() && !paragraph.isLastChild()
                || !flag && paragraph.isLastInList()
                        && !paragraph.isFirstChild();
    }

    /**
     * Never positive: RTL indent 30 gives -30, LTR indent -30 gives -30, LTR indent 30 gives 0.
     */
    private int computeOffset() throws Exception {
        int i = getDocument().getIndent();

        if (paragraph.isRtl()) {
            return i > 0
                    ? -i
                    : 0;
        } else {
            return i < 0
                    ? i
                    : 0;
        }
    }

    /**
     * True means the inset on that side is skipped: below when own side 4 is visible or the next
     * node's options are disabled, above likewise for the previous node. Both neighbors must be
     * DocumentNode instances.
     */
    private boolean checkBorder(boolean flag) throws Exception {
        if (!isBorderActive(flag)) {
            return false;
        }

        if (flag) {
            if (getDocument().getFormat().getBorders().getSide(4).isVisible()) {
                return true;
            } else {
                return !((DocumentNode) getDocument().getNext())
                        .getFormat().getOptions().isEnabled();
            }
        } else {
            DocumentNode docnode = (DocumentNode) getDocument().getPrevious();

            if (docnode.getFormat().getBorders().getSide(4).isVisible()) {
                return true;
            } else {
                return !docnode.getFormat().getOptions().isEnabled();
            }
        }
    }

    /**
     * End-item kinds 21788 and 21779 keep the adjustment only for a layer that is both first and
     * last child; any other non-field end item gets it.
     */
    private boolean needsAdjust() throws Exception {
        if (paragraph.getDocumentNode().isDeleted()) {
            return false;
        } else if (FieldTypes.isFieldType(paragraph.getEndItem().getKind())) {
            return false;
        } else {
            LayoutElement item = paragraph.getEndItem();

            return item.getKind() != 21788 && item.getKind() != 21779
                    ? true
                    : paragraph.isFirstChild()
                            && paragraph.isLastChild();
        }
    }

    private DocumentNode getDocument() {
        return paragraph.getDocumentNode();
    }
}
