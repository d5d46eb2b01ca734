/*
 * Lays out a radical as three boxes added in the order argument, body and degree. Style id 7
 * children go to argument, style id 8 children go to degree, and any other child throws. Layout
 * first lays out all three boxes, then builds the sign's path in the body box from the font's
 * width for '√' and the degree's height. It then shrinks and halves the argument box when it has
 * width, offsets the degree by half its height, and runs the inherited layout over the adjusted
 * boxes.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.ColorBrush;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.FontFactory;
import imaging.FontSettings;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Pen;

class RadicalElement extends LayoutBox {
	private LayoutBox argument;
	private LayoutBox degree;
	private LayoutBox body;

	RadicalElement(Paragraph source) {
		super(source);

		argument = new LayoutBox(source);
		degree = new LayoutBox(source, false);
		body = new LayoutBox(source);

		super.addChild(argument);
		super.addChild(body);
		super.addChild(degree);
	}

	@Override
	void addChild(LayoutBox child) {
		switch (child.getSource().getProperties().getStyleId()) {

		case 7:
			argument.addChild(child);
			break;

		case 8:
			degree.addChild(child);
			break;

		default:
			throw new IllegalArgumentException(
					"Cannot add child of this type to the Radical element. Only Argument and Degree parts are allowed.");
		}
	}

	@Override
	void layoutChildren() throws Exception {
		argument.ensureLayout();
		degree.ensureLayout();
		body.ensureLayout();

		// Must follow degree.ensureLayout, because the sign is sized from the degree's width and
		// height.
		pickVariant();

		if (argument.bounds.getWidth() > 0.0F) {
			Bounds bounds = argument.bounds;

			// Example: a box 40 wide at font size 12 becomes 34 wide before the half scale.
			float adjustedX = bounds.getWidth()
					- getSettings().getFontSize() / 2.0F;
			argument.bounds = new Bounds(bounds.getX(), bounds.getY(), adjustedX,
					bounds.getHeight());
			argument.setOffset(argument.bounds.getHeight());

			argument.scale(0.5F, 0.5F);
		}

		degree.setOffset(degree.bounds.getHeight() / 2.0F);

		super.layoutChildren();
	}

	// Draws the radical sign into the body box.
	private void pickVariant() {
		FontSettings radicalFont = FontFactory.getInstance().getFont(
			getFontName(), getSettings().getFontSize(), 0);
		long metrics = radicalFont
				.measure(Character.toString('√'));

		// Example: font size 12 gives a stroke of 0.4, and a degree 10 high gives a topY of 11.
		float strokeWidth = getSettings().getFontSize() / 30.0F;
		float topY = degree.bounds.getHeight() * 1.1F;

		// With W the measured sign width and D the degree width, the path passes through (D + W,
		// 0), (W, 0), (0.6 W, topY), (0.2 W, topY minus half a line height) and (0, topY minus 0.4
		// line heights).
		long startPoint = PackedPointF.pack(degree.bounds.getWidth()
				+ FloatPairBits.lowFloat(metrics), 0.0F);
		long lastPoint = PackedPointF.pack(FloatPairBits
				.lowFloat(metrics), 0.0F);
		long middlePoint = PackedPointF.pack(FloatPairBits
				.lowFloat(metrics) * 0.6F, topY);
		long topPoint = PackedPointF.pack(FloatPairBits
				.lowFloat(metrics) * 0.2F, topY - radicalFont
				.getLineHeight() / 2.0F);
		long topPoint2 = PackedPointF.pack(0.0F, topY - radicalFont.getLineHeight()
				* 0.8F / 2.0F);

		Path radical = new Path();
		radical.setPen(new Pen(new ColorBrush(getColor()), strokeWidth));

		PathStartOp line0 = PathStartOp.fromLine(startPoint, lastPoint);
		PathStartOp line1 = PathStartOp.fromLine(lastPoint, middlePoint);
		PathStartOp line2 = PathStartOp.fromLine(middlePoint, topPoint);
		PathStartOp line3 = PathStartOp.fromLine(topPoint, topPoint2);

		radical.add((Drawable) line0);
		radical.add((Drawable) line1);
		radical.add((Drawable) line2);
		radical.add((Drawable) line3);

		Path path = new Path();
		// A copy of the third segment is drawn again at twice the stroke width, so that part of
		// the sign renders heavier.
		path.setPen(new Pen(new ColorBrush(getColor()), strokeWidth * 2.0F));
		path.add((Drawable) line2.copy());

		body.getContent().add((Drawable) radical);
		body.getContent().add((Drawable) path);

		// The body keeps its position but takes the sign's measured width and topY as its size.
		body.bounds = new Bounds(body.bounds.getX(), body.bounds.getY(),
			FloatPairBits.lowFloat(metrics), topY);
	}
}
