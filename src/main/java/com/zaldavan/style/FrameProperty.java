/*
 * Style property with id 22 whose setters store booleans under keys 15310 through 15450 via
 * setOrRemove.
 */
package com.zaldavan.style;

class FrameProperty extends StyleProperties2
{
	@Override
	int getStyleId()
	{
		return 22;
	}

	void setFramed(boolean b)
	{
		// The last argument here is !b, the reverse of every other setter in this class.
		setOrRemove(15310, Boolean.valueOf(b), !b);
	}

	void setBordered(boolean b)
	{
		setOrRemove(15320, Boolean.valueOf(b), b);
	}

	void setShaded(boolean b)
	{
		setOrRemove(15330, Boolean.valueOf(b), b);
	}

	void setFilled(boolean b)
	{
		setOrRemove(15340, Boolean.valueOf(b), b);
	}

	void setOutlined(boolean b)
	{
		setOrRemove(15450, Boolean.valueOf(b), b);
	}
}
