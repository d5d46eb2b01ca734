/*
 * Length property for "border-left-width", passing the parser mode through.
 */
package com.zaldavan.style;

class BorderLeftWidth extends LengthProperty {
    BorderLeftWidth(int parserMode) {
        super("border-left-width", parserMode);
    }
}
