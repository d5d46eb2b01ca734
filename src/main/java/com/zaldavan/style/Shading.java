package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * The shading of a cell or paragraph layout: a pattern drawn in a colour over a fill colour. Both
 * colours are automatic (transparent) and the pattern is clear (0) until set; a frozen value is
 * hashed at once and cannot change.
 */
class Shading extends CachedValue {
	private ArgbColor fill = ArgbColor.TRANSPARENT;
	private ArgbColor color = ArgbColor.TRANSPARENT;
	private int width;

	Shading(StyleOwner owner, boolean frozen) {
		super(owner);
		if (frozen)
			hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(sameKind(obj)))
			return false;

		Shading other = (Shading) obj;
		// This must compare the same three fields updateHash mixes, or equal values could hash
		// differently.
		return ArgbColor.sameColor(fill, other.fill) && ArgbColor.sameColor(color, other.color) && width == other.width;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected void updateHash() {
		mixIn(fill);
		mixIn(color);
		mixInt(width);
	}

	/** The colour under the pattern. */
	ArgbColor getFill() {
		return fill;
	}

	void setFill(ArgbColor value) {
		checkMutable();
		fill = value;
	}

	/** The colour of the pattern. */
	ArgbColor getColor() {
		return color;
	}

	void setColor(ArgbColor value) {
		checkMutable();
		color = value;
	}

	/** The pattern: clear (0), solid or a percentage or hatch kind. */
	int getWidth() {
		return width;
	}

	void setWidth(int value) {
		checkMutable();
		width = value;
	}

	/** Clear pattern on automatic colours: nothing to draw. */
	boolean isDefault() {
		return width == 0 && fill.isTransparent() && color.isTransparent();
	}

	static Shading copy(Shading value) {
		// The copy is created unfrozen and shares the source's owner; the same colour objects are
		// assigned to it.
		Shading temp = new Shading(value.owner, false);
		temp.setFill(value.getFill());
		temp.setColor(value.getColor());
		temp.setWidth(value.getWidth());
		return temp;
	}
}
