/*
 * Color property bound to the "border-right-color" name.
 */
package com.zaldavan.style;

class BorderRightColor extends ColorProperty2 {
    BorderRightColor() {
        super("border-right-color");
    }
}
