/*
 * The "border-top" side shorthand; its parts are the top border width, style and color properties
 * supplied by the FontContext.
 */
package com.zaldavan.style;

class BorderTopShorthand extends SideShorthand {
    private FontContext factory;

    BorderTopShorthand(FontContext factory) {
        super("border-top");
        this.factory = factory;
    }

    protected FilterFactory[] getParts() {
        return new FilterFactory[]{this.factory.getBorderTopWidth(),
                this.factory.getBorderTopStyle(), this.factory.getBorderTopColor()};
    }
}
