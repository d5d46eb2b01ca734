package com.zaldavan.style;

import java.awt.Font;

/**
 * Gives the JRE font for a run's font name, size and style, resolving theme font references.
 */
interface FontResolver
{
	/**
	 * Theme font references in the spec are resolved before a face is chosen.
	 */
	Font getFont(RunFontSpec spec);
}
