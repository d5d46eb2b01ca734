package com.zaldavan.style;

/**
 * Handler of strings.
 */
public interface StringHandler {
	/**
	 * Applies the handler to the given string.
	 *
	 * @param t the string to handle
	 * @throws Exception
	 */
	public void handle(String t) throws Exception;
}
