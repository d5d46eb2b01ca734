package com.zaldavan.style;

/**
 * Letter sets of the single character list labels.
 */
final class TokenKind {
	/** Lower case labels start at 'a'. */
	static final char SYMBOL = 'a';

	/**
	 * Holds a constant only and is never instantiated.
	 */
	private TokenKind() {
	}
}
