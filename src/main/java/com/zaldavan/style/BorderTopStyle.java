/*
 * Border style property registered under "border-top-style".
 */
package com.zaldavan.style;

class BorderTopStyle extends BorderStyleProperty {
    BorderTopStyle() {
        super("border-top-style");
    }
}
