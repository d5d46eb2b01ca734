/*
 * A fill of type 5 backed by a FillSource, which defaults to a SolidColor. Parsing resolves the
 * source to a color and wraps it in a ColorBrush; setForeColor and copy replace the source rather
 * than change it.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ColorBrush;
import imaging.Drawable3;

class SeriesPlot extends ShapeFill {

    private FillSource style;

    SeriesPlot() {
    }

    SeriesPlot(FillSource v) {
        style = v;
    }

    @Override
    Drawable3 parseSpec(ShapeContext h) throws Exception {
        ArgbColor c = parseColorSpec(h);
        return new ColorBrush(c);
    }

    @Override
    public void applyPaint(FillSource new_style) {
        // new_style is the target, so this fill's source applies itself onto new_style.
        getStyle().applyTo(new_style);
    }

    @Override
    ShapeFill copy() {
        SeriesPlot n = new SeriesPlot();
        // The new fill gets a copy of the source rather than this fill's own object.
        n.setAltPaint(getStyle().copy());
        return n;
    }

    @Override
    public int hashCode() {
        // The hash follows the source, so fills with equal types but different sources usually
        // differ.
        return getType() ^ getStyle().hashCode();
    }

    @Override
    ArgbColor parseColorSpec(ShapeContext h) throws Exception {
        return getStyle().resolve(h.createPath(), h.getPaintStyle());
    }

    @Override
    int getType() {
        return 5;
    }

    @Override
    ArgbColor getColor() {
        // Resolves with no path and no paint style.
        return getStyle().resolve(null, null);
    }

    @Override
    void setForeColor(ArgbColor value) {
        setAltPaint(FillSource.fromColor(value));
    }

    FillSource getStyle() {
        // A null source, including one set by setAltPaint(null), becomes a new SolidColor.
        if (style == null) {
            style = new SolidColor();
        }
        return style;
    }

    void setAltPaint(FillSource style) {
        this.style = style;
    }
}
