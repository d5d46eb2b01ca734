/*
 * Tracks a cell's state as flags that the setters keep consistent and reduces them to a level of 0
 * or 1, which resolveLevel combines with save options. Setting hidden, locked, fixed or pending to
 * true clears plain, and nothing here sets plain back to true.
 */
package com.zaldavan.style;

import imaging.NumberFormat2;

class CellContext implements Cloneable 
{
	
	private boolean plain = true;
	private boolean hidden;
	private boolean locked;
	private boolean fixed;
	private boolean pending;

	/**
	 * Without options the context alone decides, and a null context gives 0. A fixed or pending
	 * context gives 1 before the options are consulted. Otherwise the options' level wins unless
	 * they have no level set and a context exists; for example, unset options with a plain context
	 * give 0.
	 */
	static int resolveLevel(CellContext cellContext, SaveOptions opts) 
	{
		if (null == opts) 
			return (null == cellContext) ? 0 : cellContext.level();
		 
		if ((null != cellContext) && (cellContext.isFixed() || cellContext.isPending())) 
			return 1;
		 
		return !opts.isLevelSet() && (null != cellContext) ? cellContext.level() : opts.getLevel();
	}

	CellContext copy() 
	{
		return (CellContext) this.cloneObject();
	}

	/**
	 * Only a context that is still plain yields 0; any other state yields 1.
	 */
	private int level() 
	{
		if (plain) 
			return 0;
		 
		if (hidden) 
			return 1;
		
		return 1;
	}

	boolean isHidden() 
	{
		return hidden;
	}

	/**
	 * This is ignored while locked. Hiding clears locked, and setting false leaves plain
	 * unchanged.
	 */
	void setHidden(boolean value) 
	{
		if (isLocked()) 
			return;
		 
		hidden = value;
		
		if (hidden) 
		{
			plain = false;
			locked = false;
		}
	}


	boolean isLocked() 
	{
		return locked;
	}


	/**
	 * Locking clears hidden, the reverse of setHidden; setting false leaves hidden and plain as
	 * they are.
	 */
	void setLocked(boolean value) 
	{
		locked = value;
		
		if (locked) 
		{
			plain = false;
			hidden = false;
		}
	}


	boolean isFixed() 
	{
		return fixed;
	}


	/**
	 * Fixing forces hidden on without clearing locked, so both flags can be true afterwards.
	 */
	void setFixed(boolean value) 
	{
		fixed = value;
		
		if (fixed) 
		{
			hidden = true;
			plain = false;
		}
	}


	boolean isPending() 
	{
		return pending;
	}

	
	void setPending(boolean value) 
	{
		pending = value;
		
		if (pending) 
		{
			hidden = true;
			plain = false;
		}
	}


	// Keeps only the values 11, 12, 14 and 15; anything else maps to 0.
	static int classifyName(String name) 
	{
		int t = NumberFormat2.parseLegacyInt(name);
		switch (t) 
		{
			case 11:
			case 12:
			case 14:
			case 15:
			 
				return t;
			 
			default:
			 
				return 0;
		}
	}

	/**
	 * This is a shallow field copy. The catch cannot fire because the class implements Cloneable,
	 * and it only turns the checked exception into an unchecked one.
	 */
	protected Object cloneObject() 
	{
		try {
			return this.clone();
		} 
		catch (CloneNotSupportedException ex) 
		{
			throw new IllegalStateException(ex);
		}
	}
}
