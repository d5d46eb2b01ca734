/*
 * The "border-right" side shorthand; its parts are the right border width, style and color
 * properties supplied by the FontContext.
 */
package com.zaldavan.style;

class BorderRightShorthand extends SideShorthand {
    private FontContext factory;

    BorderRightShorthand(FontContext factory) {
        super("border-right");
        this.factory = factory;
    }

    protected FilterFactory[] getParts() {
        return new FilterFactory[]{this.factory.getBorderRightWidth(),
                this.factory.getBorderRightStyle(), this.factory.getBorderRightColor()};
    }
}
