package com.zaldavan.style;

/**
 * The grayscl image effect: turns the image to gray levels. It has no parameters.
 */
class GrayscaleEffect extends DmlEffect
{
	@Override
	int getType()
	{
		return 13;
	}

	@Override
	public int hashCode()
	{
		return getType();
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof GrayscaleEffect;
	}
}
