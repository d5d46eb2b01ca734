/*
 * Style property with id 6 holding start, end and fill characters plus a line visibility flag and
 * a width. The setters pass false only for '(', ')', U+2502, false and 0 respectively.
 */
package com.zaldavan.style;

class LineProperty extends StyleProperties2
{
	@Override
	int getStyleId()
	{
		return 6;
	}

	char getStartChar()
	{
		// The stored value is cast to Character, so a value of any other type under 15180 throws
		// ClassCastException.
		return ((Character)getOrDefault(15180)).charValue();
	}

	void setStartChar(char c)
	{
		setOrRemove(15180, Character.valueOf(c), c != '(');
	}

	char getEndChar()
	{
		return ((Character)getOrDefault(15190)).charValue();
	}

	void setEndChar(char c)
	{
		setOrRemove(15190, Character.valueOf(c), c != ')');
	}

	char getFillChar()
	{
		return ((Character)getOrDefault(15200)).charValue();
	}

	void setFillChar(char c)
	{
		setOrRemove(15200, Character.valueOf(c), c != '\u2502');
	}

	void setLineVisible(boolean b)
	{
		setOrRemove(15210, Boolean.valueOf(b), b);
	}

	void setLineWidth(int width)
	{
		setOrRemove(15220, Integer.valueOf(width), width != 0);
	}
}
