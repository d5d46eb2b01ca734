package com.zaldavan.style;

/**
 * Visitor of DataValue and ProcessingUnit elements.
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
	 * Visits an ProcessingUnit.
	 * 
	 * @param c
	 *            the resource to visit
	 * @throws Exception
	 */
	public void visitRun(ProcessingUnit c) throws Exception;
}
