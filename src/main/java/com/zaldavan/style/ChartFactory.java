package com.zaldavan.style;

/**
 * Picks the renderer for a series group by its chart type.
 */
class ChartFactory
{
	static ChartRenderer createRenderer(DataSeries2 series)
	{
		// Several chart types share one renderer class.
		switch (series.getType())
		{
			case 0:
			case 1:
				return new PathLayoutRenderer(series);
			case 2:
			case 3:
				return new ForEachFactory(series);
			case 4:
				return new OhlcRenderer(series);
			case 5:
				return new PolygonPathWriter(series);
			case 6:
				return new ShapeRenderer(series);
			case 7:
			case 8:
			case 9:
			case 12:
				return new PieSeriesRenderer(series);
			case 10:
			case 11:
				return new ChartRenderer2(series);
			case 13:
			case 14:
				return new RibbonRenderer(series);
			case 15:
				return new BubbleRenderer(series);
		}
		// Reached for any type outside 0 to 15.
		throw new IllegalStateException("Unknown chart type.");
	}
}
