package com.zaldavan.style;

/**
 * The floating-table settings of a table row, read from the row's properties under the keys that
 * the RTF row reader and writer handle (RowPropertyWriter writes them only for a positioned row).
 */
class FrameSettings {
    private final TableStyle row;

    FrameSettings(TableStyle row) {
        this.row = row;
    }

    /** The horizontal anchor (key 4150): 0 the margin, 1 the page, 2 the column (\tphmrg, \tphpg, \tphcol). */
    int getHorizontalBase() {
        return row.getCollapseMode();
    }

    /** True when text wraps around the row: it carries positioning words (TableStyle.hasAnyAttributes). */
    boolean isWrapEnabled() {
        return row.hasAnyAttributes();
    }

    /**
     * The side text wraps on, counted as a shape's wrap side (0 both, 1 left, 2 right): a row
     * aligned left (horizontal position 4180 = 1) leaves its right side to the text, one aligned
     * right (3) its left side, any other placement both sides.
     */
    int getWrapSide() {
        switch (row.getOffset()) {
            case 1:
                return 2;
            case 3:
                return 1;
            default:
                // Any other offset, including 0 and 2, leaves both sides to the text.
                return 0;
        }
    }

    /** The row's top edge: where its text starts (the left cell margin, 4020) and the top border (4050). */
    Edge getTopMargin() {
        // Top and bottom edges take the same text start; only the border read from the row
        // differs.
        return new Edge(row.getVerticalAlign(), row.getBorderTop());
    }

    /** The row's bottom edge: the left cell margin (4020) and the bottom border (4070). */
    Edge getBottomMargin() {
        return new Edge(row.getVerticalAlign(), row.getBorderBottom());
    }

    /** A horizontal edge of a row: where the row's text starts and the border along it (none where unset). */
    static final class Edge {
        private final int left;
        private final LineFormat2 border;

        Edge(int left, LineFormat2 border) {
            this.left = left;
            // A missing border becomes LineFormat2.DEFAULT, so getBorder never returns null.
            this.border = null == border ? LineFormat2.DEFAULT : border;
        }

        int getLeft() {
            return left;
        }

        LineFormat2 getBorder() {
            return border;
        }
    }
}
