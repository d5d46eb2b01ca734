/*
 * Border style property registered under "border-left-style".
 */
package com.zaldavan.style;

class BorderLeftStyle extends BorderStyleProperty {
    BorderLeftStyle() {
        super("border-left-style");
    }
}
