/*
 * Draws a ShapeDef series: for each visible layer it maps the layer to canvas points, draws fill
 * and stroke as the series' shape kind allows, and adds a data label, then applies trendlines once
 * after all layers.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;

class ShapeRenderer extends ChartRenderer
{

    public ShapeRenderer(DataSeries2 serieshost)
    {
        super(serieshost);
        // The cast fails for any host that is not a ShapeDef.
        shapeData = (ShapeDef)serieshost;
    }

    @Override
    protected void render(Canvas canvas, ChartContext chartcontext)
        throws Exception
    {
        ArrayList arraylist = shapeData.getLayers();
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext();)
        {
            PathSegment pathsegment = (PathSegment)iterator.next();
            if(!pathsegment.isVisible())
                continue;
            // Error bars are rendered once for each visible layer, inside the loop.
            getErrorBars().render(canvas, chartcontext);
            long along[] = canvas.getPoints(pathsegment);
            // For example, in a series whose kind has a border, a layer without an explicit flag
            // gets true, while a layer with an explicit flag gets true only if it is curved.
            boolean flag = shapeData.hasBorder() && !pathsegment.hasExplicitFlag() || pathsegment.isCurved() && pathsegment.hasExplicitFlag();
            if(shapeData.hasFill())
                ForEachFactory.drawPoints(along, true, chartcontext, pathsegment, false, flag);
            if(shapeData.hasStroke())
                ForEachFactory.applyPointStyles(along, chartcontext, pathsegment);
            addLabel(DataLabel.create(getRenderState(), pathsegment, along));
        }

        TrendlineBuilder.apply(shapeData, canvas, chartcontext);
    }

    @Override
    protected void renderStrokes(ItemLayout itemlayout, ChartContext chartcontext)
        throws Exception
    {
        ForEachFactory.renderKnotSeries(shapeData, shapeData.hasStroke(), itemlayout, chartcontext);
    }

    @Override
    protected void renderFills(ItemLayout itemlayout, ChartContext chartcontext)
        throws Exception
    {
        ForEachFactory.renderSeries(shapeData, shapeData.hasStroke(), itemlayout, chartcontext);
    }

    private ShapeDef shapeData;
}
