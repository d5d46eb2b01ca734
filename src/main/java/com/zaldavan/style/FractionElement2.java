/*
 * Lays out a fraction from a numerator and a denominator gathered into two private boxes, then
 * arranges them in a form chosen by the size value of the paragraph's properties. Size 1 puts the
 * two parts side by side in a one-row table with a slash between them. Size 2 stacks them without
 * a bar, size 3 places them diagonally in a two-row table with a slash, and any other value stacks
 * them with a horizontal bar. Children must all be added before layout, and every form ends by
 * adding the background.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.ColorBrush;
import imaging.Drawable;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Pen;

class FractionElement2 extends LayoutBox {
    /**
     * These two boxes are filled by addChild and only attached to this element's own children when
     * performLayout builds the chosen arrangement.
     */
    private LayoutBox denominator;
    private LayoutBox numerator;

    FractionElement2(
            Paragraph source) {
        super(source);

        // Create numerator and denominator.
        this.numerator = new LayoutBox(source, false);
        this.denominator = new LayoutBox(source, false);
    }

    @Override
    void addChild(
            LayoutBox child) {
        // Style id 11 goes to the denominator and 12 to the numerator; any other child throws, so
        // a wrong part fails while the tree is being built rather than during layout.
        switch (child.getSource().getProperties().getStyleId()) {
            case 11:

                this.denominator.addChild(child);
                break;

            case 12:

                this.numerator.addChild(child);
                break;

            default:
                throw new IllegalArgumentException(
                        "Fraction element can have only "
                                + "numerator and denominator parts.");
        }
    }

    @Override
    protected void performLayout() throws Exception {
        // For example, size 2 calls layoutInline(false) for a stacked fraction with no bar, and
        // size 0 calls layoutInline(true) to get the bar.
        switch (this.computeFontName().getSize()) {
            case 1:

                this.addRuleLine();
                break;

            case 2:

                this.layoutInline(false);
                break;

            case 3:

                this.pickVariant();
                break;

            default:

                this.layoutInline(true);
                break;
        }

        this.addBackground();
    }

    private void layoutInline(
            boolean rule) throws Exception {
        // The matrix box receives the numerator first and the denominator second, so the numerator
        // sits on top.
        MatrixBox box = new MatrixBox(this.getSource());
        super.addChild(box);

        box.addChild(this.numerator);
        box.addChild(this.denominator);

        super.performLayout();

        // The baseline offset is the numerator height plus half of the value returned by
        // box.addRuleLine(); a numerator 20 high and a returned value of 6 give 23.
        this.setOffset(this.numerator.bounds.getHeight()
                + (box.addRuleLine() / 2));

        // The bar runs across the whole width at the same y at both ends, one bar thickness below
        // the offset; with font size 20 the thickness is 1, so an offset of 23 puts the bar at 24.
        if (rule) {
            this.drawBar(
                    0,
                    this.getOffset() + this.getBarThickness(),
                    this.bounds.getWidth(),
                    this.getOffset() + this.getBarThickness());
        }

        // A top-level source is scaled down to 70% in both directions after layout and bar
        // drawing.
        if (this.getSource().isTopLevel()) {
            this.scale(0.7F, 0.7F);
        }
    }

    private void pickVariant() throws Exception {
        // The skew is half the font size, and it is used as the spacing between the two table
        // columns; a font size of 24 gives 12.
        float skew = this.getSettings().getFontSize() / 2;
        TableLayout3 layout = new TableLayout3(
                this.getSource(), 2);
        layout.setColumnSpacing(skew);

        super.addChild(layout);

        TableRowLayout upperRow = new TableRowLayout(
                layout, this.getSource());
        layout.addChild(upperRow);
        TableRowLayout lowerRow = new TableRowLayout(
                layout, this.getSource());
        layout.addChild(lowerRow);

        // The numerator goes top-left and the denominator bottom-right, with empty boxes filling
        // the other two cells, so the parts sit on a diagonal.
        upperRow.addChild(this.numerator);
        upperRow.addChild(new LayoutBox(this.getSource()));
        lowerRow.addChild(new LayoutBox(this.getSource()));
        lowerRow.addChild(this.denominator);

        // Lay out the element block.
        super.performLayout();
        // The baseline is put at the bottom of the numerator cell.
        this.setOffset(this.numerator.bounds.getHeight());

        // Draw slash according to the x,y points of the table.
        float startX = this.getOffset()
                - ((this.numerator.bounds.getWidth() + (skew / 2)) * -2.6666667F);
        // The slash end points come from the part heights; for a numerator 30 high and a
        // denominator 18 high, endX is 30 + 12 = 42 and endY is 10.
        float endX = this.numerator.bounds.getHeight()
                + (this.denominator.bounds.getHeight() * 2.0f / 3.0f);
        float endY = this.numerator.bounds.getHeight() * 1.0f / 3.0f;

        this.drawBar(
                (endX - startX) / -2.6666667F,
                endX,
                (endY - startX) / -2.6666667F,
                endY);
    }

    /**
     * Pads the shorter side so that the numerator's extent above its offset equals the
     * denominator's extent below its offset, then places both parts in one row with a slash
     * between them.
     */
    private void addRuleLine() throws Exception {
        // Align denominator and numerator.
        this.numerator.ensureLayout();
        this.denominator.ensureLayout();
        // Both parts are laid out first so their bounds and offsets are valid. The top extent is
        // the numerator offset, and the bottom extent is the denominator height minus its offset.
        float topThickness = this.numerator.getOffset();
        float bottomThickness = this.denominator.bounds.getHeight()
                - this.denominator.getOffset();

        // With a numerator offset of 15 and a denominator 20 high with offset 12, the bottom
        // extent is 8, so the denominator grows by 7 to 27.
        if (topThickness > bottomThickness) {
            // Bottom needs to expand.
            this.denominator.bounds = new Bounds(
                    0,
                    0,
                    this.denominator.bounds.getWidth(),
                    this.denominator.bounds.getHeight()
                            + (topThickness - bottomThickness));
        } else if (topThickness < bottomThickness) {
            // Top needs to expand.
            this.numerator.bounds = new Bounds(
                    0,
                    0,
                    this.numerator.bounds.getWidth(),
                    this.numerator.bounds.getHeight()
                            + (bottomThickness - topThickness));
            // When the numerator grows, its offset moves down by the same amount, so the added
            // space ends up above its baseline.
            this.numerator.setOffset(this.numerator.getOffset()
                    + (bottomThickness - topThickness));
        }

        // Compute the coordinates of the upper & lower points.
        float startY = (this.numerator.getOffset()
                + (this.denominator.bounds.getHeight()
                - this.denominator.getOffset())) * 5.0F / 6.0F;
        float endY = (this.numerator.getOffset()
                + (this.denominator.bounds.getHeight()
                - this.denominator.getOffset())) * 1.0F / 6.0F;
        float startX = this.numerator.bounds.getWidth();
        // This works out to the numerator width plus (startY - endY) / 2.6666667, which is the
        // slope the slash uses; a width of 10 with startY 25 and endY 5 gives 10 + 7.5 = 17.5.
        float endX = (endY
                - (startY - (this.numerator.bounds.getWidth() * -2.6666667F)))
                / -2.6666667F;

        // Create the table and draw slash in between the 2 cells.
        TableLayout3 layout = new TableLayout3(
                this.getSource(), 2);
        // The gap between the two cells equals the slash's horizontal run (7.5 in the example
        // above), so the slash fits between the numerator and the denominator.
        layout.setColumnSpacing(endX - startX);

        super.addChild(layout);

        TableRowLayout row = new TableRowLayout(
                layout, this.getSource());
        layout.addChild(row);
        row.addChild(this.numerator);
        row.addChild(this.denominator);

        // Lay out the element block and draw the rule line (slash).
        super.performLayout();
        // The baseline follows the numerator offset, which may have been raised by the padding
        // step.
        this.setOffset(this.numerator.getOffset());
        this.drawBar(startX, startY, endX, endY);
    }

    private void drawBar(
            float startX,
            float startY,
            float endX,
            float endY) {
        // Each call adds one straight line segment to the element's content, drawn with the
        // element colour and the bar thickness.
        Path path = new Path();
        path.setPen(new Pen(
                new ColorBrush(this.getColor()), this.getBarThickness()));
        path.add((Drawable)PathStartOp.fromLine(
                PackedPointF.pack(startX, startY), PackedPointF.pack(endX,
                        endY)));

        this.getContent().add((Drawable)path);
    }

    // Helper functions.
    private SizeProperty computeFontName() {
        // The paragraph properties must be a SizeProperty, otherwise this cast throws
        // ClassCastException during layout.
        return (SizeProperty)this.getSource().getProperties();
    }

    private float getBarThickness() {
        // The bar thickness is a twentieth of the font size, so a size of 20 gives 1.
        return this.getSettings().getFontSize() / 20.0F;
    }
}
