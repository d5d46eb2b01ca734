/*
 * Shorthand group over the four per-side border style properties from the shared FontContext,
 * listed top, right, bottom, left.
 */
package com.zaldavan.style;

class BorderStyleGroup extends ShorthandGroup {
    private FontContext factory;

    BorderStyleGroup(FontContext factory) {
        this.factory = factory;
    }

    protected ValueProperty[] getComponents() {
        return new ValueProperty[]{this.factory.getBorderTopStyle(),
                this.factory.getBorderRightStyle(), this.factory.getBorderBottomStyle(),
                this.factory.getBorderLeftStyle()};
    }
}
