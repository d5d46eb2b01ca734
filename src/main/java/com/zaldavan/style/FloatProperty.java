package com.zaldavan.style;

class FloatProperty extends ValueProperty {
    FloatProperty() {
        super("float",false,CssValue.NONE);
    }
    @Override
    void applyLayout(PropertyMatcher bu, Block2 block) throws Exception {
        CssValue u = bu.getValue();
        if (u.is(CssValue.LEFT)) {
            block.setLayoutMode(2);
        } else if (u.is(CssValue.RIGHT)) {
            block.setLayoutMode(0);
        }
        block.setAnchor(1);
    }
    @Override
    protected boolean accepts(CssValue u) {
        return u.is(CssValue.RIGHT) || u.is(CssValue.LEFT) || u.is(CssValue.NONE);
    }
    @Override
    void applyRender(PropertyMatcher bu, Block bi) {
        // Finished blocks are left untouched.
        if (bi.isFinished()) {
            return;
        }
        // Left and right differ only in the value of attribute 911 (3 versus 1); none changes
        // nothing.
        if (bu.matches(CssValue.RIGHT)) {
            bi.setDisplayMode(2);
            bi.setProperty(911,Integer.valueOf(1));
            bi.setOffset(3);
            bi.setFlag(false);
        } else if (bu.matches(CssValue.LEFT)) {
            bi.setDisplayMode(2);
            bi.setProperty(911,Integer.valueOf(3));
            bi.setOffset(3);
            bi.setFlag(false);
        }
    }
}
