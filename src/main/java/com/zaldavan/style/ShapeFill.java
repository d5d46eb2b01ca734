package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ColorBrush;
import imaging.Drawable3;

/**
 * Base of the DrawingML fills. The type codes are 0 blip, 1 gradient, 2 group, 3 no fill,
 * 4 pattern, 5 solid and 6 none written.
 */
abstract class ShapeFill {
	private Block owner;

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
		// Types 3 (no fill) and 6 (none written) count as empty.
		return getType() == 3 || getType() == 6;
	}

	Block getOwner() {
		return owner;
	}

	void setOwner(Block owner) {
		this.owner = owner;
	}

	/**
	 * Ties the fill to the shape it paints.
	 */
	void attach(Block shape) {
		// The owner stays null until the fill is attached.
		setOwner(shape);
	}

	/**
	 * The fill's main color resolved without a theme (theme colors come out transparent). Fills
	 * with no color of their own (blip, none, group) are transparent.
	 */
	ArgbColor getColor() {
		return ArgbColor.TRANSPARENT;
	}

	/**
	 * Sets the main color; fills with a color override it.
	 */
	void setForeColor(ArgbColor value) {
		throw new IllegalStateException("A fill of type " + getType() + " has no color.");
	}

	/**
	 * The second color of a two-color fill; the others have none and are transparent.
	 */
	ArgbColor getBackColor() {
		return ArgbColor.TRANSPARENT;
	}

	/**
	 * Opacity of the main color, 0 (clear) to 1 (opaque).
	 */
	double getRatio() {
		// Example: alpha 128 gives 128 / 255 ≈ 0.502.
		return getColor().alpha() / 255.0;
	}

	void setRatio(double value) {
		// Rounds to the nearest alpha step, so 0.5 gives 128. This goes through setForeColor, so a
		// fill without a colour throws IllegalStateException.
		setForeColor(new ArgbColor((int)Math.round(value * 255), getColor()));
	}

	/**
	 * The image bytes of a picture fill; other fills have no image.
	 */
	byte[] getPayload() throws Exception {
		return null;
	}
}
