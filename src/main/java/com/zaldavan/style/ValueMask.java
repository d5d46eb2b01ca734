/*
 * XOR with one fixed constant, so unmask(mask(x)) returns x.
 */
package com.zaldavan.style;

class ValueMask {
    static int mask(int value) {
        return value ^ 0x600;
    }

    static int unmask(int value) {
        return value ^ 0x600;
    }
}
