/*
 * Length property for "border-right-width", passing the parser mode through.
 */
package com.zaldavan.style;

class BorderRightWidth extends LengthProperty {
    BorderRightWidth(int parserMode) {
        super("border-right-width", parserMode);
    }
}
