package com.zaldavan.style;

/**
 * Visitor of WriterSettings tokens.
 */
public interface TokenVisitor2 {
	/**
	 * Performs operations with the given WriterSettings token.
	 * @param token the token to process
	 * @throws Exception
	 */
	public void visit(WriterSettings token) throws Exception;
}
