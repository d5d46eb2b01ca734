/*
 * Holds two one-character strings, an opening parenthesis and a backspace, as shared static
 * fields.
 */
package com.zaldavan.style;

class DelimiterChars
{
	static String openParen = Character.toString('(');
	static String backspace = Character.toString('\b');
}
