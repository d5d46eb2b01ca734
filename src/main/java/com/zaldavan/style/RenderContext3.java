package com.zaldavan.style;

import imaging.Paint2;

/**
 * Access to the style sheet, style context and resolver; getTheme and getStream may throw.
 */
interface RenderContext3
{
	Paint2 getBox();
	FontResolver getStyleSheet();
	FontTable getTheme() throws Exception;
	StyleContext2 getStyleContext();
	ShadowRenderer getResolver();
	Document2 getStream() throws Exception;
}
