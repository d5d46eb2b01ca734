/*
 * Builds a block of labelled items inside given bounds and places it. The constructor works out
 * the bounds and padding. Then, only when a spec exists, initialize makes the grid and hands this
 * object to every plot series' layoutLayers. Next, layoutRows splits the items that addItem has
 * gathered into rows, layoutStack stacks the rows that fit, and drawFrame adds a fill and a border
 * around them. position is called afterwards: it shifts the finished canvas by the alignment and
 * adds it to the context's current element. items, rows, maxWidth and totalHeight are the state
 * these steps pass along.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Drawable3;
import imaging.FloatPairBits;
import imaging.ListUtils;
import imaging.Matrix;
import imaging.Path;
import imaging.Pen;
import imaging.TransformVisitor;
import java.util.ArrayList;
import java.util.Iterator;

/// <summary>
/// Lays out a set of item labels in rows and positions them within the given bounds.
/// </summary>
class ItemLayout
{
	private LayoutState2 spec;
	private AxisGrid layout;
	private float padding;
	private Bounds bounds = Bounds.EMPTY;
	private Descriptor canvas;
	private ChartContext context;
	private TransformVisitor measurer = new TransformVisitor();
	/**
	 * Counts addItem calls, deleted entries included, so spec.getItem sees each entry's position.
	 */
	private int index;
	private boolean autoSize;
	private float totalHeight;
	private float maxWidth;

	private ArrayList items = new ArrayList();
	private ArrayList rows = new ArrayList();

	ItemLayout(ChartSeries series, ChartContext context, Bounds bounds)
		throws Exception
	{
		spec = series.getLabels().getLegend();
		this.context = context;
		this.canvas = new Descriptor();
		this.bounds = TextMetrics.computeBounds(bounds, getCustomLayout(),
			this.context);
		this.autoSize = series.getLabels().getPlot().isAutoSize();

		padding = TextMetrics.formatDate(spec != null ? spec.getShading()
				: new SeriesGroup(), this.context, false);

		initialize(series);
	}

	void position()
		throws Exception
	{
		canvas.setTransform(new Matrix());
		Bounds contentBounds = measurer.computeBounds(canvas);
		// Moves the content's top-left to the origin before the alignment offset is added.
		canvas.getTransform().translate(-contentBounds.getX(), -contentBounds.getY());

		if (getCustomLayout() == null)
		{
			// Example: bounds (0,0,200,100), maxWidth 80 and totalHeight 30 give (60,70) for case
			// 1, (0,35) for 2, (120,35) for 3, (60,0) for 4 and (120,0) for 5; other values add no
			// offset.
			switch (getAlignment())
			{
				case 1:
					canvas.getTransform().translate(bounds.getX() +
							(bounds.getWidth() - getMaxWidth()) / 2f,
							bounds.getY() + bounds.getHeight() - getTotalHeight());
					break;

				case 2:
					canvas.getTransform().translate(bounds.getX(),
							bounds.getY() + (bounds.getHeight() - getTotalHeight()) / 2f);
					break;

				case 3:
					canvas.getTransform().translate(
							bounds.getX() + bounds.getWidth() - getMaxWidth(),
							bounds.getY() + (bounds.getHeight() - getTotalHeight()) / 2f);
					break;

				case 4:
					canvas.getTransform().translate(
							bounds.getX() + (bounds.getWidth() - getMaxWidth()) / 2f,
							bounds.getY());
					break;

				case 5:
					canvas.getTransform().translate(bounds.getX() + bounds.getWidth() - getMaxWidth(),
							bounds.getY());
					break;
			}
		}
		else
		{
			canvas.getTransform().translate(bounds.getX(), bounds.getY());
		}

		// An empty canvas is not added.
		if (canvas.size() > 0)
			context.peekElement().add((Drawable)canvas);
	}

	void addItem(Drawable fq, String s)
		throws Exception
	{
		LegendEntry item = spec.getItem(index++);
		if (item != null && item.isDelete())
			return;

		createItem(item, s, fq);
	}

	private void initialize(ChartSeries series)
		throws Exception
	{
		if (spec == null)
			return;

		layout = AxisGrid.create(series.getLabels().getPlot(), padding, true);
		applyLayers(series);
		this.layoutRows();
		this.layoutStack();
		this.drawFrame();
	}

	private void applyLayers(ChartSeries series)  throws Exception
	{
		ArrayList list = series.getLabels().getPlot().getSeries();

		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			DataSeries2 s = (DataSeries2)iterator.next();
			s.layoutLayers(this, context);
		}
	}

	private void layoutRows()
	{
		float[] buffers = null;

		// A vertical layout uses one column. Otherwise every item starts in one row, and columns
		// are dropped until the column widths minus the padding fit the bounds width or one column
		// is left.
		if (isVertical())
		{
			buffers = columnMaxWidths(1);
		}
		else
		{
			int row = items.size();
			buffers = columnMaxWidths(row);

			// reduce the column count until the row fits the available width
			for (float size = computeOverflow(buffers);
					 size > FloatPairBits.lowFloat(bounds.getSize()) && row > 1;
					 size = computeOverflow(buffers))
			{
				row--;
				buffers = columnMaxWidths(row);
			}
		}

		// Items fill rows in order: item k goes to row k / cols, column k % cols, and each cell is
		// its column's width by the item's own height.
		for (int i = 0; i < items.size(); i += buffers.length)
		{
			LayoutRow row = new LayoutRow();
			ListUtils.addAndGetIndex(rows, row);

			for (int j = 0; j < buffers.length && i + j < items.size(); j++)
			{
				LabelFactory c = (LabelFactory)items.get(i + j);
				row.add(c.getShape(),
						FloatPairBits.packFloats(buffers[j],
						FloatPairBits.highFloat(c.getSize())));
			}
		}
	}

	private float[] columnMaxWidths(int groups)
	{
		float[] buffers = new float[groups];

		for (int i = 0; i < groups; i++)
		{
			// Column i takes items i, i + groups, i + 2·groups and so on.
			for (int j = i; j < items.size(); j += groups)
			{
				buffers[i] = Math.max(buffers[i],
						FloatPairBits.lowFloat(((LabelFactory)items.get(j)).getSize()));
			}
		}

		return buffers;
	}

	private float computeOverflow(float[] buffers)
	{
		float sum = 0f;

		for (float buffer : buffers)
		{
			sum += buffer;
		}

		return sum - padding;
	}

	private void layoutStack()
	{
		int rowCount = 0;
		boolean fits = true;
		LayoutRow row;

		for (Iterator iterator = rows.iterator(); iterator.hasNext();)
		{
			row = (LayoutRow)iterator.next();
			maxWidth = Math.max(maxWidth,
					FloatPairBits.lowFloat(row.getSize()));

			// Once a row does not fit, it and every later row are skipped, so the placement loop
			// below uses exactly the first rowCount rows.
			if (fits && totalHeight + FloatPairBits.highFloat(row.getSize()) <=
					getSlotHeight())
			{
				rowCount++;
				totalHeight += FloatPairBits.highFloat(row.getSize());
			}
			else
				fits = false;
		}

		float gap = 0f, offset = 0f;

		if (getCustomLayout() != null)
		{
			// With a custom layout, the leftover height is spread evenly as gaps, and the block
			// takes the full bounds.
			gap = (bounds.getHeight() - totalHeight) / rowCount;
			maxWidth = bounds.getWidth();
			totalHeight = bounds.getHeight();
		}
		else
		{
			// Otherwise half the padding is added per row when that still fits; if not, the gap is
			// whatever height is left, shared by the rows.
			float test = totalHeight + rowCount * padding / 2f;

			if (test < bounds.getHeight())
			{
				gap = padding / 2f;
				totalHeight = test;
			}
			else
			{
				gap = (bounds.getHeight() - totalHeight) / rowCount;
				totalHeight = bounds.getHeight();
			}
		}

		for (int i = 0; i < rowCount; i++)
		{
			row = (LayoutRow)rows.get(i);

			// Each row gets half a gap above and below; with gap 4 and rows 10 and 12 tall, the
			// offsets are 2 and 16.
			offset = offset + gap / 2f;
			row.getContent().setTransform(new Matrix());
			row.getContent().getTransform().translate(0, offset);
			canvas.add((Drawable)row.getContent());
			offset = offset + FloatPairBits.highFloat(row.getSize()) + gap / 2f;
		}
	}

	private void drawFrame()
		throws Exception
	{
		Bounds b = measurer.computeBounds(canvas);

		// Grows the measured content evenly to maxWidth × totalHeight around its center.
		float dw = (getMaxWidth() - b.getWidth()) / 2f;
		float dh = (getTotalHeight() - b.getHeight()) / 2f;

		b = new Bounds(b.getX() - dw, b.getY() - dh, b.getWidth() + 2f * dw,
				b.getHeight() + 2f * dh);

		Path child = Path.fromBounds(b);
		child.setFill(TextMetrics.buildFillStyle(spec.getBorders(),
				context.getLayout().getPrimaryAxis(), 0, child));
		child.setPen(new Pen(Drawable3.createEmpty()));

		Path shadow = Path.fromBounds(b);
		shadow.setPen(TextMetrics.buildLineStyle(spec.getBorders(),
				context.getLayout().getPrimaryAxis(), 0));
		shadow.setFill(Drawable3.createEmpty());

		// The fill goes in at index 0, behind every row, and the border path is appended on top;
		// each carries an empty pen or an empty fill so that it draws only one part.
		canvas.insert(0, child);
		canvas.add((Drawable)shadow);
	}

	private void createItem(LegendEntry item, String s, Drawable fq)
		throws Exception
	{
		LabelFactory c = LabelFactory.create(s,
				item != null ? item.getTextProps() : spec.getShading(), spec.getBorders(),
				layout, fq, padding, getSlotWidth(), context);

		ListUtils.addAndGetIndex(items, c);
	}


	AxisGrid getLayout()
	{
		return layout;
	}

	float getMaxWidth()
	{
		return maxWidth;
	}

	float getTotalHeight()
	{
		return totalHeight;
	}

	int getAlignment()
	{
		// 0 when there is no spec.
		return spec == null ? 0 : spec.getLevel();
	}

	boolean hasTemplate()
	{
		return spec != null && spec.isDirty();
	}

	boolean getAutoSize()
	{
		return autoSize;
	}

	private PlotArea getCustomLayout()
	{
		return spec != null ? spec.getProps() : null;
	}

	private boolean isVertical()
	{
		// A custom layout and levels 1 and 4 lay items out in rows; all other levels stack them in
		// one column.
		if (getCustomLayout() != null)
			return false;

		switch (spec.getLevel())
		{
			case 1:
			case 4:
				return false;
		}

		return true;
	}

	private float getSlotWidth()
	{
		// Without a custom layout, a vertical block is a third of the context width plus twice the
		// layout padding wide; otherwise it takes the bounds width.
		return (getCustomLayout() == null && isVertical()) ?
				FloatPairBits.lowFloat(this.context.getSize()) / 3f + 2f * this.context.getLayout().padding :
				bounds.getWidth();
	}

	private float getSlotHeight()
	{
		// Without a custom layout, a horizontal block may be a third of the context height tall;
		// otherwise it takes the bounds height.
		return (getCustomLayout() == null && !isVertical()) ?
				FloatPairBits.highFloat(this.context.getSize()) / 3f : bounds.getHeight();
	}
}
