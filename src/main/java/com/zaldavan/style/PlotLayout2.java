/*
 * Computes a plot rectangle from a single bottomArea size, plus three points on its horizontal
 * midline. The rectangle is widened for series types that need more room.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.PackedPointF;
import java.util.ArrayList;

class PlotLayout2
{
	// static
	//
	static PlotLayout2 create(LayoutContainer chart, float bottomArea, boolean drawTrendlines)
	{
		// Height is 0.6 of bottomArea and left and top are 0.4 of it, with width equal to height
		// unless a series widens it to twice bottomArea. For bottomArea 100 the bounds are (40,
		// 40, 60, 60), with start, mid and end at y 70 and x 40, 70 and 100. When widened to 200,
		// those x values become 40, 140 and 240.
		float height
			= bottomArea * DEFAULT_HEIGHT_FACTOR;
		float width
			= height;
		float left
			= bottomArea * DEFAULT_LEFT_FACTOR;
		float top
			= left;
		// line, scatter, some radar charts and trendlines widen the area
		//
		for(DataSeries2 sg : (ArrayList<DataSeries2>)chart.getSeries())
		{
			if (sg.getLayers().size() == 0)
				continue;
			
			switch(sg.getType())
			{
				case 2:
				case 3:
				case 6:
					width
						= 2 * bottomArea;
					break;
				case 5:
					// Type-5 series are cast to PolygonShape, so each one must be that type, and
					// only a non-zero path mode widens the area.
					if (((PolygonShape)sg).getPathMode() != 0)
						width
							= 2 * bottomArea;
					break;
			}
			if (drawTrendlines && TrendlineBuilder.hasTrendlines(sg))
				width
					= 2 * bottomArea;
		}
		// done
		//
		Bounds pb
			= new Bounds(left, top, width, height);
		float my
			= top + height / 2;
		long start
			= PackedPointF.pack(left, my);
		long end
			= PackedPointF.pack(left + width, my);
		long mid
			= PackedPointF.pack(left + width / 2, my);
		
		return new PlotLayout2(pb, start, end, mid);
	}
	static PlotLayout2 empty()
	{
		return new PlotLayout2(Bounds.EMPTY, 0, 0, 0);
	}
	// ctor
	//
	private PlotLayout2(Bounds bounds, long start, long end, long mid)
	{
		this.bounds
			= bounds;
		this.startPoint
			= start;
		this.endPoint
			= end;
		this.midPoint
			= mid;
	}
	// accessors
	//
	Bounds getBounds()
	{
		return bounds;
	}
	long getStartPoint()
	{
		return startPoint;
	}
	long getEndPoint()
	{
		return endPoint;
	}
	long getMidPoint()
	{
		return midPoint;
	}
	// private
	//
	private Bounds bounds
		= Bounds.EMPTY;
	private long startPoint
		= 0;
	private long endPoint
		= 0;
	private long midPoint
		= 0;
	// consts
	//
	private static final float DEFAULT_HEIGHT_FACTOR
		= .6f;
	private static final float DEFAULT_LEFT_FACTOR
		= .4f;
}
