/*
 * Holds one chart series' settings in a StyleBag under integer keys: layers at 13, annotations at
 * 3, the normalization mode at 12 and up to three axis values at 0–2. It also links the series to
 * its chart, legend and painter. Most methods read the layer list first, and render, layout and
 * prepare do nothing when it is empty. Otherwise they delegate to the painter, which exists only
 * after createPainter. normalizeValues rewrites each layer's values as running sums across layers,
 * and deepCopy rebuilds the layers so that they point at the copy.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

/// <summary>
/// Represents a single, typed data series.
/// </summary>
abstract class DataSeries2
	implements Cloneable
{
	/**
	 * Largest point count over all layers, cached by getMaxLayerCount; a negative value means not
	 * yet computed.
	 */
	private int maxLayerCount = -1;
	private boolean enabled;
	private StyleContext legend;
	private StyleBag attributes = new StyleBag();
	private LayoutContainer chart;
	private ChartRenderer painter;
	/**
	 * Number of addValue calls so far, which picks the next slot, 0 to 2.
	 */
	private int axisCount;

	void setLabel(int index, String name)
	{
		if (chart != null)
			chart.setLabel(index, name);
	}

	/**
	 * Each call fills the next slot, so addValue(7) then addValue(9) sets properties 0 and 1, and
	 * a fourth call throws.
	 */
	void addValue(int value)
	{
		switch (axisCount)
		{
			case 0:
				attributes.setProperty(0, value);
				break;
			case 1:
				attributes.setProperty(1, value);
				break;
			case 2:
				attributes.setProperty(2, value);
				break;
			default:
				throw new IllegalArgumentException(
					"there cannot be more then 3 axis.");
		}

		axisCount++;
	}

	void setChart(LayoutContainer data)
	{
		chart = data;
	}

	void addLayer(PathSegment layer)
	{
		ListUtils.addAndGetIndex(getLayers(), layer);
	}

	void normalizeValues()
	{
		if (getLayers().size() == 0)
			return;

		int result = (Integer)getAttributes().getProperty(12);
		// Modes 0 and 3 leave the values untouched; mode 1 divides the running sums by the
		// per-index totals, and any other mode keeps the raw running sums.
		if (result == 0 || result == 3)
			return;

		boolean stacked = result == 1;
		float[] totals = TextMetrics.computeTotals(this);
		// heights is shared by all layers, so each layer gets the cumulative sum of itself and
		// every earlier layer at that index.
		float[] heights = new float[getMaxLayerCount()];

		for (Iterator iter = getLayers().iterator(); iter.hasNext();)
		{
			PathSegment layer = (PathSegment)iter.next();
			SeriesHolder clone = layer.resolveValues();
			SeriesHolder source = layer.getValues();

			// Only layers whose value data is of type 2 are rewritten.
			if (source.getData().getType() != 2)
				continue;

			for (int i = 0; i < getMaxLayerCount(); i++)
			{
				DataPoint category = clone.getPoint(i);
				// Only points whose getTotal is 2 add their value and keep their label, and a NaN
				// value adds 0. For example, values 2 and 3 at index 0 with totals[0] = 5 become
				// 0.4 and 1.0 in mode 1, or 2 and 5 otherwise.
				boolean isSpan = category != null && category.getTotal() == 2;
				String value = isSpan ?
					((ValuePoint)category).getLabel() : null;

				heights[i] += isSpan ? Float.isNaN(category.getValue()) ?
						0 : category.getValue() : 0;

				float top = stacked ? heights[i] / totals[i] : heights[i];

				source.getData().addPoint(
					new ValuePoint(i, top, value));
			}

			// Fixing the count at the maximum means a shorter layer is padded with points that
			// carry the running sum.
			source.getData().setCount(getMaxLayerCount());
		}
	}

	void renderLayers(Canvas canvas, ChartContext context)
		throws Exception
	{
		if (getLayers().size() == 0)
			return;
		painter.render(canvas, context);
	}

	void layoutLayers(ItemLayout layout, ChartContext context)
		throws Exception
	{
		if (getLayers().size() == 0)
			return;
		painter.layout(layout, context);
	}

	void prepareLayers(ChartContext context)
		throws Exception
	{
		if (getLayers().size() == 0)
			return;
		painter.prepare(context);
	}

	/**
	 * painter is assigned only here, and render, layout and prepare use it whenever layers exist.
	 */
	void createPainter()
	{
		painter = ChartFactory.createRenderer(this);
	}

	DataSeries2 deepCopy()
	{
		// cloneInstance makes a shallow copy, so the chart and legend are cleared for rebinding
		// and the attributes are replaced by attributes.copy().
		DataSeries2 series = (DataSeries2)this.cloneInstance();

		series.chart = null;
		series.legend = null;
		series.attributes = attributes == null ? null : attributes.copy();
		if (getLayers() != null)
		{
			ArrayList newList = new ArrayList();
			for (Iterator iterator = getLayers().iterator(); iterator.hasNext();)
			{
				PathSegment layer = (PathSegment)iterator.next();
				layer = layer.copy();
				layer.setChart(series);
				ListUtils.addAndGetIndex(newList, layer);
				// Stores the new list as the copy's layers, in place of the reference the shallow
				// copy shared.
				series.getAttributes().setProperty(13, newList);
			}
		}

		return series;
	}

	abstract int getType();

	boolean isSingleValue()
	{
		// True only when there is exactly one layer and its points have no pages.
		return getLayers().size() == 1 && !getFirstLayer().getPoints().hasPages();
	}

	StyleContext getLegend()
	{
		// Built on first use from the parent styles of the chart, so the chart must be set by
		// then.
		if (legend == null)
			legend = new StyleContext(chart.getParent().getStyles(), this);
		return legend;
	}

	LayoutContainer getChart()
	{
		return chart;
	}

	PathSegment getFirstLayer()
	{
		return getLayers().get(0);
	}

	ArrayList<PathSegment> getLayers()
	{
		return (ArrayList<PathSegment>)attributes.getProperty(13);
	}

	CellList getAnnotations()
	{
		if (getAttributes().getProperty(3) == null)
		{
			// Created on first request and stored under key 3, so later calls return the same
			// list.
			getAttributes().setProperty(3, new CellList(this));
		}

		return (CellList)getAttributes().getProperty(3);
	}

	StyleBag getAttributes()
	{
		return attributes;
	}

	boolean isRadialType()
	{
		switch (getType())
		{
			case 1:
			case 3:
			case 8:
			case 11:
			case 13:
			case 14:
				return true;
		}

		return false;
	}

	boolean isEnabled()
	{
		return enabled;
	}

	void setEnabled(boolean value)
	{
		enabled = value;
	}

	boolean supportsStacking()
	{
		switch (getType())
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 10:
			case 11:
			case 13:
			case 14:
			case 15:
				return true;
		}

		return false;
	}

	int getMaxLayerCount()
	{
		if (maxLayerCount < 0)
		{
			for (Iterator iterator = getLayers().iterator(); iterator.hasNext();)
			{
				PathSegment layer = (PathSegment)iterator.next();
				// Starting from -1, this ends at the largest point count; with no layers the value
				// stays negative and is computed again on the next call.
				maxLayerCount = Math.max(maxLayerCount, layer.getPointCount());
			}
		}

		return maxLayerCount;
	}

	protected Object cloneInstance()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// The class implements Cloneable, so this unchecked wrap only guards the checked
			// signature.
			throw new IllegalStateException(e);
		}
	}
}
