/*
 * Shorthand group over the four per-side border width properties from the shared FontContext,
 * listed top, right, bottom, left.
 */
package com.zaldavan.style;

class BorderWidthGroup extends ShorthandGroup {
    private FontContext factory;

    BorderWidthGroup(FontContext factory) {
        this.factory = factory;
    }

    protected ValueProperty[] getComponents() {
        return new ValueProperty[]{this.factory.getBorderTopWidth(),
                this.factory.getBorderRightWidth(), this.factory.getBorderBottomWidth(),
                this.factory.getBorderLeftWidth()};
    }
}
