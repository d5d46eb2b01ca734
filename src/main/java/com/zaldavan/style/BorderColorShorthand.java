/*
 * The "border-color" box shorthand; its parts are the four side color properties from the
 * FontContext, in top, right, bottom, left order.
 */
package com.zaldavan.style;

class BorderColorShorthand extends BoxShorthand {
    private FontContext factory;

    BorderColorShorthand(FontContext factory) {
        super("border-color");
        this.factory = factory;
    }

    protected FilterFactory[] getParts() {
        return new FilterFactory[]{this.factory.getBorderTopColor(),
                this.factory.getBorderRightColor(), this.factory.getBorderBottomColor(),
                this.factory.getBorderLeftColor()};
    }
}
