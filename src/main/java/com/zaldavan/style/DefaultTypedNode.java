/*
 * A ColorModifier of kind 7 whose copy is always a fresh instance.
 */
package com.zaldavan.style;

class DefaultTypedNode extends ColorModifier
{
	@Override
	public PathItem copy()
	{
		return new DefaultTypedNode();
	}
	
	@Override
	public int getKind()
	{
		return 7;
	}
}
