package com.zaldavan.style;

import imaging.Descriptor;
import imaging.Drawable;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PointList;
import java.util.ArrayList;
import java.util.Iterator;

class PathLayoutRenderer extends ChartRenderer
{
	// path definition
	private PathDefinition pathDef;
	
	/**
	 * Constructs the path renderer.
	 * @param axis the axis
	 */
	public PathLayoutRenderer(DataSeries2 axis)
	{
		super(axis);
		pathDef = (PathDefinition) axis;
	}

	@Override
	protected void render(Canvas canvas, ChartContext cx) throws Exception
	{
		// determine whether the rendering should be grouped
		switch (pathDef.getLineWidth())
		{
  		// Line-width values 1 and 2 stack layers onto a shared, moving baseline; all others draw
  		// each layer alone.
  		case 2: 
  		case 1: 
  			renderGrouped(canvas, cx);
  			break;
  		default: 
  			renderStrokes(canvas, cx);
	  }
	  // The outline is drawn after the fills so it lies on top; this requires a PathCanvasExt
	  // canvas.
	  if (pathDef.isFilled())
	    // render a segmented outline on top of filled segments
	    renderOutline((PathCanvasExt) canvas, cx);
	  // create any error bars
	  getErrorBars().render(canvas, cx);
	  // Error bars and trendlines come after the series shapes so they are drawn above them.
	  TrendlineBuilder.apply(pathDef, canvas, cx);
	}
	
	/**
	 * Renders the paths as individual strokes.
	 * @param canvas the canvas
	 * @param cx the chart context
	 * @throws Exception if rendering the paths fails
	 */
	private void renderStrokes(Canvas canvas, ChartContext cx) throws Exception
	{
		ArrayList layers = pathDef.getLayers();
		for (Iterator it = layers.iterator(); it.hasNext(); )
		{
			PathSegment seg = (PathSegment) it.next();
			// Hidden segments produce neither a shape nor a label.
			if (!seg.isVisible())
				continue;
			// project the coordinates
			long[] points = canvas.getPoints(seg);
			if (pathDef.isRadialType())
			  // render a filled area segment
	  		renderFilledArea((PathCanvas) canvas, seg, points, cx, seg.getSeriesIndex());
			else
  		  // render a segment
		    renderSegment(canvas, seg, points, cx);
		}
	}
	
	/**
	 * Renders the path between the adjacent points.
	 * @param canvas the canvas
	 * @param seg the path segment
	 * @param points the point coordinates
	 * @param ctx the chart context
	 * @throws Exception if rendering the points fails
	 */
	private void renderSegment(Canvas canvas, PathSegment seg, long[] points, ChartContext ctx) throws Exception
	{
		// build the polyline
	  Path line = buildPolyline(points, canvas, ctx, seg);
	  // The label points are shifted only after the line is built, so the line keeps the projected
	  // coordinates.
	  ctx.peekElement().add((Drawable) line);
	  points = shiftPoints(canvas, points);
	  // create the data label
	  DataLabel label = DataLabel.create(getRenderState(), seg, points);
	  // assign the label
	  addLabel(label);
	}

	/**
	 * Renders the filled area between the adjacent points.
	 * @param canvas the canvas
	 * @param seg the path segment
	 * @param points the point coordinates
	 * @param cx the chart context
	 * @param index the layer index
	 * @throws Exception if rendering the points fails
	 */
	private void renderFilledArea(PathCanvas canvas, PathSegment seg, long[] points, ChartContext cx, int index) throws Exception
	{
		long origin = canvas.getOrigin();
		// Each edge can add at most one crossing point, so n points need at most 2n-1 slots; for
		// example 4 points need 7.
		int capacity = (points.length == 0 ? 0 : points.length * 2 - 1);
		PointList upperBoundary = new PointList(capacity ),
			lowerBoundary = new PointList(capacity );
		for (int it = 0; it < points.length; it++)
		{
			long current = points[it];
			// The upper boundary clamps points below the baseline (larger Y) up to the baseline Y,
			// and the lower boundary does the reverse.
			long upper = (PackedPointF.getY(current) > PackedPointF.getY(origin) ? PackedPointF.pack(PackedPointF.getX(current), PackedPointF.getY(origin)) : current );
			long lower = (PackedPointF.getY(current) < PackedPointF.getY(origin) ? PackedPointF.pack(PackedPointF.getX(current), PackedPointF.getY(origin)) : current );
			upperBoundary.add(upper);
			lowerBoundary.add(lower);
			// determine whether the edge to the next point crosses the baseline
			if (it < points.length - 1)
			{
	        // check if the next point lies on the other side of the baseline
	        long next = points[it+1];
	        // Only a strict crossing adds a point; a point lying exactly on the baseline adds
	        // none.
	        if ((PackedPointF.getY(current) > PackedPointF.getY(origin) && PackedPointF.getY(next) < PackedPointF.getY(origin)) || 
	          (PackedPointF.getY(current) < PackedPointF.getY(origin) && PackedPointF.getY(next) > PackedPointF.getY(origin)))
	        {
	        	// point where the current edge crosses the baseline
	          long crossing = PackedPointF.pack(
	              (PackedPointF.getX(current) * PackedPointF.getY(next) - PackedPointF.getY(current) * 
	              PackedPointF.getX(next) - PackedPointF.getY(origin) * 
	              (PackedPointF.getX(current) - PackedPointF.getX(next))) / -
	              (PackedPointF.getY(current) - PackedPointF.getY(next)), 
	            PackedPointF.getY(origin));
	          // The crossing is added to both boundaries so they keep equal lengths and their
	          // faces stay paired.
	          upperBoundary.add(crossing);
	          lowerBoundary.add(crossing);
	        }
			}
		}
		Descriptor geo = buildRibbon(canvas, upperBoundary.toArray(), lowerBoundary.toArray(), index, cx, seg);
		// Inserting at index 0 puts the area beneath shapes that were added earlier.
		cx.peekElement().insert(0, geo);
	}
	
	/**
	 * Builds the ribbon that represents the area between the top and bottom boundaries.
	 * @param canvas the canvas
	 * @param top the top boundary points
	 * @param bottom the bottom boundary points
	 * @param index the layer index
	 * @param cx the chart context
	 * @param firstLayer the first layer segment
	 * @return the polygon drawing
	 * @throws Exception if rendering the boundaries fails
	 */
  private Descriptor buildRibbon(PathCanvas canvas, long[] top, long[] bottom, int index, ChartContext cx, PathSegment firstLayer) throws Exception
  {
  	// create the geometry generator
    GeoPathRenderer geo = new GeoPathRenderer(canvas, firstLayer, cx, index, computeMinMax());
    long[] topBoundary = geo.projectPoints(top);
    long[] topBase = geo.unprojectPoints(topBoundary);
    long[] bottomBoundary = geo.projectPoints(bottom);
    long[] bottomBase = geo.unprojectPoints(bottomBoundary);
    float[] topAngles = GeoPathRenderer.computeSegmentAngles(top);
    // Top angles use the raw points but bottom angles use the projected ones; top and bottom must
    // keep the same length, since both are indexed with i.
    float[] bottomAngles = GeoPathRenderer.computeSegmentAngles(bottomBoundary);
    // render polygons between boundary points
    Descriptor geometry = new Descriptor();
  	// Each pair of adjacent points builds four faces, so fewer than two points produce no
  	// geometry.
  	for (int i = 0; i < top.length - 1; i++)
  	{ 
  	  // define the vertices of the current face polygons between the corresponding boundary points 
  	  Quad faceQuad = new Quad(topBase[i], topBoundary[i],
  	    topBoundary[i + 1], topBase[i + 1]);
  	  // The face drawn depends on which way X runs along the bottom quad.
  	  Quad faceQuad2 = new Quad(bottomBase[i], bottomBoundary[i],
      	bottomBoundary[i + 1], bottomBase[i + 1]);
  	  // determine the position of the back face
  	  long[] backFace = { faceQuad.getFirst(), faceQuad.getSecond(), 
  	    faceQuad2.getSecond(), faceQuad2.getFirst() };
  	  long[] frontFace = { faceQuad.getThird(), faceQuad.getFourth(), 
  	    faceQuad2.getFourth(), faceQuad2.getThird() };
  	  long[] firstFace = { faceQuad.getThird(), faceQuad.getFirst(), 
    	    faceQuad2.getFirst(), faceQuad2.getThird() };
  	  geometry.add((Drawable) geo.createPathShape(faceQuad2.getPoints(), true, firstLayer.getSeriesIndex(), bottomAngles[i]));
  	  geometry.add((Drawable) geo.createPathShape(faceQuad.getPoints(), true, firstLayer.getSeriesIndex(), topAngles[i]));
  	  // add the back face
  	  geometry.add((Drawable) geo.createPathShape(PackedPointF.getX(faceQuad2.getSecond()) < 
  	    PackedPointF.getX(faceQuad2.getFirst()) ? backFace : frontFace, 
  	    false, firstLayer.getSeriesIndex(), 25));
  	  geometry.add((Drawable) geo.createPathShape(firstFace, false, firstLayer.getSeriesIndex(), 100));
  	}
	  // Filled paths are closed down to the projected origin.
	  if (pathDef.isFilled())
	  {
	    // close the boundary if filled
	    long origin = geo.projectPoint(canvas.getOrigin());
      addBaseline(topBoundary, origin, cx, geometry);
	  }
    // remap the point coordinates for any label
    long[] values = shiftPoints(canvas, topBoundary);
    // create the data label
    DataLabel label = DataLabel.create(getRenderState(), firstLayer, values);
    // maintain the label
    addLabel(label);
  	return (geometry);
  }
  
  /**
   * Moves the points in half-way between the baseline and their projections.
   * @param canvas the canvas
   * @param points the point coordinates
   * @return the shifted points
   * @throws Exception if shifting the points fails
   */
  private static long[] shiftPoints(Canvas canvas, long[] points) throws Exception
  {
    long origin = canvas.getOrigin();
    long[] results = new long[points.length];
    for (int i = 0; i < points.length; i++) 
    {
      // Each label point is moved to the midpoint in Y between its point and the origin; for
      // example Y 40 with origin Y 100 becomes 70.
      results[i] = PackedPointF.pack(PackedPointF.getX(points[i]), 
        (PackedPointF.getY(origin) + PackedPointF.getY(points[i])) / 2.0F);
    }
    return (results);
  }

  /**
	 * Renders any path segment as groups.
	 * @param canvas the canvas
	 * @param cx the chart context
	 * @throws Exception if rendering the paths fails
	 */
	private void renderGrouped(Canvas canvas, ChartContext cx) throws Exception
	{
		// determine the baseline coordinates
		long[] baseline = computeBaseline(canvas);
		ArrayList layers = pathDef.getLayers();
		for (Iterator it = layers.iterator(); it.hasNext(); )
		{
			PathSegment layer = (PathSegment) it.next();
			// Hidden layers produce neither a shape nor a label, and do not move the baseline.
			if (!layer.isVisible())
				continue;
			// project the series points
			long[] pathPts = new long[pathDef.getMaxLayerCount()];
			long[] labelPts = new long[pathDef.getMaxLayerCount()];
			for (int i = 0; i < pathDef.getMaxLayerCount(); i++)
			{
				pathPts[i] = canvas.getPoint(layer.getCategories().getPoint(i).getValue(), layer.resolveValues().getPoint(i).getValue());
				labelPts[i] = PackedPointF.pack(PackedPointF.getX(pathPts[i]), 
					(PackedPointF.getY(pathPts[i]) + PackedPointF.getY(baseline[i])) / 2.0F);
			}
			if (pathDef.isRadialType())
			{
				// render a filled area segment
				Descriptor poly = buildRibbon((PathCanvas) canvas, pathPts, baseline, 0, cx, layer);
		    // A layer lying above its baseline is drawn on top; one lying below is sent to the
		    // back.
		    if (PackedPointF.getY(pathPts[0]) < PackedPointF.getY(baseline[0]))
		      cx.peekElement().add((Drawable) poly);
		    else
		    	// place the polygon at the bottom
		      cx.peekElement().insert(0, poly);
			}
			else
			{
		    // build the polyline
			  Path line = buildPolyline(pathPts, canvas, cx, layer);
		    // place the polyline at the bottom
			  cx.peekElement().insert(0, line);
		    // create the data label
			  DataLabel label = DataLabel.create(getRenderState(), layer, labelPts);
		    // assign the label
		    addLabel(label);
			}
			// assign the current points as the new baseline
			System.arraycopy(pathPts, 0, baseline, 0, pathPts.length);
		}
	}
	
	/**
	 * Returns the baseline coordinates for the maximum number of layers.
	 * @param canvas the canvas 
	 * @return the baseline coordinates
	 * @throws Exception if computing the baseline coordinates fails
	 */
	private long[] computeBaseline(Canvas canvas) throws Exception
	{
		long[] baseline = new long[pathDef.getMaxLayerCount()];
		// Baseline X positions come from the first layer, so getLayers() must not be empty.
		PathSegment firstLayer = pathDef.getLayers().get(0);
		long origin = canvas.getOrigin();
		for (int i = 0; i < pathDef.getMaxLayerCount(); i++)
			// use the x-axis but the origin y location
			baseline[i] = PackedPointF.pack(PackedPointF.getX(canvas.getPoint(firstLayer.getCategories().getPoint(i).getValue(), 0)), PackedPointF.getY(origin));
		return (baseline);
	}
	
	/**
	 * Constructs the polyline that stretches between the points.
	 * @param points the point coordinates
	 * @param canvas the canvas
	 * @param cx the chart context
	 * @param layer the path segment
	 * @return the polygon drawing
	 * @throws Exception if constructing the path fails
	 */
	private static Path buildPolyline(long[] points, Canvas canvas, ChartContext cx, PathSegment layer) throws Exception
	{
		// extend the boundary points with any additional left and right points 
		long[] extendedPts = new long[points.length + 2];
		// The point array must not be empty; the first and last points are repeated at the origin
		// Y so the line starts and ends on the baseline.
		System.arraycopy(points, 0, extendedPts, 1, points.length);
	  long origin = canvas.getOrigin();
		extendedPts[0] = PackedPointF.pack(PackedPointF.getX(points[0]), PackedPointF.getY(origin));
		extendedPts[extendedPts.length - 1] = PackedPointF.pack(PackedPointF.getX(points[points.length - 1]), PackedPointF.getY(origin));
		Path polygon = Path.fromPoints(extendedPts, false, true);
    TextMetrics.applyLabelStyle(polygon, layer.getLineFormat().getShape(), cx.getLayout().getPrimaryAxis(), layer.getSeriesIndex());
		return (polygon);
	}
	
	/**
	 * Draws the drop lines: from the highest point of each category down to the baseline.
	 * @param canvas the canvas
	 * @param cx the chart context
	 * @throws Exception if projecting or drawing the lines fails
	 */
	private void renderOutline(PathCanvasExt canvas, ChartContext cx) throws Exception
	{
		long[] top = new long[pathDef.getMaxLayerCount()];
		boolean[] found = new boolean[top.length];
		for (Iterator it = pathDef.getLayers().iterator(); it.hasNext(); )
		{
			PathSegment seg = (PathSegment) it.next();
			if (!seg.isVisible())
				continue;
			long[] points = canvas.getPoints(seg);
			for (int i = 0; i < Math.min(points.length, top.length); i++)
			{
				// A smaller Y lies higher on the page.
				if (!found[i] || PackedPointF.getY(points[i]) < PackedPointF.getY(top[i]))
					top[i] = points[i];
				found[i] = true;
			}
		}
		PointList tops = new PointList(top.length);
		for (int i = 0; i < top.length; i++)
			if (found[i])
				tops.add(top[i]);
		addBaseline(tops.toArray(), canvas.getOrigin(), cx, cx.peekElement());
	}

	/**
	 * Adds one drop line per point, from the point straight down to the Y of the origin, in the
	 * drop line style (attribute 4).
	 * @param points the point coordinates
	 * @param origin the origin whose Y is the baseline
	 * @param cx the chart context
	 * @param geometry the group that takes the lines
	 * @throws Exception if styling the lines fails
	 */
	private void addBaseline(long[] points, long origin, ChartContext cx, Descriptor geometry) throws Exception
	{
		for (int i = 0; i < points.length; i++)
		{
			Path line = Path.line(points[i], PackedPointF.pack(PackedPointF.getX(points[i]), PackedPointF.getY(origin)));
			TextMetrics.applyLabelStyle(line, (ShapeStyle) pathDef.getAttributes().get(4), cx.getLayout().getTicks(), 0);
			geometry.add((Drawable) line);
		}
	}

	/**
	 * Returns the integer attribute of the path definition passed to the geometry generator.
	 * @return the attribute value
	 */
	private int computeMinMax()
	{
		// Attribute 10 must be present as an Integer, or the unboxing fails.
		return ((Integer) pathDef.getAttributes().get(10));
	}
}
