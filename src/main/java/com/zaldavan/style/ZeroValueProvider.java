/*
 * An IntReader that returns 0 on every call without reading anything.
 */
package com.zaldavan.style;

class ZeroValueProvider implements IntReader {

    @Override
    public int readNextInt() {
        return 0;
    }
}
