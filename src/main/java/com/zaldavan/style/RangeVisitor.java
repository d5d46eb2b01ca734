package com.zaldavan.style;

/**
 * Receives each node that a field range inserts in place of its old content.
 */
interface RangeVisitor {
    void visit(LayoutElement element) throws Exception;
}
