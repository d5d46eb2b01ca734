/*
 * Length property for "border-top-width", passing the parser mode through.
 */
package com.zaldavan.style;

class BorderTopWidth extends LengthProperty {
    BorderTopWidth(int parserMode) {
        super("border-top-width", parserMode);
    }
}
