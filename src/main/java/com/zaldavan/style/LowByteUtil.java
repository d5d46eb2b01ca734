package com.zaldavan.style;

class LowByteUtil {
    /**
     * Compares only the low 8 bits. For example, 0x1FF and 0x0FF match.
     */
    static boolean sameLowByte(int i, int i1) {
        return (i & 0xff) == (i1 & 0xff);
    }
}
