/*
 * A fill of type 3 that is never empty and always resolves to transparent. Its hash is its type,
 * so all instances hash alike.
 */
package com.zaldavan.style;

class DefaultPaint extends ShapeFill
{
	@Override
	ShapeFill copy()
	{
		return new DefaultPaint();
	}

	@Override
	int getType()
	{
		return 3;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public int hashCode()
	{
		return getType();
	}

	@Override
	imaging.ArgbColor parseColorSpec(ShapeContext cx)
	{
		return imaging.ArgbColor.TRANSPARENT;
	}
}
