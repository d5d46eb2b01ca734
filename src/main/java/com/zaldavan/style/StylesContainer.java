/*
 * Holds a SizeInfo and a DefaultStyleRegistry, each made once and returned by its getter.
 */
package com.zaldavan.style;

class StylesContainer
{
	private SizeInfo styles = new SizeInfo();
	private DefaultStyleRegistry defaults = new DefaultStyleRegistry();

	SizeInfo getHorizontalMargins()
	{
		return this.styles;
	}

	DefaultStyleRegistry getVerticalMargins()
	{
		return this.defaults;
	}
}
