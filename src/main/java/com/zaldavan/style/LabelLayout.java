/*
 * Lays a label's text into a box of a given width, then wraps the result in a descriptor that may
 * also hold a filled and outlined background path. The descriptor is shifted so the text's bounds
 * start at the origin. The returned shape and size are what DataPoint reads when it measures label
 * height.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.FloatPairBits;
import imaging.Matrix;
import imaging.Path;
import imaging.TransformVisitor;


class LabelLayout {
	private Descriptor shape;

	private Bounds bounds;

	private LabelLayout(Descriptor shape, Bounds bounds) {
		this.shape = shape;
		this.bounds = bounds;
	}

	static LabelLayout empty() {
		return new LabelLayout(new Descriptor(), Bounds.EMPTY);
	}

	static LabelLayout layout(SeriesTitle textBody, SeriesGroup factory,
			ShapeStyle baseStyle, ChartValues baseValues,
			MarkerSettings baseMarkers, float dropShadowRadius,
			ChartContext chartContext, RadialPlotBase plot,
			boolean omitOutlineStyle) throws Exception {
		// Without a factory, fresh values and marker settings are used. With one, the objects the
		// factory returns receive the base settings.
		ChartValues labelValues = factory != null ? factory.getValues()
				: new ChartValues();
		labelValues.copyFrom(baseValues);
		MarkerSettings labelMarkers = factory != null ? factory.getSeries()
				.getShape3d() : new MarkerSettings();
		labelMarkers.setBaseStyle(baseMarkers);
		// A body with ref type 0 is rebuilt from its plain text and laid out again, so the
		// recursion ends only when createFormat yields a different ref type.
		if (textBody.getRefType() == 0) {
			return layout(TextMetrics.createFormat(textBody.getText()), factory, baseStyle,
					baseValues, baseMarkers, dropShadowRadius, chartContext,
					plot, omitOutlineStyle);
		}
		// The box width is the dropShadowRadius argument, which DataPoint fills with its computed
		// label width. The height is the high float packed in the context size.
		Bounds container = new Bounds(0.0F, 0.0F, dropShadowRadius, FloatPairBits.highFloat(chartContext.getSize()));
		TextShape shape = new TextShape();
		shape.setTextBody(textBody.getStrRef());
		if (factory != null) {
			shape.getTextBody().getProperties()
					.copyFrom(factory.getProperties());
		}
		// Wrap mode 2 is set after the factory properties are copied, so it overrides whatever
		// they carried.
		shape.getTextBody().getProperties().setWrap(2);
		for (ElementGroup p : shape.getTextBody().getSeries()) {
			  p.getShape3d().setBaseStyle(labelMarkers);
			  p.getShape3d().getDefaultRunProps().copyFrom(labelValues);
			}
		Descriptor root = LayoutBuilder.layoutContent(shape, container,
				chartContext.getDrawing().getStream());
		// Each glyph run's rotation is written into its offset before the bounds are measured.
		RotatedTextAdjuster.applyTo(root);
		TransformVisitor tv = new TransformVisitor();
		Bounds bounds = tv.computeBounds(root);
		float inflate = chartContext.getLayout().padding / 2.0F;
		// The background grows by half the layout padding on the left and on the right, and by the
		// full padding in height, with its top edge at the text's top.
		Path textBounds = Path.fromBounds(new Bounds(bounds.getX() - inflate, bounds
				.getY(), bounds.getWidth() + 2.0F * inflate, bounds.getHeight()
				+ inflate * 2.0F));
		textBounds.setBrush(TextMetrics.buildFillStyle(baseStyle, plot, 0, textBounds));
		textBounds.setPen(TextMetrics.buildLineStyle(omitOutlineStyle ? baseStyle
				: new ShapeStyle(), plot, 0));
		Descriptor descriptor = new Descriptor();
		// The background path is kept only when it has some formatting.
		if (TextMetrics.hasFormatting(textBounds))
			descriptor.add(textBounds);
		descriptor.add(root);
		descriptor.setTransform(new Matrix());
		// For example, text bounds at (10, 5) get a translation of (-10, -5), matching the
		// returned bounds at (0, 0).
		descriptor.getTransform().translate(-bounds.getX(), -bounds.getY());
		// The reported size is the text's own, without the background's extra padding.
		return new LabelLayout(descriptor, new Bounds(0.0F, 0.0F, bounds.getWidth(), bounds.getHeight()));
	}

	boolean isEmpty() {
		return this.bounds.isEmpty();
	}

	Descriptor getShape() {
		return this.shape;
	}

	Bounds getBounds() {
		return this.bounds;
	}
}
