/*
 * Resolves per-index styling for chart elements from a StyleEntry2 config, whose frame, marker and
 * fill entries hold theme keys, palettes and fill-index lists. Indexes wrap around with modulo, so
 * any index picks an entry. setConfig must be called before any method that reads the config,
 * because the field starts null and the getters dereference it. The painter, its series style and
 * the TransformVisitor are each created once on first use and then reused. The style is built from
 * the config at that first use, so a later setConfig does not change it.
 */
package com.zaldavan.style;

import imaging.Drawable;
import imaging.Drawable3;
import imaging.MathUtil;
import imaging.Pen;
import imaging.TransformVisitor;

abstract class RadialPlotBase
        implements RadialRenderable {
    private ChartContext context;
    private StyleEntry2 config;
    private RenderSettings styleCache;
    private ShapeContext painter;
    private TransformVisitor theme;

    RadialPlotBase(final ChartContext context) {
        this.context = context;
    }

    @Override
    public ShapeFill resolveFill() {
        return null;
    }

    void applyFormat(final TextLabel label, final int index) throws Exception {
        // The instanceof test is false only for null, so a null label is ignored. Otherwise the
        // theme label for the same index supplies the renderer when getValue(9) is null, and the
        // base when the tag's base is zero.
        if (label instanceof TextLabel) {
            final TextLabel tag = label;
            final TextLabel pin = createLabel(index);
            if (tag.getValue(9) == null && pin != null) {
                tag.setRenderer(pin.getRenderer());
            }
            if (pin != null && MathUtil.isZero(tag.getBase())) {
                tag.setBase(pin.getBase());
            }
        }
    }

    Pen renderPoint(final int index) throws Exception {
        // Returns null when there is no frame or no label; otherwise the shared painter takes this
        // index's color before rendering.
        if (this.getConfig().getFrame() == null) {
            return null;
        }
        final TextLabel label = this.createLabel(index);
        if (label == null) {
            return null;
        }
        this.getPainter().setPaintStyle(this.getColorAt(index));
        return label.render(this.getPainter());
    }

    private TextLabel createLabel(final int index) throws Exception {
        if (this.getConfig().getFrame() == null) {
            return null;
        }
        // The theme label is chosen by the frame's key; a positive base value from the frame
        // overrides its base, and the fill for this index is applied.
        final TextLabel label = this.context.getDrawing().getTheme().getFlagsAt(this.getConfig().getFrame().getKey());
        if (this.getConfig().getFrame().getBaseValue() > 0.0) {
            label.setBase(this.getConfig().getFrame().getBaseValue());
        }
        label.apply(this.getFillAt(index));
        return label;
    }

    Drawable3 renderMarker(final int index, final Drawable target) throws Exception {
        if (this.getConfig().getMarker() == null) {
            return null;
        }
        final ShapeFill symbol = this.context.getDrawing().getTheme().getGlyphAt(this.getConfig().getMarker().getKey());
        symbol.applyPaint(this.getStrokeAt(index));
        // The bounds come from the TransformVisitor over the target and overwrite the shared
        // painter's previous bounds.
        this.getPainter().setBounds(this.getTheme().computeBounds(target));
        this.getPainter().setPaintStyle(this.getBorderAt(index));
        return symbol.parseSpec(this.getPainter());
    }

    FillSource getFillAt(final int index) throws Exception {
        if (this.getConfig().getFrame().getFillIndices() == null) {
            return null;
        }
        // Wraps the index over the fill-index list, e.g. three entries and index 7 pick entry 1,
        // whose value is the theme resource index. A frame must be set here; only a null list
        // returns null.
        final int listIndex = index % this.getConfig().getFrame().getFillIndices().length;
        final int resourceIndex = this.getConfig().getFrame().getFillIndices()[listIndex];
        return this.context.getDrawing().getTheme().getFontAt(resourceIndex);
    }

    PathItem getColorAt(final int index) {
        if (this.getConfig().getFrame().getColors() == null) {
            return null;
        }
        final int listIndex = index % this.getConfig().getFrame().getColors().length;
        return this.getConfig().getFrame().getColors()[listIndex];
    }

    FillSource getStrokeAt(final int index) throws Exception {
        // Requires a marker with non-empty fill-index and color lists; an empty list makes the
        // modulo throw ArithmeticException.
        final int listIndex = index % this.getConfig().getMarker().getFillIndices().length;
        final int resourceIndex = this.getConfig().getMarker().getFillIndices()[listIndex];
        return this.context.getDrawing().getTheme().getFontAt(resourceIndex);
    }

    PathItem getBorderAt(final int index) {
        final int listIndex = index % this.getConfig().getMarker().getColors().length;
        return this.getConfig().getMarker().getColors()[listIndex];
    }

    // When the palette has fewer colors than series, each series gets a lighter or darker shade.
    PathItem pickColor(final int seriesIdx, final PathItem[] colors) {
        // Palettes with at least getMaxIndex() colors are used directly, by wrapping. Otherwise
        // the base color wraps, and the cycle number picks a shade: alpha = -70 + 140 × (1 +
        // cycle) / (cycles + 2). Example: 3 colors, max index 8 and series 4 give cycles (8 + 1) /
        // 3 = 3, cycle 1 and alpha -70 + 140 × 2 / 5 = -14, so colors[1] is combined with
        // percentGradient(86). Without a palette only the shade is returned, and an alpha of
        // exactly 0 yields null.
        if (colors == null || colors.length < this.context.getMaxIndex()) {
            PathItem color = null;
            if (colors != null) {
                color = colors[seriesIdx % colors.length];
            }
            int maxIdx = this.context.getMaxIndex();
            int paletteIdx = seriesIdx;
            if (colors != null && colors.length < maxIdx) {
                maxIdx = (maxIdx + 1) / colors.length;
                paletteIdx /= colors.length;
            }
            final double alpha = -70.0 + 140.0 * ((double) (1 + paletteIdx) / (maxIdx + 2));
            AbstractAngle background = null;
            if (alpha > 0.0) {
                background = StyleDefaults.percentFill(Math.abs(100.0 - alpha));
            }
            if (alpha < 0.0) {
                background = StyleDefaults.percentGradient(Math.abs(100.0 + alpha));
            }
            if (color != null && background != null) {
                final ColorTransformChain comp = new ColorTransformChain();
                comp.add(color);
                comp.add(background);
                return comp;
            }
            return background;
        }
        return colors[seriesIdx % colors.length];
    }

    ShapeContext getPainter() {
        if (this.painter == null) {
            // Built once with this object and the cached series style; both scales start at 1.
            this.painter = new ShapeContext(this, this.context.getDrawing(), this.getSeriesStyle());
            this.painter.setScaleX(1.0);
            this.painter.setScaleY(1.0);
        }
        return this.painter;
    }

    private RenderSettings getSeriesStyle() {
        if (this.styleCache == null) {
            this.styleCache = this.buildSeriesStyle();
        }
        return this.styleCache;
    }

    private RenderSettings buildSeriesStyle() {
        final RenderSettings style = new RenderSettings();
        // Each config part that is present becomes a reference carrying its theme key; absent
        // parts stay unset.
        if (this.getConfig().getFrame() != null) {
            style.setTabSettings(new LineReference());
            style.getTabSettings().setIndex(this.getConfig().getFrame().getKey());
        }
        if (this.getConfig().getMarker() != null) {
            style.setFontSettings(new FillReference());
            style.getFontSettings().setIndex(this.getConfig().getMarker().getKey());
        }
        if (this.getConfig().getFill() != null) {
            style.setLayoutSettings(new EffectReference());
            style.getLayoutSettings().setIndex(this.getConfig().getFill().getKey());
        }
        return style;
    }

    StyleEntry2 getConfig() {
        return this.config;
    }

    void setConfig(final StyleEntry2 config) {
        this.config = config;
    }

    private TransformVisitor getTheme() {
        if (this.theme == null) {
            this.theme = new TransformVisitor();
        }
        return this.theme;
    }
}
