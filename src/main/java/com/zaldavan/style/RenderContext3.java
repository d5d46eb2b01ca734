package com.zaldavan.style;

import imaging.Paint2;

/**
 * Access to the style sheet, style context and resolver; createElement and getStream may throw.
 */
interface RenderContext3
{
	Paint2 getBox();
	FontResolver getStyleSheet();
	FontTable createElement() throws Exception;
	StyleContext2 getStyleContext();
	ShadowRenderer getResolver();
	Document2 getStream() throws Exception;
}
