/*
 * Single-method contract that turns a RenderRequest into a Drawable and may throw.
 */
package com.zaldavan.style;

import imaging.Drawable;

interface BuilderContract
{
	Drawable resolve(RenderRequest context) throws Exception;
}
