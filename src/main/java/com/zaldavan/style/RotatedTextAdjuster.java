/*
 * Visits a drawable tree and, for each glyph run, replaces the second float of its packed offset
 * with the run style's rotation, keeping the first.
 */
package com.zaldavan.style;

import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.GlyphRun;
import imaging.Visitor;

class RotatedTextAdjuster extends Visitor{
	static void applyTo(Drawable root)
		    throws Exception
		  {
			  root.accept(new RotatedTextAdjuster());
		  }
	
	@Override
	public void visit(GlyphRun node)
		    throws Exception
		  {
		    float rotation = node.getStyle().getRotation();

		    node.setOffsetBits(FloatPairBits.packFloats(FloatPairBits.lowFloat(node
		      .getOffsetBits()), rotation));

		    // Calling the base visit lets the traversal continue past this run.
		    super.visit(node);
		  }
}
