package com.zaldavan.style;

import imaging.IndexedCollection;
import imaging.SystemFontLoader;

/**
	Represents the fonts installed on the system.
*/
public class SystemFontSource extends FontSource
{
	public SystemFontSource(int id)
	{
		super(id);
	}
	
	@Override
	public int getSourceType()
	{
		return FontSourceType.SYSTEM_FONTS;
	}

	@Override
	IndexedCollection toNative()
	{
		return new SystemFontLoader(getId());
	}
}
