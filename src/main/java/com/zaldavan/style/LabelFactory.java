package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.Matrix;
import imaging.TransformVisitor;

/**
 * A chart legend entry or series row header: the key that the series draws, if any, with the
 * laid-out label text after it, both centred on the taller of the two. The size is the packed
 * width and height of the whole.
 */
class LabelFactory {
	private final Descriptor shape;
	private final long size;

	private LabelFactory(Descriptor shape, long size) {
		this.shape = shape;
		this.size = size;
	}

	/**
	 * Lays the text out in the given text properties and frame style, at most width wide less the
	 * key and the padding after it. The grid layout of the legend places the entries themselves.
	 */
	static LabelFactory create(String text, SeriesGroup textProps, ShapeStyle style, AxisGrid layout,
			Drawable key, float padding, float width, ChartContext context) throws Exception {
		// A null key takes no room: empty bounds and zero indent, and only the label goes into the
		// shape.
		Bounds keyBounds = key == null ? Bounds.EMPTY : new TransformVisitor().computeBounds(key);
		float indent = key == null ? 0f : keyBounds.getWidth() + padding;
		// The text width is floored at 0, so a key wider than width leaves the label no room
		// instead of a negative width.
		LabelLayout label = LabelLayout.layout(TextMetrics.createFormat(text), textProps, style,
				context.getLayout().getChartArea().getValues(), context.getLayout().getChartArea().getMarkers(),
				Math.max(width - indent, 0f), context, context.getLayout().getPlot(), false);
		float height = Math.max(label.getBounds().getHeight(), keyBounds.getHeight());
		Descriptor shape = new Descriptor();
		if (key != null) {
			Descriptor cell = new Descriptor();
			cell.setTransform(new Matrix());
			// Moves the key's left edge to 0 and centres it in the height. For height 20, a key 10
			// high at y 2 moves down 3.
			cell.getTransform().translate(-keyBounds.getX(), (height - keyBounds.getHeight()) / 2f - keyBounds.getY());
			cell.add(key);
			shape.add(cell);
		}
		label.getShape().getTransform().translate(indent, (height - label.getBounds().getHeight()) / 2f);
		shape.add(label.getShape());
		// A key 12 wide, padding 4 and a label 50 wide give indent 16 and width 66.
		return new LabelFactory(shape, FloatPairBits.packFloats(indent + label.getBounds().getWidth(), height));
	}

	Descriptor getShape() {
		return shape;
	}

	/** The packed width (low) and height (high). */
	long getSize() {
		return size;
	}
}
