package com.zaldavan.style;

class IntKey extends ModelId
{
	private int value;

	IntKey(int value)
	{
		this.value = value;
	}

	protected boolean matchesValue(IntKey other)
	{
		return value == other.value;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (imaging.ObjectUtil.isSameReference(null, obj))
			return false;
		if (imaging.ObjectUtil.isSameReference(this, obj))
			return true;
		// An exact class match is required, so a subclass never equals an IntKey, even with the
		// same value.
		if (obj.getClass() != IntKey.class)
			return false;
		return matchesValue((IntKey)obj);
	}

	@Override
	public int hashCode()
	{
		// The value itself serves as the hash, consistent with equals.
		return value;
	}

	@Override
	public String toString()
	{
		return imaging.NumberFormat2.intToString(value);
	}
}
