/*
 * Stacks a base box and a limit box as the two children of a MatrixBox, base first when upperFirst
 * is true and limit first otherwise. Children are routed by style id, 8 to the base and 16 to the
 * limit, and any other id throws; addBase and addLimit bypass that check for subclasses. Layout
 * lays out and scales the limit's contents to 75%, lets MatrixBox lay out, and then sets the
 * baseline from the base box.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class UnderOverElement extends MatrixBox {
    private LayoutBox baseBox;
    private LayoutBox limitBox;
    private boolean upperFirst;

    UnderOverElement(
            Paragraph source,
            boolean upperFirst) {
        super(source);
        this.upperFirst = upperFirst;

        this.baseBox = new LayoutBox(source);
        this.limitBox = new LayoutBox(source);

        if (upperFirst) {
            // super.addChild bypasses the routing override, which would reject these container
            // boxes.
            super.addChild(this.baseBox);
            super.addChild(this.limitBox);
        } else {
            // With upperFirst false the limit box is added first and sits above the base.
            super.addChild(this.limitBox);
            super.addChild(this.baseBox);
        }
    }

    @Override
    void addChild(
            LayoutBox child) {
        switch (child.getSource().getProperties().getStyleId()) {
            case 8:

                this.addBase(child);
                break;

            case 16:

                this.addLimit(child);
                break;

            default:
                throw new IllegalArgumentException(
                        "Cannot add child of this type "
                                + "to the UpperLimit/LowerLimit element. Only "
                                + "Argument and Limit parts are allowed.");
        }
    }

    @Override
    void layoutChildren() throws Exception {
        // Limit children are scaled down to 75%.
        for (LayoutBox child : (ArrayList<LayoutBox>)limitBox.getChildren()) {
            // Each limit child is laid out first and then scaled to three quarters in both
            // directions.
            child.ensureLayout();
            child.scale(0.75F, 0.75F);
        }

        super.layoutChildren();
        // When the limit comes first, its height pushes the baseline down; a limit 8 high and a
        // base offset of 10 give 18, and with the base first the offset is 10.
        this.setOffset(upperFirst ? this.baseBox.getOffset() : this.limitBox.bounds.getHeight()
                + this.baseBox.getOffset());
    }

    /**
     * No style check is done here, so GroupCharElement can add its built text element as the base.
     */
    void addBase(LayoutBox child) {
        baseBox.addChild(child);
    }

    void addLimit(LayoutBox child) {
        limitBox.addChild(child);
    }
}
