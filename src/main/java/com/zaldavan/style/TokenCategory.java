package com.zaldavan.style;

/**
 * Letter sets of the single character list labels.
 */
final class TokenCategory {
	/** Upper case labels start at 'A'. */
	static final char PUNCTUATION = 'A';

	/**
	 * Holds a constant only and is never instantiated.
	 */
	private TokenCategory() {
	}
}
