/*
 * Border style property registered under "border-right-style".
 */
package com.zaldavan.style;

class BorderRightStyle extends BorderStyleProperty {
    BorderRightStyle() {
        super("border-right-style");
    }
}
