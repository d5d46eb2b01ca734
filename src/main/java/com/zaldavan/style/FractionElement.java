/*
 * Lays out a fraction as a box that holds a base box and a bar box, and the bar box stacks the
 * denominator box and then the numerator box. Children are routed to the numerator, denominator or
 * base by style id. Layout offsets the bar against the denominator's height and shrinks it to
 * three quarters when no enclosing paragraph is itself a numerator or denominator. It then fits
 * this box's height to both parts.
 */
package com.zaldavan.style;

class FractionElement extends LayoutBox {
	private LayoutBox baseArgument;
	private MatrixBox fractionBar;
	private LayoutBox numerator;
	private LayoutBox denominator;

	FractionElement(Paragraph source) {
		// Style id 26 selects the skewed order, in which the bar box comes before the base box.
		this(source, source.getProperties().getStyleId() == 26);
	}

	FractionElement(Paragraph source, boolean isSkewed) {
		super(source);

		baseArgument = new LayoutBox(source);
		fractionBar = new MatrixBox(source);
		numerator = new LayoutBox(source);
		denominator = new LayoutBox(source);

		fractionBar.addChild(denominator);
		fractionBar.addChild(numerator);

		if (isSkewed) {
			super.addChild(fractionBar);
			super.addChild(baseArgument);
		} else {
			super.addChild(baseArgument);
			super.addChild(fractionBar);
		}
	}

	@Override
	void addChild(LayoutBox child) {
		switch (child.getSource().getProperties().getStyleId()) {
		case 24:
			numerator.addChild(child);
			break;

		case 25:
			denominator.addChild(child);
			break;

		default:
			baseArgument.addChild(child);
		}
	}

	@Override
	void layoutChildren() throws Exception {
		fractionBar.ensureLayout();
		// Example: a denominator 20 high whose font descent is 4 gives an offset of 18.
		fractionBar.setOffset(denominator.bounds.getHeight()
				- denominator.getFont().getDescent() / 2.0F);

		if (pickVariant()) {
			fractionBar.scale(0.75F, 0.75F);
		}

		baseArgument.ensureLayout();

		adjustHeight(fractionBar);
		adjustHeight(baseArgument);
	}

	private boolean pickVariant() {
		Paragraph current = getSource();

		// Climbs only through parents of node type 33, and the first parent of any other type ends
		// the search with true.
		while (current.getParent() != null
				&& current.getParent().getNodeType() == 33) {
			Paragraph parent = (Paragraph) current.getParent();

			if (parent.getProperties().getStyleId() == 24
					|| parent.getProperties().getStyleId() == 25) {
				return false;
			}

			current = parent;
		}

		return true;
	}
}
