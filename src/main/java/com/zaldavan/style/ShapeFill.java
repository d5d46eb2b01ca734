package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ColorBrush;
import imaging.Drawable3;

/**
 * Base of the DrawingML fills. The type codes are 0 blip, 1 gradient, 2 group, 3 no fill,
 * 4 pattern, 5 solid and 6 none written.
 */
abstract class ShapeFill {
	private FillSource owner;

	abstract ShapeFill copy();

	abstract int getType();

	abstract ArgbColor parseColorSpec(ShapeContext context) throws Exception;

	/**
	 * The single color this fill stands for in the given context, e.g. for a legacy fill color.
	 */
	ArgbColor resolve(ShapeContext context) throws Exception {
		return parseColorSpec(context);
	}

	/**
	 * Fills that need more than one color override this; the default paints the resolved color.
	 */
	Drawable3 parseSpec(ShapeContext context) throws Exception {
		return new ColorBrush(parseColorSpec(context));
	}

	/**
	 * Copies this fill's colors onto the target; fills with colors override it, the others have
	 * nothing to copy.
	 */
	public void applyPaint(FillSource target) {
	}

	public boolean isEmpty() {
		return getType() == 3 || getType() == 6;
	}

	FillSource getOwner() {
		return owner;
	}

	void setOwner(FillSource owner) {
		this.owner = owner;
	}
}
