package com.zaldavan.style;

import imaging.MathUtil;
import imaging.Units;
import java.util.ArrayList;

/**
 * A row of an HTML table being laid out: its tr element, the row group (thead, tbody, tfoot) it
 * stands in, its cells, its border edges and its CSS height.
 */
class ElementList3 {
    private HtmlElement owner;
    private RowGroup parent;
    private EdgeSet borders;
    /**
     * -Double.MAX_VALUE marks an unset height, and getLastValue returns it unconverted.
     */
    private double height = -Double.MAX_VALUE;
    private ArrayList<TableCell> cells = new ArrayList<TableCell>();

    /**
     * The row of the tr element with its declarations; its td and th children are its cells, and a
     * colspan of n starts a horizontal merge (1) that n - 1 cells without an element continue (2).
     */
    ElementList3(HtmlElement owner, RowGroup parent, StyleDeclarations declarations) {
        this.owner = owner;
        this.parent = parent;
        this.borders = EdgeSet.fromDeclarations(declarations);
        this.height = declarations.getNumber("height");
        for (Attributes cell : owner.getChildElements()) {
            // Children other than td and th add no cells.
            if ("td".equals(cell.getLocalName()) || "th".equals(cell.getLocalName())) {
                TableCell start = new TableCell((HtmlElement) cell);
                this.cells.add(start);
                // Colspan is parsed with the legacy integer rules and defaults to "1". A span of 0
                // or less adds no continuation cells and starts no merge.
                int span = imaging.NumberFormat2.parseLegacyInt(cell.getAttributeOrDefault("colspan", "1"));
                start.setHorizontalMerge(span > 1 ? 1 : 0);
                // For colspan 3, the row gets one start cell (merge 1) and two continuation cells
                // (merge 2) that point back to it. The row grows by 3, so cell indexes stay
                // aligned with grid columns.
                for (int i = 1; i < span; i++) {
                    TableCell merged = new TableCell();
                    merged.setHorizontalMerge(2);
                    merged.setHorizontalMergeStart(start);
                    this.cells.add(merged);
                }
            }
        }
    }

    HtmlElement getOwner() {
        return this.owner;
    }

    RowGroup getParent() {
        return this.parent;
    }

    /** The row's own border edges. */
    EdgeSet getContext() {
        return this.borders;
    }

    int size() {
        return this.cells.size();
    }

    TableCell getElement(int index) {
        return this.cells.get(index);
    }

    /**
     * Insertion shifts the later cells right; index may be at most size().
     */
    void insert(int index, TableCell cell) {
        this.cells.add(index, cell);
    }

    /** The row's minimum height in twips; -Double.MAX_VALUE when the row sets none. */
    double getLastValue() {
        // Points are converted to twips at 20 per point, so 12 pt gives 240.
        return MathUtil.isMaxNegative(this.height) ? this.height : Units.pointsToTwips(this.height);
    }
}
