/*
 * Color property bound to the "border-top-color" name.
 */
package com.zaldavan.style;

class BorderTopColor extends ColorProperty2 {
    BorderTopColor() {
        super("border-top-color");
    }
}
