/*
 * Contract yielding a root BoxFactory, an emptiness flag and a GradientBase built from bounds.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.GradientBase;

interface BoxFactory
{
	BoxFactory getRoot();
	GradientBase createBox(Bounds pageSize, ShapeContext ctx, boolean setBoxFormatting);
	boolean isEmpty();
}
