package com.zaldavan.style;

/**
 * The grayscl image effect: turns the image to gray levels. It has no parameters.
 */
class GrayscaleEffect extends DmlEffect
{
	@Override
	int getKind()
	{
		return 13;
	}

	@Override
	public int hashCode()
	{
		return getKind();
	}

	@Override
	public boolean equals(Object obj)
	{
		// With no parameters every instance is equal, so the hash is the constant kind.
		return obj instanceof GrayscaleEffect;
	}
}
