/*
 * Compares bits 0 to 7 only: 0x1234 and 0x5634 match.
 */
package com.zaldavan.style;

class LowByteUtil {
    static boolean sameLowByte(int a, int b) {
        return (a & 0xff) == (b & 0xff);
    }
}
