/*
 * Stacks a numerator and a denominator with a bar glyph in a MatrixBox, and keeps a separate box
 * for any other children. The constructor fixes one of two arrangements. layoutChildren then sizes
 * the scripts, the bar and the scaled numerator and denominator, places the MatrixBox, and finally
 * hands over to LayoutBox.
 */
package com.zaldavan.style;

import imaging.MathUtil;
import java.util.ArrayList;
import java.util.Iterator;

class FractionLayout extends LayoutBox {
    private boolean displayMode;
    private MatrixBox content2;
    private LayoutBox numerator;
    private LayoutBox denominator;
    private LayoutBox bar;
    private LayoutBox scripts;
    private WrapProperty style;

    FractionLayout(Paragraph source) {
        super(source);
        this.style = (WrapProperty)source.getProperties();
        this.displayMode = source.isTopLevel();
        this.content2 = new MatrixBox(source);
        this.numerator = new LayoutBox(source);
        this.denominator = new LayoutBox(source);
        this.bar = new LayoutBox(source);
        this.scripts = new LayoutBox(source);
        // style must be set before this call because isDisplayMode reads its count. Display mode
        // adds the bar as a sibling ahead of the MatrixBox, and otherwise the bar sits between
        // numerator and denominator inside it.
        if (this.isDisplayMode()) {
            this.addRuleLine();
        } else {
            this.pickVariant();
        }
    }

    @Override
    void addChild(LayoutBox b) {
        // The structural boxes go through super.addChild to skip this routing, and any style id
        // other than 25 or 24 ends in scripts.
        switch (b.getSource().getProperties().getStyleId()) {
            case 25: {
                this.numerator.addChild(b);
                break;
            }
            case 24: {
                this.denominator.addChild(b);
                break;
            }
            default: {
                this.scripts.addChild(b);
            }
        }
    }

    @Override
    void layoutChildren() throws Exception {
        // Scripts must be laid out first because wrapped mode takes the bar glyph's size from
        // their height.
        this.scripts.ensureLayout();
        BorderProperties border = (BorderProperties)this.getSource().getStore().copyAttributes();
        if (this.style.isWrapped()) {
            border.setSize(MathUtil.roundToInt(this.scripts.bounds.getHeight()));
        } else {
            // This reads the top-level field rather than isDisplayMode, so a non-top-level source
            // doubles the size, for example from 12 to 24.
            border.setSize(this.displayMode ? border.getSize() : border.getSize() * 2);
        }
        this.bar.addChild(new TextElement3(this.getSource().getDocument(), Character.toString(this.style.getChar()), border));
        this.bar.ensureLayout();
        // A bar 20 high gets offset 10, and both placement methods use this value.
        this.bar.setOffset(this.bar.bounds.getHeight() / 2.0f);
        this.scaleNumeratorDenominator();
        if (this.isDisplayMode()) {
            this.positionBarredParts();
        } else {
            this.computeFontName();
        }
        super.layoutChildren();
    }

    private void pickVariant() {
        this.content2.addChild(this.numerator);
        this.content2.addChild(this.bar);
        this.content2.addChild(this.denominator);
        super.addChild(this.content2);
        super.addChild(this.scripts);
    }

    private void addRuleLine() {
        this.content2.addChild(this.numerator);
        this.content2.addChild(this.denominator);
        super.addChild(this.bar);
        super.addChild(this.content2);
        super.addChild(this.scripts);
    }

    private void computeFontName() throws Exception {
        this.content2.ensureLayout();
        // A numerator 30 high with bar offset 10 puts content2 at offset 40.
        this.content2.setOffset(this.numerator.bounds.getHeight() + this.bar.getOffset());
    }

    private void positionBarredParts() throws Exception {
        // Suppose the numerator has height 30 and offset 20, and the denominator has offset 12:
        // delta is then 22. A bar 40 high gives d = 18 and stretches content2 by 18, while a
        // shorter bar stretches nothing.
        float delta = this.numerator.bounds.getHeight() - this.numerator.getOffset() + this.denominator.getOffset();
        float d = this.bar.bounds.getHeight() - delta;
        if (d > 0.0f) {
            this.content2.stretchBy(d);
        }
        // Every child that content2 returns must be a TableRowLayout, or the cast throws
        // ClassCastException.
        Iterator iterator = this.content2.getChildren().iterator();
        while (iterator.hasNext()) {
            ((TableRowLayout) iterator.next()).setAlignment(2);
        }
        this.content2.ensureLayout();
        this.content2.setOffset(this.numerator.getOffset() + this.bar.bounds.getHeight() / 2.0f);
    }

    private void scaleNumeratorDenominator() throws Exception {
        for (LayoutBox b : (ArrayList<LayoutBox>) this.numerator.getChildren()) {
            b.ensureLayout();
            b.scale(0.75f, 0.75f);
        }
        for (LayoutBox b : (ArrayList<LayoutBox>) this.denominator.getChildren()) {
            b.ensureLayout();
            b.scale(0.75f, 0.75f);
        }
        this.numerator.ensureLayout();
        this.denominator.ensureLayout();
    }

    private boolean isDisplayMode() {
        // A count of 0 forces display mode whatever the top-level flag says.
        switch (this.style.getCount()) {
            case 0: {
                return true;
            }
        }
        return this.displayMode;
    }
}
