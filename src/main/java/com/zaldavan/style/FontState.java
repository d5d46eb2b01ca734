package com.zaldavan.style;

/**
 * What an open layout box has already written of the CSS font defaults ("normal" weight, style,
 * variant and spacing, no text-transform, the default colour), so that each is written once until
 * a run sets another value.
 */
class FontState {
	/**
	 * All flags are false for a new box, so the first run writes every default.
	 */
	boolean weightNormalSet;
	boolean styleNormalSet;
	boolean variantNormalSet;
	boolean transformNoneSet;
	boolean spacingNormalSet;
	boolean colorDefaultSet;
}
