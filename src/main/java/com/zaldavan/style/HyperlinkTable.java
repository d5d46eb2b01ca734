package com.zaldavan.style;

/**
 * The hyperlinks of a binary document as read from its _PID_HLINKS property: the VtHyperlink
 * vector, kept as read.
 */
class HyperlinkTable {
    private final byte[] data;

    HyperlinkTable(byte[] data) {
        // Cloned so later changes to the caller's array do not alter the table.
        this.data = data.clone();
    }
}
