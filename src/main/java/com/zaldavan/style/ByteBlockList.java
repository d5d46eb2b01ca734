/*
 * A raw ArrayList whose get casts every element to ByteBlock, so any other element fails with
 * ClassCastException on read.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class ByteBlockList extends ArrayList
{
	public ByteBlock getItem(int index) 
	{
		return (ByteBlock)super.get(index);
	}

	@Override
	public Object get(int index){ return getItem(index); }
}
