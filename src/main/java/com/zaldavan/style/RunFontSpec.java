package com.zaldavan.style;

import imaging.NullableDouble;

/**
 * The font a run asks for: its font table entry, size in points and AWT style flags. A value: two
 * specs with the same family name, size and style are equal (FontResolver caches fonts by it).
 */
final class RunFontSpec {
	private final FontFace fontFamily;
	private final NullableDouble size;
	private final int style;

	RunFontSpec(FontFace fontFamily, NullableDouble size, int style) {
		this.fontFamily = fontFamily;
		this.size = size;
		this.style = style;
	}

	FontFace getFontFamily() {
		return fontFamily;
	}

	NullableDouble getSize() {
		return size;
	}

	int getStyle() {
		return style;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof RunFontSpec))
			return false;
		RunFontSpec other = (RunFontSpec) obj;
		// Family is matched by name only, so two FontFace objects with one name are equal.
		// Double.compare makes NaN equal to NaN and 0.0 unlike -0.0.
		return style == other.style
				&& fontFamily.getName().equals(other.fontFamily.getName())
				&& size.isPresent() == other.size.isPresent()
				&& Double.compare(size.getRawValue(), other.size.getRawValue()) == 0;
	}

	@Override
	public int hashCode() {
		// Built from the same three parts as equals, so equal specs hash alike.
		return (fontFamily.getName().hashCode() * 31 + Double.hashCode(size.getRawValue())) * 31 + style;
	}
}
