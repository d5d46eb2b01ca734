/*
 * Handles CSS float, which accepts left, right or none and defaults to none. For a Block2 it sets
 * an alignment code and auto-fit type. For a Block outside a group it makes text wrap squarely
 * around the block.
 */
package com.zaldavan.style;

class FloatProperty extends ValueProperty {
    FloatProperty() {
        super("float",false,CssValue.NONE);
    }
    @Override
    void apply(PropertyMatcher bu, Block2 block) throws Exception {
        CssValue u = bu.getValue();
        if (u.isEqualTo(CssValue.LEFT)) {
            // Left gives alignment 0 and right gives 2. None keeps the current alignment.
            block.setAlignment(0);
        } else if (u.isEqualTo(CssValue.RIGHT)) {
            block.setAlignment(2);
        }
        // This runs for every accepted value, none included, so auto-fit type 1 is set even when
        // nothing floats.
        block.setAutoFitType(1);
    }
    @Override
    protected boolean accepts(CssValue u) {
        return u.isEqualTo(CssValue.RIGHT) || u.isEqualTo(CssValue.LEFT) || u.isEqualTo(CssValue.NONE);
    }
    @Override
    void apply(PropertyMatcher bu, Block bi) {
        // A block inside a group is left unchanged, whatever the value.
        if (bi.isInGroup()) {
            return;
        }
        // Left and right differ only in the value of attribute 911 (1 versus 3); none changes
        // nothing.
        if (bu.matches(CssValue.RIGHT)) {
            bi.setWrapType(WrapType.SQUARE);
            bi.setProperty(911,Integer.valueOf(3));
            bi.setProperty(912,Integer.valueOf(3));
            bi.setBehindText(false);
        } else if (bu.matches(CssValue.LEFT)) {
            bi.setWrapType(WrapType.SQUARE);
            bi.setProperty(911,Integer.valueOf(1));
            bi.setProperty(912,Integer.valueOf(3));
            bi.setBehindText(false);
        }
    }
}
