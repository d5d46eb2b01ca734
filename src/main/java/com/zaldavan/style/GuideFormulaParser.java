package com.zaldavan.style;

/**
 * Parses the text of a DrawingML shape guide formula into its formula tree.
 */
interface GuideFormulaParser
{
	/**
	 * Takes the whole formula text of one guide, as given in its fmla attribute.
	 */
	Formula parse(String formula);
}
