package com.zaldavan.style;

class WrapperThree implements Sized
{
	private PathPoint owner;

	@Override
	public int size()
	{
		// The size is fixed at three, whatever the owner.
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
