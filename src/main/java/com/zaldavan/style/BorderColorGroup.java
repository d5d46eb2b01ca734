/*
 * Shorthand group over the four per-side border color properties from the shared FontContext,
 * listed top, right, bottom, left.
 */
package com.zaldavan.style;

class BorderColorGroup extends ShorthandGroup {
    private FontContext factory;

    BorderColorGroup(FontContext factory) {
        this.factory = factory;
    }

    protected ValueProperty[] getComponents() {
        return new ValueProperty[]{this.factory.getBorderTopColor(),
                this.factory.getBorderRightColor(), this.factory.getBorderBottomColor(),
                this.factory.getBorderLeftColor()};
    }
}
