/*
 * Holds one plane's series groups in insertion order and its axes keyed by id, and readies the
 * axes before drawing. Adding a group or an axis points it back at this container. layoutChildren
 * gives every axis the chart model, then for each stacking group sets its two axes' data range and
 * feeds each layer's categories, values and trendlines into their tick sources. With two or more
 * groups it ends by replacing auto-minimum axes with copies of a fixed-minimum axis of the same
 * orientation.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Cast;
import imaging.DictStore;
import imaging.ListUtils;
import imaging.MathUtil;
import java.util.ArrayList;
import java.util.Iterator;

class LayoutContainer implements Cloneable {

	private PlaneHost parentRef;
	private ArrayList children;
	private DictStore indexMap;
	private RenderFlags extraStyle;
	private PlotArea styleRef;
	private ShapeStyle styleHolder;

	LayoutContainer(PlaneHost chart) {
		children = new ArrayList();
		indexMap = new DictStore();
		parentRef = chart;
	}

	void setLabel(int dimension, String title) {
		parentRef.setLabel(dimension, title);
	}

	void addAxis(AxisSettings axis) {
		axis.setSeriesSet(this);
		indexMap.put(axis.getId(), axis);
	}

	void addSeries(DataSeries2 set) {
		set.setChart(this);

		ListUtils.addAndGetIndex(children, set);
	}

	AxisSettings getAxis(int id) {
		return (AxisSettings) indexMap.get(id);
	}

	private void prepareAxes(ChartContext chartModel) {
		for (AxisSettings axisSettings : (Iterable<AxisSettings>) indexMap
				.values()) {
			axisSettings.setChartModel(chartModel);
		}
	}

	LayoutContainer copy() {
		LayoutContainer copy = (LayoutContainer) cloneRaw();
		// The copy starts detached and must get setParent before computeBoundsFor handles a radial
		// group, which reads the parent's plot settings.
		copy.parentRef = null;

		if (extraStyle != null) {
			copy.extraStyle = extraStyle.copy();
		}

		if (styleRef != null) {
			copy.styleRef = styleRef.copy();
		}

		if (styleHolder != null) {
			copy.styleHolder = styleHolder.copy();
		}

		// Each group is deep-copied and repointed at the copy; the axis DictStore is not
		// re-created, so both containers hold the same reference.
		if (children != null) {
			ArrayList clone = new ArrayList();
			for (Iterator it = children.iterator(); it.hasNext();) {
				DataSeries2 series = ((DataSeries2) it.next()).deepCopy();
				series.setChart(copy);
				ListUtils.addAndGetIndex(clone, series);
			}
			copy.children = clone;
		}

		return copy;
	}

	boolean hasSingleSeries() {
		if (getSeries().size() == 1) {
			return ((DataSeries2) getSeries().get(0)).isSingleValue();
		} else {
			return false;
		}
	}

	ArrayList getSeries() {
		return children;
	}

	/** Sets c:varyColors (attribute 14, which ChartXmlWriter2 writes) on every series group of the plane. */
	void setVaryColors(boolean value) {
		for (DataSeries2 series : (ArrayList<DataSeries2>) getSeries()) {
			series.getAttributes().setProperty(14, value);
		}
	}

	PlaneHost getParent() {
		return parentRef;
	}

	void setParent(PlaneHost chart) {
		parentRef = chart;
	}

	DictStore getAxes() {
		return indexMap;
	}

	RenderFlags getExtraStyle() {
		return extraStyle;
	}

	void setExtraStyle(RenderFlags extra) {
		extraStyle = extra;
	}

	PlotArea getStyleRef() {
		return styleRef;
	}

	void setStyleRef(PlotArea style) {
		styleRef = style;
	}

	/** Whether the plot area is laid out automatically: no manual layout, or one still all zero (PlotArea.isValid). */
	boolean isAutoSize() {
		return styleRef == null || styleRef.isValid();
	}

	ShapeStyle getStyleHolder() {
		if (styleHolder == null) {
			styleHolder = new ShapeStyle();
		}
		return styleHolder;
	}

	void layoutChildren(Bounds r, ChartContext chartModel) {
		prepareAxes(chartModel);

		for (DataSeries2 series : (ArrayList<DataSeries2>) getSeries()) {
			if (!series.supportsStacking()) {
				continue;
			}

			Settings2 series2d = (Settings2) series;

			Bounds r2 = computeBoundsFor(series, r, chartModel,
					series2d.secondaryAxis().isHorizontal());

			series2d.primaryAxis().setDataRange(r2);
			series2d.secondaryAxis().setDataRange(r2);

			for (PathSegment serie : series
					.getLayers()) {
				applyAxisFormat(serie.getCategories(), series2d
						.primaryAxis());

				// Categories go to the primary tick source unless they are empty or fixed and that
				// source has no points yet; once any layer has added points, later layers add
				// theirs too.
				if (!serie.getCategories().isEmptyOrFixed()
						|| series2d.primaryAxis().getTickSource().hasPoints()) {
					series2d.primaryAxis().getTickSource().addSeries(
							serie.getCategories(), serie.getPrimaryAxisData(),
							serie.getCount());
				}

				series2d.secondaryAxis().getTickSource().addSeries(
						serie.resolveValues(), serie.getSecondaryAxisData(),
						serie.getCount());

				// With a secondary-axis format, each value point that casts to ValuePoint takes
				// the format's numeric value as its scale; points the cast turns to null are left
				// alone.
				if (series2d.secondaryAxis().getFormat() != null) {
					for (int i = 0; i < serie.getCount(); i++) {
						ValuePoint c = Cast.cast(serie.getValues().getPoint(i),
								ValuePoint.class);
						if (c != null) {
							c.setScale(series2d.secondaryAxis().getFormat()
									.numericValue());
						}
					}
				}

				// The trendline line feeds the primary tick source and the aux line the secondary,
				// both without axis data.
				for (Trendline trend : (ArrayList<Trendline>) serie
						.getAttachments()) {
					series2d.primaryAxis().getTickSource().addSeries(
							trend.getTrendlineLine(), null,
							trend.getTrendlineLine().getData().getCount());
					series2d.secondaryAxis().getTickSource().addSeries(
							trend.getAuxLine(), null,
							trend.getAuxLine().getData().getCount());
				}
			}

			// Attribute 12 drives these flags: 1 sets inverted, 2 sets force-zero, and any other
			// value clears both.
			series2d.secondaryAxis().setInverted(isLeadingSeries(series));
			series2d.secondaryAxis().setForceZero(isTrailingSeries(series));
			// Snap and skip are OR-ed in, so once a group sets them they stay set for every later
			// group sharing the axis.
			series2d.secondaryAxis().setSnapTicks(
					series2d.secondaryAxis().isSnapTicks()
							| series.isRadialType());
			series2d.secondaryAxis().setSkipTicks(
					series2d.secondaryAxis().isSkipTicks()
							| series.getType() == 13);
		}

		linkAxes();
	}

	private void linkAxes() {

		if (this.getSeries().size() < 2) {
			return;
		}

		ArrayList primaryAxes = new ArrayList();
		AxisSettings master = null;

		ArrayList secondaryAxes = new ArrayList();
		AxisSettings slave = null;

		for (AxisSettings axis : (Iterable<AxisSettings>) this.getAxes()
				.values()) {

			// Auto-minimum axes are collected per orientation; a fixed-minimum axis becomes the
			// source, and if several exist the last one iterated wins.
			if (axis.isHorizontal()) {
				if (axis.isAutoMinimum()) {
					ListUtils.addAndGetIndex(secondaryAxes, axis);
				} else {
					slave = axis;
				}
			} else {
				if (axis.isAutoMinimum()) {
					ListUtils.addAndGetIndex(primaryAxes, axis);
				} else {
					master = axis;
				}
			}
		}

		if (master != null) {
			for (Iterator it = primaryAxes.iterator(); it.hasNext();) {
				AxisSettings axisSettings = (AxisSettings) it.next();
				mergeAxes(master, axisSettings);
			}
		}

		if (slave != null) {
			AxisSettings main = slave;
			for (Iterator it = secondaryAxes.iterator(); it.hasNext();) {
				AxisSettings axisSettings = (AxisSettings) it.next();
				mergeAxes(main, axisSettings);
			}
		}
	}

	private void mergeAxes(AxisSettings master, AxisSettings slave) {

		if (master == null) {
			return;
		}

		if (master.getType() == 1) {
			return;
		}

		if (slave.getType() == 1) {
			return;
		}

		// The replacement carries the master's settings under the slave's id and line count,
		// marked auto-minimum, and overwrites the slave in the axis store; a type 1 axis on either
		// side is never merged.
		AxisSettings copy = master.copy();
		copy.setId(slave.getId());
		copy.setLineCount(slave.getLineCount());
		copy.getParent().setMinorTicks(master.getParent().getMinorTicks());

		copy.setAutoMinimum(true);

		this.getAxes().put(copy.getId(), copy);
	}

	Bounds computeBoundsFor(DataSeries2 layer, Bounds r, ChartContext chartModel,
			boolean horizontal) {
		// Type 5 gets a square two-thirds of the shorter side at the same origin: 600 by 300 gives
		// 200 by 200.
		if (layer.getType() == 5) {
			float size = Math.min(r.getWidth(), r.getHeight()) * 2 / 3;
			return new Bounds(r.getX(), r.getY(), size, size);
		}

		if (layer.isRadialType()) {
			float height = horizontal ? r.getWidth() : r.getHeight();
			float width = TextMetrics.computeBarWidth(layer, height
					/ layer
					.getMaxLayerCount() + 2.0F * chartModel.getLayout().padding,
					this.parentRef.getPlotSettings().getDepthPercent());

			// Depth offsets are the bar width times the sine of each rotation; these read the
			// parent's plot settings, which must be non-null.
			float leading = width
					* (float) Math
							.sin(MathUtil.toRadians(this.parentRef
									.getPlotSettings().getRotationY()));
			float trailing = width
					* (float) Math.sin(MathUtil.toRadians(this.parentRef
							.getPlotSettings().getRotationX()));

			int shift = (Integer) layer.getAttributes().getProperty(12);

			// Unless the group is stacked, or is type 11 with attribute 12 equal to 0, offsets
			// scale with the layer count, one less for types 13 and 14.
			if (!TextMetrics.isStacked(layer)
					&& !(layer.getType() == 11 && shift == 0)) {
				int count = (layer.getType() == 13 || layer
						.getType() == 14) ? layer.getLayers()
						.size() - 1 : layer.getLayers().size();

				leading *= count;
				trailing *= count;
			}

			// Example: width 20, Y rotation 30 degrees and three unstacked layers give a leading
			// offset of 30, so a width of 400 becomes 370.
			float actualHeight = r.getHeight() - Math.abs(trailing);
			float actualWidth = r.getWidth() - Math.abs(leading);
			return new Bounds(r.getX(), r.getY(), actualWidth, actualHeight);
		} else {
			return r;
		}
	}

	private void applyAxisFormat(SeriesHolder data,
			AxisSettings axis) {
		// Only axes of type 0 whose data is of type 2 are formatted, and not when labels are
		// visible and the last point is valid.
		if (axis.getType() != 0) {
			return;
		}

		if (data.getData() != null
				&& data.getData().getType() == 2) {

			if (axis.isLabelsVisible() && data.isLastPointValid()) {
				return;
			}

			data.getData().formatPoints(axis.getSeriesName(), data.isLastPointValid());
			return;
		}
	}

	private static boolean isLeadingSeries(DataSeries2 series) {
		return (Integer) series.getAttributes().getProperty(12) == 1;
	}

	private static boolean isTrailingSeries(DataSeries2 series) {
		return (Integer) series.getAttributes().getProperty(12) == 2;
	}

	protected Object cloneRaw() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
