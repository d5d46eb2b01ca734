/*
 * A model id wrapping a ByteEncoder. Equality, hash and text all delegate to that key, so it must
 * be non-null.
 */
package com.zaldavan.style;

class ObjectKey extends ModelId
{
	private imaging.ByteEncoder key;

	ObjectKey(imaging.ByteEncoder key)
	{
		this.key = key;
	}

	protected boolean matchesKey(ObjectKey other)
	{
		return key.equals(other.key);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (imaging.ObjectUtils.isSameReference(null, obj))
			return false;
		if (imaging.ObjectUtils.isSameReference(this, obj))
			return true;
		// Exact class match means a subclass instance never equals an ObjectKey.
		if (obj.getClass() != ObjectKey.class)
			return false;
		return matchesKey((ObjectKey)obj);
	}

	@Override
	public int hashCode()
	{
		return key.hashCode();
	}

	@Override
	public String toString()
	{
		return key.toString();
	}
}
