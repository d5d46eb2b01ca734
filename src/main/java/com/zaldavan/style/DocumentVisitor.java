package com.zaldavan.style;

/**
 * Visitor of DataValue and ImageResource2 elements.
 */
public interface DocumentVisitor {
	/**
	 * Visits a DataValue.
	 * 
	 * @param r
	 *            the value to visit
	 * @throws Exception
	 */
	public void visitBlock(DataValue r) throws Exception;
	/**
	 * Visits an ImageResource2.
	 * 
	 * @param c
	 *            the resource to visit
	 * @throws Exception
	 */
	public void visitRun(ImageResource2 c) throws Exception;
}
