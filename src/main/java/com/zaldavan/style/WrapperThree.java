/*
 * A path part of type 3 that carries only a reference to its owning PathPoint, null until set.
 */
package com.zaldavan.style;

class WrapperThree implements PathPart
{
	private PathPoint owner;

	@Override
	public int getType()
	{
		return 3;
	}

	PathPoint getOwner()
	{
		return owner;
	}

	void setOwner(PathPoint val)
	{
		owner = val;
	}
}
