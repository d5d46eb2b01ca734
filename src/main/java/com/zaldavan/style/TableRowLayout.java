/*
 * Places the cells of one table row using the column measurements its TableLayout3 collects.
 * layoutChildren lays out each cell, reports it to the table by its index and adjusts the row
 * height. performLayout then moves each cell horizontally by the alignment mode and vertically so
 * its baseline meets the row's offset, advancing a cursor by the column width and spacing. A
 * style-20 row takes a stretch flag from its FlagProperty; when the flag is set, cells are centred
 * within the widest column width, which also becomes the row width.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Drawable;
import imaging.Matrix;

//-------------------------------------------------------------------------------------------------
/**
 * Computes the layout of a row in a table.
 */
class TableRowLayout extends LayoutBox {
    /**
     * Alignment 0 aligns cells on their column's left extent. Values 1, 2 and 3 centre, left-align
     * and right-align them.
     */
    private int alignment = 0;
    private TableLayout3 table;
    /**
     * The cursor starts at 0 and grows by each column width and the column spacing during
     * performLayout.
     */
    private float cursor;
    private int cellCount;
    private boolean stretch;

    TableRowLayout(
            TableLayout3 table,
            Paragraph source) {
        super(source);
        this.table = table;

        // Rows with any other style id keep stretch false.
        if (source.getProperties().getStyleId() == 20) {
            this.stretch = ((FlagProperty)source.getProperties())
                    .isEnabled();
        }
    }

    @Override
    void layoutChildren() throws Exception {
        for (int i = 0; i < getChildren().size(); i++) {
            LayoutBox child = (LayoutBox)getChildren().get(i);
            child.ensureLayout();
            // The child's position in the row is used as its column index.
            this.table.recordCell(child, i);
            this.adjustHeight(child);
        }
    }

    @Override
    protected void performLayout() {
        float width = 0;

        // In stretch mode the widest column width is used for every cell.
        if (this.pickVariant()) {
            // Widest column width.
            for (int col = 0; col < this.getChildren().size(); col++) {
                width = Math.max(width, this.table.getColumnWidth(col));
            }
        }

        for (int col = 0; col < this.getChildren().size(); col++) {
            LayoutBox box = (LayoutBox)this.getChildren().get(col);
            this.getContent().add((Drawable)box.getContent());
            float colSize = this.table.getColumnWidth(col);
            float x;

            if (this.pickVariant()) {
                // In stretch mode the cursor is ignored; a widest width of 40 and a column 30 wide
                // give x = 5.
                x = (width - colSize) / 2;
            } else {
                x = this.computeOffset(col, box);
            }

            // The vertical shift lines each cell's baseline up with the row's; a row offset of 10
            // and a cell offset of 6 give y = 4.
            float y = this.getOffset() - box.getOffset();

            if (box.getContent().getTransform() == null) {
                box.getContent().setTransform(new Matrix());
            }

            // Translate by the needed amount.
            box.getContent().getTransform().translate(x, y, 1);

            // Three columns 20 wide with spacing 5 advance the cursor to 70, because spacing is
            // added only between columns.
            this.cursor += colSize;

            // No spacing is added after the last column, so the row width ends exactly at its last
            // cell.
            if (col < this.getChildren().size() - 1) {
                this.cursor += this.table.pickVariant();
            }
        }

        this.bounds = new Bounds(
                this.bounds.getX(), 
                this.bounds.getY(), 
                this.pickVariant() ? width : this.cursor,
                this.bounds.getHeight());
        this.addBackground();
    }

    private float computeOffset(
            int col,
            LayoutBox box) {
        float colSize = this.table.getColumnWidth(col);
        float x;
        switch (this.alignment) {
            case 1:
                // Centring puts a cell 10 wide in a column 30 wide at cursor + 10.
                x = this.cursor + (colSize / 2) - (box.bounds.getWidth() / 2);
                break;

            case 2:
                x = this.cursor;
                break;

            case 3:
                x = this.cursor + colSize - box.bounds.getWidth();
                break;

            // The cell's split point lands on the column's left extent. With cursor 0, a left
            // extent of 25 and a cell spacing of 10, x is 15; a cell 30 wide with no spacing gets
            // x = 10.
            default:
                {
                    float leftExt = this.table.getLeftExtent(col);
                    float childOffset;

                    if (Float.isNaN(box.getSpacing())) {
                        childOffset = box.bounds.getWidth() / 2;
                    } else {
                        childOffset = box.getSpacing();
                    }

                    x = this.cursor + leftExt - childOffset;
                    break;
                }

        }
        return x;
    }

    @Override
    void addChild(
            LayoutBox child) {
        // With a 2-column table, adding a third cell throws before the cell is attached.
        if (this.cellCount >= this.table.computeFontName()) {
            throw new IndexOutOfBoundsException(
                    "Cannot add column at this index");
        }

        super.addChild(child);
        this.cellCount++;
    }

    /**
     * Sets the alignment of columns in the row.
     */
    void setAlignment(
            int value) {
        this.alignment = value;
    }

    /**
     * This returns the row's stretch flag.
     */
    boolean pickVariant() {
        return this.stretch;
    }
}
