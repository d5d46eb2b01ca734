/*
 * Represents a period as a one-character punctuation token.
 */
package com.zaldavan.style;

class PeriodToken extends SingleCharToken
{
	PeriodToken()
	{
		super(TokenCategory.PUNCTUATION, '.', 3);
	}
}
