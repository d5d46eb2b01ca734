/*
 * The "border" shorthand, parsed as an unordered group of three parts from the FontContext:
 * getEdge, getInheritance and getExplicit.
 */
package com.zaldavan.style;

class BorderShorthand extends UnorderedGroupParser {
    private FontContext factory;

    BorderShorthand(FontContext factory) {
        super("border", false);
        this.factory = factory;
    }

    protected FilterFactory[] getParts() {
        return new FilterFactory[]{this.factory.getEdge(),
                this.factory.getInheritance(), this.factory.getExplicit()};
    }
}
