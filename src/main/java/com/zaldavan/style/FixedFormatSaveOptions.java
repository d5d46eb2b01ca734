package com.zaldavan.style;

/**
 * Represents save options for the fixed page formats. 
 */
public class FixedFormatSaveOptions extends ExportSource
{
	@Override
	public int getSaveFormat()
	{
		return 31;
	}

	/**
	 * This options type only accepts format 31; other values throw and the format never changes.
	 */
	@Override
	public void setSaveFormat(int saveFormat)
	{
		if (saveFormat != 31)
			throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
	}
}
