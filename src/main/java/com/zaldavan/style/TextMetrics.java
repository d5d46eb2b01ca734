package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable3;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.FontSettings;
import imaging.ListUtils;
import imaging.Path;
import imaging.Pen;
import imaging.TransformVisitor;

import java.util.ArrayList;

/**
 * Represents utility methods to compute text size measurement.
 */

// Measures text.
class TextMetrics {
    /**
     * Collects the paths of all rows into one descriptor, applying the pen and brush to each.
     */

    static Descriptor buildInlines(ArrayList rows, Pen pen, Drawable3 brush) {
        Descriptor result = new Descriptor();

        for (int i = 0; i < rows.size(); i++) {
            Path[] paths = (Path[]) ListUtils.toTypedArray((ArrayList) rows.get(i), Path.class);
            for (int j = 0; j < paths.length; j++) {
                Path path = paths[j];
                path.setPen(pen);
                path.setBrush(brush);
                result.add((Drawable) path);
            }
        }

        return result;
    }

    /**
     * Measures the widest line and the total height of the text, packed into a long.
     */
    static long measureText(String src, FontSettings style, boolean wrapped) {
        float currentWidth = 0f;
        float maxWidth = 0f;
        int lineCount = 1;

        for (int i = 0; i < src.length(); i++) {
            char ch = src.charAt(i);

            // Only '\n' starts a new line here; other break characters are measured as ordinary
            // characters.
            if (ch == '\n') {
                currentWidth = 0;
                lineCount += 1;
                continue;
            }
            // Wrapped text uses the font size as a fixed advance for every character.
            currentWidth += wrapped ? style.getSize() : style.advanceOf(ch);

            if (maxWidth < currentWidth) {
                maxWidth = currentWidth;
            }
        }

        float height = style.getAscent(true) + style.getDescent(true);
        if (wrapped) {
            height += style.getSize();
        }

        // Width goes in the low half and height in the high half; two lines at 10pt line height
        // pack height 20.
        return FloatPairBits.packFloats(maxWidth, lineCount * height);
    }

    /**
     * A literal title holding the text.
     */
    static SeriesTitle createFormat(String text) {
        SeriesTitle title = new SeriesTitle();
        title.setLiteralText(text);
        return title;
    }

    /**
     * A literal title holding the items one to a line.
     */
    static SeriesTitle createFormats(ArrayList items) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0)
                text.append('\n');
            text.append(items.get(i));
        }
        return createFormat(text.toString());
    }

    /**
     * The point's text cut to limit characters, with an ellipsis after it.
     */
    static String truncateText(DataPoint point, int limit) {
        String text = point.getText();
        return text.length() <= limit ? text : text.substring(0, limit) + "...";
    }

    /**
     * The format code with quoted text, escaped characters and bracketed sections (colours,
     * locales, conditions) taken out, so only its codes remain.
     */
    private static String formatCodes(String format) {
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == '"') {
                int end = format.indexOf('"', i + 1);
                i = end < 0 ? format.length() : end;
            } else if (c == '[') {
                int end = format.indexOf(']', i + 1);
                i = end < 0 ? format.length() : end;
            } else if (c == '\\' || c == '_' || c == '*') {
                i++;
            } else {
                codes.append(c);
            }
        }
        return codes.toString();
    }

    static boolean isPercentFormat(String format) {
        return format != null && formatCodes(format).indexOf('%') >= 0;
    }

    /**
     * Whether the format code holds a day, month, year, hour or second code; "General" holds none.
     */
    static boolean isDateFormat(String format) {
        if (format == null)
            return false;
        String codes = formatCodes(format).toLowerCase();
        for (int i = 0; i < codes.length(); i++) {
            if ("dmyhs".indexOf(codes.charAt(i)) >= 0)
                return true;
        }
        return false;
    }

    /**
     * Turns a spreadsheet date format code into a date pattern: "m" is the month unless it
     * follows an hour or comes before seconds, when it stays the minute; AM/PM becomes tt and A/P
     * becomes t; bracketed sections are dropped. E.g. "d-mmm-yy h:mm AM/PM" gives
     * "d-MMM-yy h:mm tt".
     */
    static String normalizeFormat(String format) {
        StringBuilder result = new StringBuilder();
        boolean afterHour = false;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == '[') {
                int end = format.indexOf(']', i + 1);
                i = end < 0 ? format.length() : end;
            } else if (c == '"') {
                int end = format.indexOf('"', i + 1);
                if (end < 0)
                    end = format.length() - 1;
                result.append(format, i, end + 1);
                i = end;
            } else if (format.regionMatches(true, i, "AM/PM", 0, 5)) {
                result.append("tt");
                i += 4;
            } else if (format.regionMatches(true, i, "A/P", 0, 3)) {
                result.append('t');
                i += 2;
            } else if (c == 'm' || c == 'M') {
                int end = i;
                while (end < format.length() && (format.charAt(end) == 'm' || format.charAt(end) == 'M'))
                    end++;
                int next = end;
                while (next < format.length() && !Character.isLetter(format.charAt(next)))
                    next++;
                boolean minute = afterHour || (next < format.length() && Character.toLowerCase(format.charAt(next)) == 's');
                for (int j = i; j < end; j++)
                    result.append(minute ? 'm' : 'M');
                afterHour = false;
                i = end - 1;
            } else {
                if (Character.isLetter(c))
                    afterHour = c == 'h' || c == 'H';
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Grouping 1 (percent stacked) and 2 (stacked) stack the layers.
     */
    static boolean isStacked(DataSeries2 chart) {
        int grouping = (Integer) chart.getAttributes().getProperty(12);
        return grouping == 1 || grouping == 2;
    }

    /**
     * The sum over all layers of each category's value; NaN and non-value points add nothing.
     */
    static float[] computeTotals(DataSeries2 chart) {
        float[] totals = new float[Math.max(chart.getMaxLayerCount(), 0)];
        for (Object item : chart.getLayers()) {
            SeriesHolder data = ((PathSegment) item).resolveValues();
            for (int i = 0; i < totals.length; i++) {
                DataPoint point = data.getPoint(i);
                if (point != null && point.getTotal() == 2 && !Float.isNaN(point.getValue()))
                    totals[i] += point.getValue();
            }
        }
        return totals;
    }

    static float[] computePointTotals(DataSeries2 chart) {
        return computeTotals(chart);
    }

    /**
     * Places the bounds by a manual layout, whose fractions are of the chart's size: in edge mode
     * (0) x and y are positions and w and h the right and bottom edges; in factor mode (1) x and y
     * move the default position and w and h are the size. A zero size keeps the default size; an
     * empty layout keeps the bounds.
     */
    static Bounds computeBounds(Bounds bounds, PlotArea layout, ChartContext context) {
        if (layout == null || layout.isValid())
            return bounds;
        float chartWidth = FloatPairBits.lowFloat(context.getSize());
        float chartHeight = FloatPairBits.highFloat(context.getSize());
        float x = (float) layout.getX() * chartWidth + (layout.getXMode() == 0 ? 0 : bounds.getX());
        float y = (float) layout.getY() * chartHeight + (layout.getYMode() == 0 ? 0 : bounds.getY());
        float width = bounds.getWidth();
        if (layout.getW() != 0)
            width = (float) layout.getW() * chartWidth - (layout.getWMode() == 0 ? x : 0);
        float height = bounds.getHeight();
        if (layout.getH() != 0)
            height = (float) layout.getH() * chartHeight - (layout.getHMode() == 0 ? y : 0);
        return new Bounds(x, y, Math.max(0, width), Math.max(0, height));
    }

    /**
     * The depth of one series' bars in a 3-D chart: the depth percent (c:depthPercent, 100 by
     * default) of the category width; the chart's layers are not counted here.
     */
    static float computeBarWidth(DataSeries2 chart, float categoryWidth, int depthPercent) {
        return categoryWidth * depthPercent / 100f;
    }

    /**
     * Whether the path is drawn at all: it has a fill or a pen.
     */
    static boolean hasFormatting(Path path) {
        return path.getFill() != null || path.getStroke() != null;
    }

    /**
     * Gives the path its line and fill: those of the point's own style, else those of the series
     * style, else the theme's for the series index.
     */
    static void applyLabelStyle(Path path, ShapeStyle style, ShapeStyle pointStyle, RadialPlotBase plot, int index) throws Exception {
        ShapeStyle lineStyle = pointStyle != null && pointStyle.getLine() != null ? pointStyle : style;
        ShapeStyle fillStyle = pointStyle != null && pointStyle.getOwnFill() != null ? pointStyle : style;
        path.setPen(buildLineStyle(lineStyle, plot, index));
        path.setBrush(buildFillStyle(fillStyle, plot, index, path));
    }

    static void applyLabelStyle(Path path, SeriesPoint point, RadialPlotBase plot, int index) throws Exception {
        applyLabelStyle(path, point.getShape(), null, plot, index);
    }

    static void applyLabelStyle(Path path, ShapeStyle style, RadialPlotBase plot, int index) throws Exception {
        applyLabelStyle(path, style, null, plot, index);
    }

    /**
     * The style's own line completed from the theme entry for the index, or the theme's line when
     * the style has none.
     */
    static Pen buildLineStyle(ShapeStyle style, RadialPlotBase plot, int index) throws Exception {
        TextLabel line = style == null ? null : style.getLine();
        if (line == null)
            return plot.renderPoint(index);
        plot.applyFormat(line, index);
        return line.render(plot.getPainter());
    }

    /**
     * The style's own fill over the target's bounds, or the theme's fill for the index when the
     * style has none.
     */
    static Drawable3 buildFillStyle(ShapeStyle style, RadialPlotBase plot, int index, Path target) throws Exception {
        ShapeFill fill = style == null ? null : style.getOwnFill();
        if (fill == null)
            return plot.renderMarker(index, target);
        plot.getPainter().setBounds(new TransformVisitor().computeBounds(target));
        return fill.parseSpec(plot.getPainter());
    }

    /**
     * Gives a path without a line one drawn with its fill, so the shape stays outlined when the
     * fill is later dropped or made transparent.
     */
    static void applyLabelFormat(Path path) {
        if (path.getPen() == null)
            path.setPen(path.getFill() != null ? new Pen(path.getFill().copy()) : new Pen());
    }

    /**
     * Every how many ticks a label fits when ticks are spacing apart: the height of a one-line
     * label in the text style over the spacing, at least 1.
     */
    static int computeStep(float spacing, SeriesGroup textStyle, ChartContext context) throws Exception {
        if (spacing <= 0)
            return 1;
        return Math.max(1, (int) Math.ceil(formatDate(textStyle, context, false) / spacing));
    }

    /**
     * The width of the text laid out as a label in the text style; wrapped text is limited to the
     * chart's width.
     */
    static float formatText(String text, SeriesGroup textStyle, ChartContext context, boolean wrapped) throws Exception {
        return layoutLine(text, textStyle, context, wrapped).getBounds().getWidth();
    }

    /**
     * The height of one line of a label in the text style.
     */
    static float formatDate(SeriesGroup textStyle, ChartContext context, boolean wrapped) throws Exception {
        return layoutLine("0", textStyle, context, wrapped).getBounds().getHeight();
    }

    private static LabelLayout layoutLine(String text, SeriesGroup textStyle, ChartContext context, boolean wrapped) throws Exception {
        float width = wrapped ? FloatPairBits.lowFloat(context.getSize()) : Float.MAX_VALUE;
        return LabelLayout.layout(createFormat(text), textStyle, new ShapeStyle(),
                context.getLayout().getChartArea().getValues(), context.getLayout().getChartArea().getMarkers(),
                width, context, context.getLayout().getPlot(), true);
    }
}
