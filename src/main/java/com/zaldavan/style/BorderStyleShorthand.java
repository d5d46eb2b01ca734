/*
 * The "border-style" box shorthand; its parts are the four side style properties from the
 * FontContext, in top, right, bottom, left order.
 */
package com.zaldavan.style;

class BorderStyleShorthand extends BoxShorthand {
    private FontContext factory;

    BorderStyleShorthand(FontContext factory) {
        super("border-style");
        this.factory = factory;
    }

    protected FilterFactory[] getParts() {
        return new FilterFactory[]{this.factory.getBorderTopStyle(),
                this.factory.getBorderRightStyle(), this.factory.getBorderBottomStyle(),
                this.factory.getBorderLeftStyle()};
    }
}
