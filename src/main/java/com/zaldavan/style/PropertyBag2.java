/*
 * Holds properties keyed by int ids in a DictStore, with setFlag storing booleans and getValue
 * reading any entry back.
 */
package com.zaldavan.style;

class PropertyBag2 implements Cloneable
{
	private imaging.DictStore properties;

	PropertyBag2() {
		properties = new imaging.DictStore();
	}

	PropertyBag2 copy()
	{
		// clone() here is Object's shallow copy, so the copy shares the same DictStore and a later
		// setFlag on either shows in both.
		return (PropertyBag2) this.cloneObject();
	}

	void setFlag(int propId, boolean val)
	{
		properties.put(propId, val);
	}

	Object getValue(int propId)
	{
		return properties.get(propId);
	}

	int size()
	{
		return properties.size();
	}

	protected Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
