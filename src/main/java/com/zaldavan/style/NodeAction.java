package com.zaldavan.style;

/**
 * Work that a compiled node holds back until the tree is applied.
 */
interface NodeAction {
    void perform();
}
