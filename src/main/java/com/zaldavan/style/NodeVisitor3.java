package com.zaldavan.style;

/**
 * Visitor of block elements.
 */
public interface NodeVisitor3 {
	/**
	 * Visits the given block element.
	 * 
	 * @param block
	 *            the block element encountered
	 * @throws Exception
	 */
	public void visit(BlockElement block) throws Exception;
}
