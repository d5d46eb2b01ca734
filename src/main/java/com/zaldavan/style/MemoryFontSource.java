package com.zaldavan.style;

import imaging.ByteArrayDocument;
import imaging.IndexedCollection;

/**
	Represents a font source held in memory as the bytes of a font file.
*/
public class MemoryFontSource extends FontSource
{
	private byte[] fontData;
	
	public MemoryFontSource(byte[] fontData, int id)
	{
		super(id);
		// The array is stored without copying, so later changes to it reach this source.
		this.fontData = fontData;
	}
	
	@Override
	public int getSourceType()
	{
		return FontSourceType.MEMORY_FONT;
	}

	@Override
	IndexedCollection toNative()
	{
		return new ByteArrayDocument(fontData, getId());
	}
}
