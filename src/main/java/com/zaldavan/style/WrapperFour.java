/*
 * A path part of type 4 that carries only a reference to its owning PathPoint, null until set.
 */
package com.zaldavan.style;

class WrapperFour implements PathPart
{
	private PathPoint owner;

	@Override
	public int getType() {
		return 4;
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
