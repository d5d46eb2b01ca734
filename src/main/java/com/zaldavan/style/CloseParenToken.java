/*
 * Represents a closing parenthesis as a one-character punctuation token.
 */
package com.zaldavan.style;

class CloseParenToken extends SingleCharToken
{
	CloseParenToken()
	{
		super(TokenCategory.PUNCTUATION, ')', 3);
	}
}
