package com.zaldavan.style;

/**
 * A node that carries an int id which is renumbered when the node is copied into another document.
 */
interface NumberingRef {
    int getOrdinal();

    /**
     * Used to give the node its new id when it is copied into another document.
     */
    void setOrdinal(int value);
}
