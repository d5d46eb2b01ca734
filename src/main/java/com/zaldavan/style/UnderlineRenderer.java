/*
 * Draws one underline for a span between startX and endX. Its y is the tracker's max extent plus
 * an averaged offset from its line metrics. Types 3 and 43 get two lines at two averaged offsets;
 * all other types, and spans that require layout, get one. Shadow spans add an offset copy, and
 * emboss or engrave spans add a darker and a lighter copy before the main line. drawSegment then
 * picks a zigzag path for types 11, 27 and 43 or a straight pen line, dashed by type. Each path is
 * passed through the tracker's format when it has one.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Checks;
import imaging.DictStore;
import imaging.Drawable;
import imaging.Leg;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Pen;

class UnderlineRenderer
{
    private PlacementTracker style;
    private CharacterFormat span;
    private ArgbColor color;
    private ArgbColor secondaryColor;
    private ArgbColor waveColor;
    private float startX;
    private float endX;

    /**
     * Dash lengths keyed by underline type, where pairs of type codes share a pattern; dashArray
     * copies them before scaling.
     */
    private static DictStore dashPatterns = new DictStore();

    static {
        dashPatterns.put(4, new float[] { 1.5f, 1.5f });
        dashPatterns.put(20, new float[] { 1.5f, 1.5f });
        dashPatterns.put(7, new float[] { 6f, 3 });
        dashPatterns.put(23, new float[] { 6f, 3 });
        dashPatterns.put(9, new float[] { 6f, 1.5f, 1.5f, 1.5f });
        dashPatterns.put(25, new float[] { 6f, 1.5f, 1.5f, 1.5f });
        dashPatterns.put(10, new float[] { 4.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f });
        dashPatterns.put(26, new float[] { 4.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f });
        dashPatterns.put(39, new float[] { 12f, 6f });
        dashPatterns.put(55, new float[] { 12f, 6f });
    }

    UnderlineRenderer(PlacementTracker style, CharacterFormat span,
                      ArgbColor color, ArgbColor secondaryColor,
                      ArgbColor waveColor, float startX, float endX)
    {
        this.style = style;
        this.span = span;
        this.color = color;
        this.secondaryColor = secondaryColor;
        this.waveColor = waveColor;
        this.startX = startX;
        this.endX = endX;
    }

    void draw(RenderStack stack) throws Exception
    {
        // Spans that require layout or are not types 3 or 43 get one line at the averaged
        // single-line offset.
        if (span.requiresLayout() || !UnderlineTracker.isDashed(span.getFontSizeIndex()))
        {
            drawSpan(style.getMaxExtent() +
                             style.getLineInfo().averageHeight(), stack);
        }
        else
        {
            /* for double underlines, draw one line at each of the two offsets */
            for (int n = 0; n < 2; n++)
            {
                // The offsets are recomputed on each pass, giving one line at each averaged
                // offset.
                drawSpan(style.getMaxExtent() +
                                 style.getLineInfo().averageOffsets()[n], stack);
            }
        }
    }

    private void drawSpan(float y, RenderStack stack) throws Exception
    {
        long start = PackedPointF.pack(startX, y);
        long end = PackedPointF.pack(endX, y);

        if (span.isShadow())
        {
            // The shadow copy is shifted by the font size in device units on both axes and is
            // drawn in the secondary color before the main line.
            float offset = DrawingSink.toDeviceUnits(
                (float)span.getFontSize());
            drawSegment(PackedPointF.pack(PackedPointF.getX(start) + offset,
                                          PackedPointF.getY(start) + offset),
                        PackedPointF.pack(PackedPointF.getX(end) + offset,
                                          PackedPointF.getY(end) + offset),
                        secondaryColor, stack);
        }
        else if (span.isEmboss() || span.isEngrave())
        {
            // This writes the field, so later spans drawn by this renderer also use white.
            if (waveColor.isTransparent())
                waveColor = ArgbColor.WHITE;

            ArgbColor first = DrawingSink.darkerVariant(waveColor);
            ArgbColor second = DrawingSink.lighterVariant(waveColor);
            // The darker copy goes to -dy and the lighter one to +dy on both axes. With emboss,
            // the darker line is 0.8 up and left and the lighter one 0.8 down and right. Otherwise
            // the two swap.
            float dy = span.isEmboss() ? 0.8f : -0.8f;

            drawSegment(
                PackedPointF.pack(PackedPointF.getX(start) - dy,
                                  PackedPointF.getY(start) - dy),
                PackedPointF.pack(PackedPointF.getX(end) - dy,
                                  PackedPointF.getY(end) - dy),
                first, stack);

            drawSegment(
                PackedPointF.pack(PackedPointF.getX(start) + dy,
                                  PackedPointF.getY(start) + dy),
                PackedPointF.pack(PackedPointF.getX(end) + dy,
                                  PackedPointF.getY(end) + dy),
                second, stack);
        }

        // The main line is drawn last so that it lies over any copies drawn above.
        drawSegment(start, end, color, stack);
    }

    private void drawSegment(long start, long end, ArgbColor color,
                             RenderStack stack) throws Exception
    {
        // A span that requires layout always gets a straight line, even for a wave type.
        if (!span.requiresLayout() &&
                UnderlineTracker.isWaveType(span.getFontSizeIndex()))
        {
            drawDashedLine(start, end, color, stack, span.getFontSizeIndex());
        }
        else
        {
            drawSolidLine(start, end, color, stack);
        }
    }

    private void drawSolidLine(long start, long end, ArgbColor color,
                               RenderStack stack) throws Exception
    {
        float width;

        if (span.requiresLayout())
        {
            width = 1;
        }
        else
        {
            width = style.getLineInfo().averageWidth();
        }

        Pen pen = new Pen(color, width);
        // A null pattern leaves the pen solid.
        float[] dashes = dashArray(width);

        if (dashes != null)
        {
            pen.setDashPattern(dashes);
            // Ties the dash phase to absolute x. For type 7 at x = 20 with width 2, 20 % 9 = 2 and
            // 2 / 2 = 1. Every type in dashPatterns has a case in patternLength, so this cannot
            // throw here.
            pen.setDashOffset(dashOffset(PackedPointF.getX(start), width));
        }

        // The stack offset is applied only here, after the dash phase was taken from the unshifted
        // x.
        Path path = Path.line(stack.addOffset(start), stack.addOffset(end));
        path.setPen(pen);
        emit(stack, path);
    }

    private void drawDashedLine(long start, long end, ArgbColor color,
                                RenderStack stack, int underlineType) throws Exception
    {
        long from = stack.addOffset(start);
        long to = stack.addOffset(end);

        // Type 27 gets a 1.5 pen; other wave types get 1.
        float width = underlineType == 27 ? 1.5f : 1;
        Pen pen = new Pen(color, width);
        Path path = new Path(pen);

        PathStartOp op = new PathStartOp();
        op.setClosed(false);
        path.add((Drawable)op);

        // One point every 2 units plus the start point, e.g. from x 10 to x 30 gives 20 / 2 + 1 =
        // 11 points, or 22 floats.
        int count = (int)((PackedPointF.getX(to) -
                    PackedPointF.getX(from)) / 2f) + 1;

        float[] points = new float[count * 2];

        points[0] = PackedPointF.getX(from);
        points[1] = PackedPointF.getY(from);

        float spacing = style.getLineInfo().averageWidth();

        // The first two floats hold the start point, so each loop step fills the pair after it.
        for (int n = 0; n < count - 1; n++)
        {
            points[n * 2 + 2] = PackedPointF.getX(from) + n * 2f;

            // Even steps sit half the averaged width above the baseline and odd steps half below,
            // which forms the zigzag.
            if (Checks.isEven(n))
                points[n * 2 + 3] = PackedPointF.getY(from) - spacing / 2f;
            else
                points[n * 2 + 3] = PackedPointF.getY(from) + spacing / 2f;
        }

        op.add(new Leg(points));
        emit(stack, path);
    }

    private void emit(RenderStack stack, Path path) throws Exception
    {
        // When the tracker has a format, the path is wrapped by its renderGlyph instead of being
        // added directly.
        if (style.getFormat() != null)
            stack.addCommand(style.getFormat().renderGlyph(path));
        else
            stack.addCommand((Drawable)path);
    }

    private float[] dashArray(float scale) throws Exception
    {
        // Spans that require layout always use the pattern 1, 2.
        if (span.requiresLayout())
            return new float[] { 1, 2 };

        float[] pattern = (float[])dashPatterns.get(span.getFontSizeIndex());

        if (pattern == null)
            return null;

        // The copy keeps the shared static arrays from being divided on every call.
        float[] result = new float[pattern.length];
        System.arraycopy(pattern, 0, result, 0, pattern.length);

        // Widths above 1 shrink each entry, e.g. type 7 at width 2 gives 3, 1.5; widths of 1 or
        // less leave the pattern as stored.
        if (scale > 1)
        {
            for (int n = 0; n < result.length; n++)
                result[n] /= scale;
        }

        return result;
    }

    private float dashOffset(float position, float width) throws Exception
    {
        if (span.requiresLayout())
            return 0;

        return (position % patternLength(span.getFontSizeIndex())) / width;
    }

    /**
     * Returns the sum of the matching dash pattern, e.g. type 9 gives 6 + 1.5 + 1.5 + 1.5 = 10.5;
     * any type without a case throws.
     */
    private static float patternLength(int underline)
    {
        switch (underline)
        {
            case 7:
            case 23:
                return 9;

            case 9:
                return 10.5f;

            case 10:
                return 12f;

            case 55:
            case 39:
                return 18;

            case 20:
                return 3;

            case 25:
                return 10.5f;

            case 26:
                return 12;

            case 4:
                return 3;

            default:
                throw new IllegalArgumentException("Parameter name: underline");
        }
    }
}
