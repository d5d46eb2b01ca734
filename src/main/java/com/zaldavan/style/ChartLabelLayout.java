/*
 * Draws line paths for each series point onto a path canvas, one drawing group per layer. render
 * passes only canvases of type 1 on to renderSeries. renderSeries pushes a new Descriptor on the
 * context for each layer, optionally gives it a translation, and pops it after that layer's
 * points. For each point with both a category and a value, renderPoint asks the layer's primary
 * and secondary SeriesFormat objects for lower and upper values. renderLabel then adds one path
 * per requested side to the Descriptor on top of the context.
 */
package com.zaldavan.style;

import imaging.Descriptor;
import imaging.Drawable;
import imaging.MathUtil;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;

class ChartLabelLayout
{
    private DataSeries2 series;

    ChartLabelLayout(DataSeries2 series)
    {
        this.series = series;
    }

    void render(Canvas canvas, ChartContext context)
        throws Exception
    {
        if (canvas.getType() != 1)
            return;
        
        // The cast relies on type 1 being the path canvas kind; other canvases draw nothing.
        renderSeries((PathCanvasExt)canvas, context);
    }

    private void renderSeries(PathCanvasExt canvas, ChartContext context)
        throws Exception
    {
        for (int seriesIndex = 0; seriesIndex < series.getLayers().size(); seriesIndex++)
        {
            PathSegment segment = series.getLayers()
                .get(seriesIndex);
            // The offset is a long packing an x and a y float; zero means no shift and no
            // transform is set.
            long offset = computeLabelOffset(canvas, seriesIndex);

            // Each push is matched by the pop after the point loop, so each layer's paths collect
            // in their own group and share its translation.
            context.push(new Descriptor());

            if (!PackedPointF.isZero(offset))
            {
                context.peekElement().setTransform(new Matrix());
                context.peekElement().getTransform().translate(PackedPointF.getX(offset), 
                    PackedPointF.getY(offset));
            }

            for (int pointIndex = 0; pointIndex < segment.getPointCount(); 
                pointIndex++)
            {
                DataPoint xPoint = segment.getCategories().getPoint(pointIndex);
                DataPoint yPoint = segment.resolveValues().getPoint(pointIndex);

                // Points missing either coordinate are skipped rather than drawn at a default
                // position.
                if (xPoint == null || yPoint == null)
                    continue;

                if (segment.getPrimaryAxisData() != null)
                    renderPoint(canvas, segment.getPrimaryAxisData(), context, xPoint, yPoint, 
                        pointIndex);

                if (segment.getSecondaryAxisData() != null)
                    renderPoint(canvas, segment.getSecondaryAxisData(), context, xPoint, yPoint, 
                        pointIndex);
            }

            context.pop();
        }
    }

    private static void renderPoint(PathCanvasExt chart, 
        SeriesFormat format, ChartContext theme, DataPoint xPoint, DataPoint yPoint, int i)
        throws Exception
    {
        // When isStacked, the start point is built from the anchor value by computeOffset;
        // otherwise it is the plain data point mapped through the canvas.
        long offset = format.isStacked() ? computeOffset(chart, format.getScale(), 
            format.getAnchor(), xPoint, yPoint) : chart.getPoint(xPoint.getValue(), yPoint.getValue());

        // Type 0 draws both sides, type 2 only the lower side and type 1 only the upper side, each
        // toward the value at the same index i.
        if (format.usesStartSide())
            renderLabel(chart, format, theme, offset, xPoint, yPoint, 
                format.getLowerValues().getPoint(i));

        if (format.usesEndSide())
            renderLabel(chart, format, theme, offset, xPoint, yPoint, 
                format.getUpperValues().getPoint(i));
    }

    private static long computeOffset(Canvas canvas, int scale, 
        DataPoint first, DataPoint xPoint, DataPoint yPoint) throws Exception
    {
        // Scale 0 replaces the x value with the given point's value and scale 1 replaces y; any
        // other scale uses both data coordinates unchanged.
        return canvas.getPoint(scale == 0 ? first.getValue() : xPoint.getValue(), scale == 1 ? first.getValue() : yPoint.getValue());
    }

    private long computeLabelOffset(PathCanvasExt canvas, int seriesIndex)
        throws Exception
    {
        // Only series types 10 and 11 get a shift, and not when attribute 12 is 1 or 2; everything
        // else draws at the unshifted point.
        if (!(series.getType() == 10 || series.getType() == 11))
            return 0L;

        if (styleIndex() == 1 || styleIndex() == 2)
            return 0L;

        // Requires any series of type 10 or 11 to be a ChartOptions, or the cast throws.
        ChartOptions options = (ChartOptions)series;
        int layerCount = options.getLayers().size();
        float barWidth = canvas.computeBarWidth(layerCount, options.getGapWidth(), options.getOverlap());
        // The first term moves from the centre to the edge of the layer group, and the renderer's
        // per-layer offset is added to it. With barWidth 10 and three layers the first term is (10
        // - 30) / 2 = -10.
        float nudge = (barWidth - barWidth * layerCount) / 2.0F
            + ChartRenderer2.computeOffset(barWidth, 
                layerCount, seriesIndex, options.getOverlap(), options.primaryAxis().isAscending());

        // Orientation 0 shifts along y with the sign reversed; other orientations shift along x.
        return (options.getOrientation() == 0)
            ? PackedPointF.pack(0, -nudge)
            : PackedPointF.pack(nudge, 0);
    }

    private static void renderLabel(PathCanvasExt chart, 
        SeriesFormat format, ChartContext theme, long point, DataPoint xPoint, 
        DataPoint yPoint, DataPoint errorPoint) throws Exception
    {
        long labelPoint = computeOffset(chart, format.getScale(), errorPoint, xPoint, yPoint);
        Path path;

        if (format.isVisible())
        {
            path = Path.line(point, labelPoint);
        }
        else
        {
            // Equal x coordinates mean the line runs vertically, so the cap is drawn across x;
            // otherwise the cap runs along y.
            boolean isCategory = MathUtil.isZero(PackedPointF.getX(point) - PackedPointF.getX(labelPoint));
            float spacing = theme.getLayout().padding;

            // The four points are start, end, then the two ends of a cap of total width padding
            // centred on the end point. With padding 6 and a vertical line ending at (50, 20), the
            // cap runs from (47, 20) to (53, 20).
            long[] points = new long[] {
                point, 
                labelPoint, 
                isCategory ? 
                    PackedPointF.pack(PackedPointF.getX(labelPoint) - spacing / 2F, PackedPointF.getY(labelPoint))
                    : PackedPointF.pack(PackedPointF.getX(labelPoint), PackedPointF.getY(labelPoint) - spacing / 2F), 
                isCategory ? 
                    PackedPointF.pack(PackedPointF.getX(labelPoint) + spacing / 2F, PackedPointF.getY(labelPoint))
                    : PackedPointF.pack(PackedPointF.getX(labelPoint), PackedPointF.getY(labelPoint) + spacing / 2F)
            };

            path = Path.fromPoints(points, false, false);
        }

        TextMetrics.applyLabelStyle(path, format.getFormat(), null, theme.getLayout().getFooters(), 0);
        // Adds to the element on top of the context, which during renderSeries is that layer's
        // Descriptor.
        theme.peekElement().add((Drawable)path);
    }

    private int styleIndex()
    {
        // Attribute 12 is read as an int; SeriesFormat reads the same attribute to choose relative
        // scaling.
        return (int)series.getAttributes().get(12);
    }
}
