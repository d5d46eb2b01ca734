/*
 * Draws a bubble series. For each layer and point, it turns the category and value points into a
 * canvas position and sizes a circle from the third point set. It then adds the bubble path to the
 * current element, plus a data label. Legend entries use the same bubble shape: one per point when
 * the values carry labels, else one per layer. Bubble size is relative to the largest size value
 * across all layers, found once and kept in cachedMax.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CurveSegment2;
import imaging.Drawable;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;

class BubbleRenderer extends ChartRenderer {
	private BubbleSeries bubbleSeries;
	/**
	 * NaN means not yet computed; getMaxValue fills it on first use, and nothing here resets it.
	 */
	private float cachedMax = Float.NaN;
	
	public BubbleRenderer(DataSeries2 series) {
		super(series);
		bubbleSeries = (BubbleSeries) series;
	}
	
	@Override
	protected void render(Canvas canvas, ChartContext context) throws Exception {
		getErrorBars().render(canvas, context);
		for (PathSegment segment : bubbleSeries.getLayers()) {
			for (int i = 0; i < segment.getPointCount(); i++) {
				DataPoint datapoint = segment.getCategories().getPoint(i);
				DataPoint datapoint1 = segment.resolveValues().getPoint(i);
				DataPoint datapoint2 = segment.getDataLabels().getPoint(i);
				// A point missing from any of the three sets is skipped, so it gets neither a
				// bubble nor a label.
				if (datapoint == null || datapoint1 == null || datapoint2 == null)
					continue;
				// The pair holds the packed canvas centre and the bubble diameter. The bounds
				// below are a square of that side centred on it: centre (100, 50) and size 20 give
				// (90, 40, 20, 20).
				LongFloatPair pair = new LongFloatPair(canvas.getPoint(datapoint
						.getValue(), datapoint1.getValue()), bubbleRadius(
						(PathCanvasExt) canvas, datapoint2));
				Bounds c = new Bounds(PackedPointF.getX(pair.getLongValue())
						- pair.getFloatValue() / 2F, PackedPointF.getY(pair.getLongValue())
						- pair.getFloatValue() / 2F, pair.getFloatValue(), pair.getFloatValue());
				Path path = createBubbleShape(segment.getSeriesIndex(), bubbleSeries.isBubble3D(), 
					segment.getPoints().getPage(i), c, context);
				context.peekElement().add((Drawable) path);
				addLabel(DataLabel.create(getRenderState(), i, segment, pair));
			}
		}
		TrendlineBuilder.apply(bubbleSeries, canvas, context);
	}
	
	@Override
	protected void renderStrokes(ItemLayout layout, ChartContext context) throws Exception {
		// Only the first layer decides. With labelled values, one legend item is added per label,
		// drawn with that label's point format.
		PathSegment segment = bubbleSeries.getLayers().get(0);
		if (segment.getValues().hasLabels()) {
			String[] as = getLabels(bubbleSeries, segment);
			for (int i = 0; i < as.length; i++) {
				layout.addItem(BubbleRenderer
					.createBubbleShape(segment.getSeriesIndex(), bubbleSeries.isBubble3D(), segment.getPoints()
						.getPage(i), layout.getLayout().getBounds(), context), as[i]);
			}

			// Per-point labels replace the per-series entries from renderFills.
			return;
		} else {
			renderFills(layout, context);
			return;
		}
	}
	
	@Override
	protected void renderFills(ItemLayout layout, ChartContext context) throws Exception {
		for (PathSegment segment : bubbleSeries.getLayers()) {
			layout.addItem(BubbleRenderer
				.createBubbleShape(segment.getSeriesIndex(), bubbleSeries.isBubble3D(), segment.getLineFormat(),
					layout.getLayout().getBounds(), context), segment.getName());
		}
	}
	
	static Path createBubbleShape(int i, boolean flag, SeriesPoint dataseriesentry,
			Bounds rect1, ChartContext context) throws Exception {
		Path path = new Path();
		CurveSegment2 p = new CurveSegment2(rect1);
		PathStartOp pathstartop = new PathStartOp();
		pathstartop.add(p);
		path.add((Drawable) pathstartop);
		TextMetrics.applyLabelStyle(path, dataseriesentry, context
			.getLayout().getPrimaryAxis(), i);
		// The circle fill is used when the series is 3D or the point entry reports isSet().
		if (flag || dataseriesentry.isSet())
			path.setFill(GeoPathRenderer.buildCircleShape(path.getFill(), rect1));
		return path;
	}
	
	/**
	 * The base radius is one eighth of the smaller plot side. A non-zero size mode grows it
	 * linearly with value/max; otherwise it grows with the square root, so area follows value. The
	 * result is doubled and scaled by the ratio percent. Example: a 400x320 plot gives 40; value
	 * 25 of max 100 gives sqrt(1600*0.25) = 20, and ratio 100 gives 40. If every size value is 0,
	 * the max is 0 and the division yields NaN.
	 */
	float bubbleRadius(PathCanvasExt pathcanvasext,
			DataPoint dataseriesvalue) {
		float f = Math.min(pathcanvasext.getPlotWidth(), pathcanvasext
				.getPlotHeight()) / 8F;
		float f1 = bubbleSeries.getSizeRepresents() != 0 ? f
				* dataseriesvalue.getValue() / getMaxValue()
				: (float) Math.sqrt((double)((f * f * dataseriesvalue.getValue()) / getMaxValue()));
		return (2.0F * f1 * (float) bubbleSeries.getSizeRatio()) / 100F;
	}
	
	/**
	 * Starts at 0, so negative size values never lower the maximum, and a series with no size
	 * values leaves it at 0.
	 */
	private void computeMinMax() {
		cachedMax = 0.0F;
		for (PathSegment segment : bubbleSeries.getLayers()) {
			for (int i = 0; i < segment.getPointCount(); i++) {				
				DataPoint value = segment.getDataLabels().getPoint(i);
				if (value != null)
					cachedMax = Math.max(cachedMax, value.getValue());
			}
		}
	}
	
	private float getMaxValue() {
		if (Float.isNaN(cachedMax))
			computeMinMax();
		return cachedMax;
	}
}
