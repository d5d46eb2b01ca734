package com.zaldavan.style;

/**
 * A resolver that a field range is compiled with (TreeCompiler.compile) and that receives each
 * node the range inserts in place of its old content.
 */
abstract class RangeVisitor extends IndexResolver {
    /**
     * A failure here is thrown on to the code that hands out the nodes.
     */
    abstract void visit(LayoutElement element) throws Exception;
}
