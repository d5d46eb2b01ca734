/*
 * The "border-left" side shorthand; its parts are the left border width, style and color
 * properties supplied by the FontContext.
 */
package com.zaldavan.style;

class BorderLeftShorthand extends SideShorthand {
    private FontContext factory;

    BorderLeftShorthand(FontContext factory) {
        super("border-left");
        this.factory = factory;
    }

    protected FilterFactory[] getParts() {
        return new FilterFactory[]{this.factory.getBorderLeftWidth(),
                this.factory.getBorderLeftStyle(), this.factory.getBorderLeftColor()};
    }
}
