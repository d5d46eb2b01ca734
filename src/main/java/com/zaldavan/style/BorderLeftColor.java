/*
 * Color property bound to the "border-left-color" name.
 */
package com.zaldavan.style;

class BorderLeftColor extends ColorProperty2 {
    BorderLeftColor() {
        super("border-left-color");
    }
}
