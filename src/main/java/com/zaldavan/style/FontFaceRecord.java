package com.zaldavan.style;

import imaging.Font2;

/**
 * A font entry with associated character format attributes, plus extra
 * font faces stored per numbered slot.
 */
class FontFaceRecord
{
	CharacterFormat source;
	boolean bold;
	boolean italic;
	boolean underline;
	boolean strike;
	String fontName;
	String fontFamily;
	String fontStyle;
	String altName;
	boolean autoColor;
	int size;

	private FontFace slotThree;
	private FontFace slotOne;
	private FontFace slotTwo;
	private FontFace slotDefault;

	FontFaceRecord(CharacterFormat format) throws Exception
	{
		source = format;
		bold = format.isBold();
		italic = format.isItalic();
		underline = format.isUnderline();
		strike = format.isStrikethrough();
		fontName = format.getLatinFontName();
		fontFamily = format.getEastAsiaFontName();
		fontStyle = format.getComplexScriptFontName();
		altName = format.getSymbolFontName();
		autoColor = format.isAutoColor();
		size = format.getBaseSize();
		}

	/**
	 * Gets the extra face associated with a slot value.
	 * @param slot The font slot.
	 * @return The font face associated with the specified slot.
	 */
	FontFace getSlot(int slot)
	{
		switch( slot)
		{
			case 1: return slotOne;
			case 2: return slotTwo;
			case 3: return slotThree;
			default: return slotDefault;
		}
	}

	/**
	 * Associates an extra face with a slot value.
	 * @param slot The slot identifier for the specified font face.
	 * @param face The font face to associate with the slot.
	 */
	void setSlot(int slot, FontFace face)
	{
		switch( slot)
		{
			case 1: slotOne = face; break;
			case 2: slotTwo = face; break;
			case 3: slotThree = face; break;
			default: slotDefault = face;
		}
	}

	String formatText(int attr)
	{
		return PathFormatter.formatPath(attr,
		fontName, fontStyle, fontFamily, altName);
			}
}
