/*
 * Style property with id 15 holding a fill character, a gap and padding. The setters pass false
 * only for U+23DF, 1 and 0 respectively.
 */
package com.zaldavan.style;

class SpacingProperty extends StyleProperties2
{
	@Override
	int getStyleId()
	{
		return 15;
	}

	char getFill()
	{
		return ((Character)getOrDefault(15280)).charValue();
	}

	void setFill(char c)
	{
		setOrRemove(15280, Character.valueOf(c), c != '\u23df');
	}

	int getGap()
	{
		return ((Integer)getOrDefault(15290)).intValue();
	}

	void setGap(int value)
	{
		setOrRemove(15290, Integer.valueOf(value), value != 1);
	}

	void setPadding(int px)
	{
		setOrRemove(15300, Integer.valueOf(px), px != 0);
	}
}
