/*
 * A font source of type 1 that holds a name and a flag, and converts them, with FontSource's id,
 * into a WordList.
 */
package com.zaldavan.style;

import imaging.IndexedCollection;
import imaging.WordList;

/**
	Represents a style token font source.
*/
public class StyleToken extends FontSource
{
	private String name;
	private boolean flag;
	
	public StyleToken(String name, boolean aFlag)
	{
		this.name = name;
		this.flag = aFlag;
	}
	
	public StyleToken(String name, boolean aFlag, int id)
	{
		super(id);
		this.name = name;
		this.flag = aFlag;
	}
	
	public String getName()
	{
		return name;
	}
	
	public boolean isFlag()
	{
		return flag;
	}
	
	@Override
	public int getSourceType()
	{
		return 1;
	}

	@Override
	IndexedCollection toNative()
	{
		// The two-argument constructor leaves the id to FontSource's default.
		return new WordList(name, flag, getId());
	}
}
