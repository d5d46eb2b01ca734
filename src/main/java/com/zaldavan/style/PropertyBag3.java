/*
 * Keeps integer-keyed values in a ConfigBase and adds a ParentLink layer that exposes another
 * bag's ConfigBase. Each new bag links to the shared static defaults, which hold keys 0, 1 and 2.
 */
package com.zaldavan.style;

class PropertyBag3 implements Cloneable
{
	PropertyBag3()
	{
		// While the static defaults field is itself being built, it is still null here, so the
		// defaults bag gets a link with a null parent. getValues and copy in ParentLink both
		// handle that null.
		inherit(defaults);
	}
	void inherit(PropertyBag3 parent)
	{
		ParentLink link
			= new ParentLink(parent);

		attributes.addLayer(link);
	}
	PropertyBag3 copy()
	{
		PropertyBag3 copy
			= (PropertyBag3)cloneObject();
		
		// Replaces the cloned reference so that the copy does not share the original's ConfigBase.
		copy.attributes
			= attributes.copy();
		// done
		//
		return copy;
	}
	void put(int key, Object value)
	{
		attributes.setValue(key, value);
	}
	Object get(int key)
	{
		return attributes.getValue(key);
	}
	Object getLocal(int key)
	{
		return attributes.getLocalValue(key);
	}
	int size()
	{
		return attributes.getCount();
	}
	// protected
	//
	protected Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
	// private
	//
	private class ParentLink implements Copyable, Cloneable
	{
		ParentLink(PropertyBag3 parent)
		{
			this.parent
				= parent;
		}
		@Override
		public PropertyOwner getValues()
		{
			return parent != null ? parent.attributes : null;
		}
		@Override
		public Copyable copy()
		{
			ParentLink copy
				= (ParentLink)
					cloneObject();
			
			// Copies the parent bag as well, so a copied link no longer shares its parent.
			if (parent != null)
				copy.parent
					= parent.copy();
			// done
			//
			return copy;
		}
		protected Object cloneObject()
		{
			try
			{
				return clone();
			}
			catch(CloneNotSupportedException e)
			{
				throw new IllegalStateException(e);
			}
		}
		private PropertyBag3 parent;
	}
	private ConfigBase attributes
		= new ConfigBase();
	// variables
	//
	private static PropertyBag3 defaults
		= new PropertyBag3();
	
	static
	{
		defaults.put(
			0,
			Integer.valueOf(0)
		);
		defaults.put(
			1,
			Integer.valueOf(7)
		);
		defaults.put(
			2,
			new ShapeStyle()
		);
	}
}
