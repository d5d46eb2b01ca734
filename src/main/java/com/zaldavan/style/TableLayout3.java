/*
 * Lays out a table of TableRowLayout children in two passes. First every row lays out its cells
 * and reports each one to recordCell, which keeps the left and right extents and the width of each
 * column. Then each row places its cells using those widths and the column spacing. The table then
 * stacks the rows vertically, separated by the row spacing, sets its bounds and, for style 19 or 9
 * sources, takes its baseline from the first or last row. The spacing defaults come from the
 * source properties and the font size, and the setters can override them before layout.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Drawable;
import imaging.Matrix;
import imaging.Units;
import java.util.ArrayList;

/**
 * Computes the layout of a table.
 */
class TableLayout3 extends LayoutBox {
    /**
     * The column count fixes the size of the three arrays, so a column index at or beyond it
     * throws.
     */
    private int columnCount;
    private float[] maxWidths;
    private float[] leftExtents;
    private float[] rightExtents;
    private float columnSpacing;
    private float rowSpacing;

    TableLayout3(
            Paragraph source) {
        // This constructor reads the column count from the matrix properties, which must be a
        // MathMatrix or the cast throws.
        this(source, ((MathMatrix)source.getProperties()).getColumns().size());
    }

    TableLayout3(
            Paragraph source,
            int length) {
        super(source);
        this.columnCount = length;

        this.maxWidths = new float[this.columnCount];
        this.rightExtents = new float[this.columnCount];
        this.leftExtents = new float[this.columnCount];

        // The default column spacing.
        this.columnSpacing = computeColumnSpacing(source);

        // The default row spacing.
        this.rowSpacing = computeRowSpacing(source);
    }

    private static float computeColumnSpacing(
            Paragraph source) {
        // Sources other than a matrix (style 19) use one font size as the column gap.
        if (source.getProperties().getStyleId() != 19) {
            return source.getStore().getFontSize();
        }

        MathMatrix props = (MathMatrix)source.getProperties();

        // With font size 12, rule 1 gives 18 and rule 2 gives 24; rule 4 with a gap of 3 gives 12
        // * 3 / 2 = 18.
        switch (props.getColumnGapRule()) {
            case 1:

                return source.getStore().getFontSize() * 1.5F;

            case 2:

                return source.getStore().getFontSize() * 2;

            case 3:
                return (float)Units.pixelsFromCentimetres(props.getColumnGap());

            // Rule 4 scales the font size by half the stored gap.
            case 4:
                return source.getStore().getFontSize() * props.getColumnGap() / 2;

            default:
                return source.getStore().getFontSize();
        }
    }

    private static float computeRowSpacing(
            Paragraph source) {
        int spacing = 0;
        float extended = 0;

        // The first switch picks the spacing rule and an optional measure from the properties; the
        // second switch turns them into a distance.
        switch (source.getProperties().getStyleId()) {
            case 1:
                spacing = 1;
                break;

            case 9:
                {
                    SpacingProperties props = (SpacingProperties)source.getProperties();
                    spacing = props.getTopInset();
                    extended = props.getBottomInset();
                    break;
                }

            case 10:
                {
                    SizeProperty props = (SizeProperty)source.getProperties();
                    // A fraction of size 0 or 2 gets half the font size between its rows; any
                    // other size leaves the rule at 0, which gives no spacing.
                    if (props.getSize() != 0 && props.getSize() != 2) {
                        break;
                    }
                    spacing = 1;
                    break;
                }

            case 19:
                {
                    MathMatrix props = (MathMatrix)source.getProperties();
                    spacing = props.getRowSpacingRule();
                    extended = props.getRowSpacing();

                    break;
                }

            default:
                {
                    spacing = 0;
                    extended = 0;
                    break;
                }
        }

        // Rule 1 gives half the font size and rule 2 one font size; with font size 12, rule 1
        // gives 6.
        switch (spacing) {
            case 1:

                return source.getStore().getFontSize() * 0.5F;

            case 2:

                return source.getStore().getFontSize();

            case 3:
                return (float)Units.toLayoutUnits(extended);

            // With font size 12 and a measure of 4, this gives 12 * (2 - 1) = 12, and a measure of
            // 2 gives 0.
            case 4:
                return source.getStore().getFontSize() * ((extended / 2) - 1);

            default:
                return 0;
        }
    }

    @Override
    protected void performLayout() throws Exception {
        // Cells must be measured before the rows are stacked, because the row bounds read below
        // depend on that layout.
        this.layoutChildren();

        float offset = this.bounds.getWidth();
        float lindOffset = this.bounds.getHeight();

        for (int row = 0; row < this.getChildren().size(); row++) {
            LayoutBox child = (LayoutBox)this.getChildren().get(row);
            this.getContent().add((Drawable)child.getContent());

            // A missing transform is created first so that translate has a matrix to change.
            if (child.getContent().getTransform() == null) {
                child.getContent().setTransform(new Matrix());
            }

            // Rows are placed below the current height with the spacing before every row but the
            // first; from height 0, rows 10 and 12 high with spacing 6 land at 0 and 16, giving a
            // height of 28.
            float y = lindOffset + (row > 0 ? this.rowSpacing : 0);
            child.getContent().getTransform().translate(0, y, 1);
            lindOffset = y + child.bounds.getHeight();
            offset = child.bounds.getWidth();
        }

        this.bounds = new Bounds(
                this.bounds.getX(), 
                this.bounds.getY(), 
                offset,
                lindOffset);
        this.addBackground();

        // The baseline is aligned after the bounds are final, because mode 1 reads the table
        // height.
        this.alignColumns();
    }

    private void alignColumns() {
        // Only matrix sources (style 19 or 9) adjust their baseline; other tables keep their
        // offset.
        if (this.getSource().getProperties().getStyleId() != 19 
                && this.getSource().getProperties().getStyleId() != 9) {
            return;
        }

        // The property value must be an Integer. Mode 0 takes the first row's offset, and modes
        // other than 0 or 1 leave the offset unchanged.
        int mode = (Integer)this.getSource().getProperties().getOrDefault(15230);
        switch (mode) {
            case 0:
                this.setOffset(((LayoutBox)this.getChildren().get(0)).getOffset());
                break;

            // The last row's baseline is measured from the top of the table. With a height of 40
            // and a last row 12 high with offset 9, the offset is 40 - 3 = 37.
            case 1:
                {
                    LayoutBox lastRow = (LayoutBox)this.getChildren().get(
                            this.getChildren().size() - 1);
                    this.setOffset(this.bounds.getHeight()
                            - (lastRow.bounds.getHeight() - lastRow.getOffset()));
                    break;
                }

        }
    }

    @Override
    void layoutChildren() throws Exception {
        // Every row records all of its cells before any row lays itself out, so each row sees the
        // final column widths.
        for (LayoutBox box : (ArrayList<LayoutBox>)this.getChildren()) {
            ((TableRowLayout)box).layoutChildren();
        }

        // Every child must be a TableRowLayout; any other box throws ClassCastException in these
        // casts.
        for (LayoutBox box : (ArrayList<LayoutBox>)this.getChildren()) {
            ((TableRowLayout)box).ensureLayout();
        }
    }

    /**
     * Records information about a cell.
     */
    void recordCell(
            LayoutBox box,
            int column) {
        // Without a spacing value the cell is split evenly around its centre.
        if (Float.isNaN(box.getSpacing())) {
            // A cell with no spacing value is split evenly, so a cell 30 wide adds 15 on each
            // side.
            this.leftExtents[column] = Math.max(this.leftExtents[column], box.bounds.getWidth() / 2);
            this.rightExtents[column] = Math.max(this.rightExtents[column], box.bounds.getWidth() / 2);
        } else {
            // The spacing value is the cell's split point; a cell 30 wide with spacing 10 gives a
            // left extent of 10 and a right extent of 20.
            this.leftExtents[column] = Math.max(
                    this.leftExtents[column],
                    box.getSpacing());
            this.rightExtents[column] = Math.max(
                    this.rightExtents[column],
                    box.bounds.getWidth() - box.getSpacing());
        }

        // The left and right maxima can come from different cells. Cells (spacing 10, width 30)
        // and (spacing 25, width 30) give 25 + 20 = 45.
        this.maxWidths[column] = Math.max(
                this.maxWidths[column],
                this.leftExtents[column] + this.rightExtents[column]);
    }

    /**
     * Returns the width of the specified column.
     */
    float getColumnWidth(
            int column) {
        return this.maxWidths[column];
    }

    /**
     * Returns the specified column's left extent.
     */
    float getLeftExtent(
            int column) {
        return this.leftExtents[column];
    }

    /**
     * Returns the column spacing.
     */
    float pickVariant() {
        // TableRowLayout adds this column spacing between adjacent cells.
        return this.columnSpacing;
    }

    /**
     * Sets the column spacing.
     */
    void setColumnSpacing(
            float value) {
        this.columnSpacing = value;
    }

    /**
     * Returns the row spacing.
     */
    float addRuleLine() {
        // The row spacing is added above every row except the first in performLayout.
        return this.rowSpacing;
    }

    /**
     * Sets the row spacing.
     */
    void setRowSpacing(
            float value) {
        this.rowSpacing = value;
    }

    /**
     * Returns the number of columns in the table.
     */
    int computeFontName() {
        // TableRowLayout uses this column count as the limit on cells per row.
        return this.columnCount;
    }
}
