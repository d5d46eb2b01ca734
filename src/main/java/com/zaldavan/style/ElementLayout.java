/*
 * Turns a glyph run or a path into a drawable that carries a fill, an optional outline and up to
 * three effects. createElement copies the style, the paint and each effect that is present and not
 * flagged, rescales the effects' sizes to the font, and stores the effects in an EffectStack.
 * renderFill, renderStroke and applyFilter later read the effects back from fixed slots by cast.
 * renderElement either returns the run itself, returns a recolored copy, or builds a Descriptor
 * group of effect layers, outline paths and the run. measureRect briefly swaps the shared
 * ShapeContext's path and bounds while the paint is resolved. The bearings are computed lazily
 * from one sample render.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ArgbColor;
import imaging.Bounds;
import imaging.Checks;
import imaging.ColorBrush;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Drawable3;
import imaging.FloatPairBits;
import imaging.Font2;
import imaging.FontSettings;
import imaging.GlyphRun;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.Pen;
import imaging.StringUtils2;
import imaging.TransformApplier;
import imaging.TransformVisitor;
import imaging.Units;

/**
 * Renders an element through an EffectStack using copied definitions.
 * Copies style, paint, and effect settings at construction.
 */
class ElementLayout {
    private TextLabel style;
    private ShapeFill fillPaint;
    private EffectStack effects;
    /**
     * Shared by the style's outline rendering and by measureRect, which temporarily replaces its
     * path and bounds while it resolves the paint.
     */
    private ShapeContext renderer;
    private RenderContext3 context;
    private FontSettings device;

    /** Cached extent left of the text, relative to the line height. */
    private double leftBearing = Double.NaN;

    /** Cached extent below the text, relative to the line height. */
    private double rightBearing = Double.NaN;

    /**
     * @param device the font settings
     * @param style the cloned style
     * @param fillPaint the cloned paint
     * @param effects the effects stack
     * @param context the render context
     * @param renderer the shape renderer
     */
    private ElementLayout(FontSettings device, TextLabel style,
            ShapeFill fillPaint, EffectStack effects, RenderContext3 context, ShapeContext renderer) {
        this.device = device;
        this.style = style;
        this.fillPaint = fillPaint;
        this.effects = effects;
        this.context = context;
        this.renderer = renderer;
    }

    /**
     * Each effect is copied, enabled and rescaled only when it is non-null and not flagged, so a
     * null or flagged effect is left out of the stack and its render step later returns null.
     */
    public static ElementLayout createElement(FontSettings fontSettings, RenderContext3 context,
            TextLabel style, ShapeFill fillPaint,
            ArcStyle arc, GlowEffect glow, GlowStyle glowStyle) {
        EffectStack effects = new EffectStack();

        // Copy definitions
        TextLabel style1 = copyStyle(style, true);
        ShapeFill fill = copyPaint(fillPaint);

        // Copy and scale the arc style
        if (arc != null && !arc.isFlagged()) {
            ArcStyle arc1 = (ArcStyle) arc.copy();
            arc1.setEnabled(true);
            arc1.setOutline(copyPathList(arc1.getOutline()));
            // The outer radius grows with the actual font size to the power 0.7: a converted
            // radius of 20 at size 32 becomes 20 / 20 * 32^0.7, about 11.3.
            arc1.setOuterRadius(Units.toPixels(arc1.getOuterRadius()) / 20.0 * Math.pow(fontSettings.getSize(), 0.7));
            // The inner radius uses the size class instead of the size. Size 32 maps to class 70
            // and gives a factor of 70^0.7, about 19.6, while any size up to 26 gives 26^0.7,
            // about 9.8.
            float f2 = ShadowRenderer.sizeClassFor(fontSettings.getSize());
            arc1.setInnerRadius(Units.toPixels(arc1.getInnerRadius()) / 20.0 * Math.pow(f2, 0.7));
            effects.add(arc1);
        }

        // Copy and scale the glow effect
        if (glow != null && !glow.isFlagged()) {
            GlowEffect glow2 = (GlowEffect) glow.copy();
            glow2.setEnabled(true);
            glow2.setColor(copyPathList(glow2.getColor()));
            float f2 = ShadowRenderer.sizeClassFor(fontSettings.getSize());
            // Divided by 15 rather than 20, and driven by the size class rather than the raw font
            // size.
            glow2.setRadius(Units.toPixels(glow2.getRadius()) / 15.0 * Math.pow(f2, 0.7));
            effects.add(glow2);
        }

        // Copy and scale the glow style
        if (glowStyle != null && !glowStyle.isFlagged()) {
            GlowStyle glowStyle1 = (GlowStyle) glowStyle.copy();
            glowStyle1.setEnabled(true);
            // Blur scales linearly with font size, so size 20 gives 1.2 times the converted
            // radius. Distance is only converted. The reflection height is raised by the descent
            // as a fraction of the line height, so a descent of 4 over a line height of 16 adds
            // 0.25.
            glowStyle1.setBlurRadius(Units.toPixels(glowStyle1.getBlurRadius()) * 0.06 * fontSettings.getSize());
            glowStyle1.setDistance(Units.toPixels(glowStyle1.getDistance()));
            glowStyle1.setReflectionHeight(glowStyle1.getReflectionHeight() + fontSettings.getDescent() / fontSettings.getLineHeight());
            effects.add(glowStyle1);
        }

        ShapeContext renderer = new ShapeContext(new RenderOptions(0), context, new RenderSettings());
        return new ElementLayout(fontSettings, style1, fill, effects, context, renderer);
    }

    /**
     * With scale false the style's scale is kept as it is; a null style yields a default TextLabel
     * and no path list is touched.
     */
    static TextLabel copyStyle(TextLabel style, boolean scale) {
        TextLabel style1;

        if (style == null) {
            style1 = new TextLabel();
        } else {
            style1 = style.copy();
            if (scale) {
                style1.setScale(Units.toPixels(style1.getScale()));
            }
            style1.setStyle(copyPathList(style1.getStyleValue()));
        }

        return style1;
    }

    /**
     * Null yields a DefaultPaint; paint of type 5 is treated as a SeriesPlot, and its alternate
     * paint is rebuilt from its style through copyPathList.
     */
    static ShapeFill copyPaint(ShapeFill fill) {
        ShapeFill fill1;

        if (fill == null) {
            fill1 = new DefaultPaint();
        } else {
            fill1 = fill.copy();
            if (fill1.getType() == 5) {
                ((SeriesPlot) fill1).setAltPaint(copyPathList(((SeriesPlot) fill1).getStyle()));
            }
        }

        return fill1;
    }

    /**
     * Copies the source first, so the source must not be null, and then inverts in the copy only
     * the children whose kind is 0, after casting them to ChannelInvert.
     */
    static FillSource copyPathList(FillSource source) {
        FillSource source1 = source.copy();

        for (PathItem item : (ArrayList<PathItem>) source1.getChildren()) {
            if (item.getKind() == 0) {
                ((ChannelInvert) item).invert();
            }
        }

        return source1;
    }

    public Drawable renderElement(GlyphRun glyph, float x, float y) throws Exception {
        // Blank text after trimming, or a style context index of 1, returns the input run
        // unchanged, with no fill, outline or effects.
        if (!Checks.hasText(StringUtils2.trim(glyph.getText()))) {
            return glyph;
        }

        if (context.getStyleContext().getIndex() == 1) {
            return glyph;
        }

        Drawable3 fill1 = measureBounds(glyph, x, y);
        Pen pen = resolveOutline();

        // A composite fill is replaced by a plain brush in the run's own color, so the fast path
        // and the outline paths below always get a simple fill.
        if (fill1.isComposite()) {
            fill1 = new ColorBrush(glyph.getColor());
        }

        // outlined is true when text must be drawn as outlines, because the fill is not a plain brush or
        // a pen is set.
        boolean outlined = fill1.getKind() != 0 || pen != null;
        // Fast path: a plain brush, no pen and an empty effect stack return the run itself. When
        // the brush color differs from the run's color, a copy in the brush color with a
        // transparent outline color is returned instead.
        if (!outlined && effects.size() == 0) {
            ColorBrush brush = (ColorBrush) fill1;
            GlyphRun glyph1 = glyph;
            if (!ArgbColor.sameColor(brush.getColor(), glyph.getColor())) {
                glyph1 = withColors(glyph, brush.getColor(), ArgbColor.TRANSPARENT);
            }
            return glyph1;
        }

        // Each call returns null when its effect slot is empty. The glow layer is added before the
        // arc layer, then the outline paths, then the run, so the group holds them in that order.
        Descriptor in1 = renderFill(glyph);
        Descriptor in2 = renderStroke(glyph);
        Descriptor group = new Descriptor();

        if (in2 != null) {
            group.add((Drawable) in2);
        }

        if (in1 != null) {
            group.add((Drawable) in1);
        }

        GlyphRun glyph1 = glyph;
        // Outlined text is drawn as per-character paths. The original run is still appended last,
        // but with both colors transparent, so only the paths show.
        if (outlined) {
            group.add((Drawable) buildText(glyph, pen, fill1));
            glyph1 = withColors(glyph, ArgbColor.TRANSPARENT, ArgbColor.TRANSPARENT);
        }

        // The shadow, when present, is built from the group as it stands here and inserted at
        // index 0, ahead of every other layer.
        Descriptor in3 = applyFilter(glyph, group, outlined);
        if (in3 != null) {
            group.insert(0, in3);
        }

        group.add(glyph1);
        return group;
    }

    private Descriptor applyFilter(GlyphRun glyph, Descriptor group, boolean outlined)
            throws Exception {
        // Only a GlowStyle in slot 7 produces a shadow; without one this returns null and the
        // group is left as it is.
        GlowStyle shadow = (GlowStyle) effects.get(7);
        if (shadow != null) {
            ShadowFilter filter = new ShadowFilter(shadow, context, 1);
            Descriptor in1 = new Descriptor();
            in1.add((Drawable) group);

            // The extra run matches the visible text: it is transparent when outline paths carry
            // the text, otherwise it uses the run's own colors.
            if (outlined) {
                in1.add(new GlyphRun(glyph.getFont(), ArgbColor.TRANSPARENT,
                    ArgbColor.TRANSPARENT, glyph.getPosition(), glyph.getText(),
                    glyph.getScale()));
            } else {
                in1.add(new GlyphRun(glyph.getFont(), glyph.getColor(),
                    glyph.getOutlineColor(), glyph.getPosition(), glyph.getText(),
                    glyph.getScale()));
            }

            TransformVisitor y = new TransformVisitor();
            Bounds c = y.computeBounds(in1.get(in1.size() - 1));
            Bounds c1 = y.computeBounds(in1);
            // The vertical shift is twice the run's bottom minus the group's bottom minus the
            // descent. A run bottom of 10, a group bottom of 14 and a descent of 3 give (10 - 14 -
            // 3) * 2 = -14.
            float f = (c.getBottom() - c1.getBottom() - glyph.getFont().getDescent()) * 2.0F;

            Descriptor in2 = filter.apply(in1);
            // The filter may return a Descriptor without a transform, so one is created before the
            // translation is applied.
            if (in2.getTransform() == null) {
                in2.setTransform(new Matrix());
            }

            in2.getTransform().translate(0.0F, f, 1);
            return in2;
        }

        return null;
    }

    /**
     * Returns null when slot 5 holds no GlowEffect; otherwise the resolver renders the glow layer
     * against the context theme.
     */
    private Descriptor renderStroke(GlyphRun glyph) throws Exception {
        GlowEffect glow = (GlowEffect) effects.get(5);
        Descriptor in1 = null;

        if (glow != null) {
            in1 = context.getResolver().renderShadow(glyph, glow, context.getTheme());
        }

        return in1;
    }

    /**
     * Returns null when slot 6 holds no ArcStyle; otherwise the resolver renders a blurred layer
     * for the arc against the context theme.
     */
    private Descriptor renderFill(GlyphRun glyph) throws Exception {
        ArcStyle arc = (ArcStyle) effects.get(6);
        Descriptor in1 = null;

        if (arc != null) {
            in1 = context.getResolver().renderBlurred(glyph, arc, context.getTheme());
        }

        return in1;
    }

    /**
     * Works on a copy, so setting the fill and pen never changes the caller's path object. A pen
     * brush, when present, becomes the starting fill.
     */
    public Drawable renderGlyph(Path path) throws Exception {
        Path path1 = path.copy();
        if (path.getPen() != null && path.getPen().getBrush() != null) {
            path1.setFill(path.getPen().getBrush());
        }

        // A size of 12700 gives a scale of 12700 / 12700 = 1, so the paint is resolved against the
        // path's own bounds.
        Drawable3 fill1 = scaleGlyph(path1, 12700);
        Pen pen = resolveOutline();

        // Composite fills, and pens whose brush is missing or composite, are not applied; the copy
        // keeps its existing fill and pen.
        if (!fill1.isComposite()) {
            path1.setFill(fill1);
        }

        if (pen != null && pen.getBrush() != null && !pen.getBrush().isComposite()) {
            path1.setPen(pen);
        }

        Descriptor in1 = new Descriptor();
        in1.add((Drawable) path1);
        // All effects are applied at once through EffectApplier with factor 1, rather than through
        // the per-slot steps that renderElement uses.
        return EffectApplier.applyScaled(effects, in1, context, 1);
    }

    /**
     * Null means no outline. A missing style value or one of kind 3 yields none; otherwise the
     * style renders its pen with the shared renderer.
     */
    private Pen resolveOutline() throws Exception {
        if (style.getStyleValue() != null && style.getStyleValue().getKind() != 3) {
            return style.render(renderer);
        }

        return null;
    }

    private Drawable3 measureBounds(GlyphRun glyph, float x, float y) throws Exception {
        // NaN means unspecified: x falls back to 0 and y to the low float of the run's packed
        // spacing. The rectangle is built from -x, -ascent, y and the line height.
        float x2 = Float.isNaN(x) ? 0.0F : x;
        float y2 = Float.isNaN(y) ? FloatPairBits.lowFloat(glyph.getSpacing()) : y;

        return measureRect(new Bounds(-x2, -glyph.getFont().getAscent(), y2, glyph.getFont().getLineHeight()));
    }

    private Drawable3 scaleGlyph(Path path, int size) throws Exception {
        float scale = 12700.0F / size;
        Matrix matrix = new Matrix();
        matrix.scale(scale, scale, 1);

        return measureRect(matrix.transformBounds(new TransformVisitor().computeBounds(path)));
    }

    /**
     * The renderer's current path and bounds are saved and replaced by this rectangle for
     * parseSpec. They are restored in finally, so a throwing paint still leaves the shared
     * renderer as it was.
     */
    private Drawable3 measureRect(Bounds bounds) throws Exception {
        ShapeContext g = renderer;
        Path path = Path.fromBounds(bounds);

        Path path1 = g.getScaleY();
        Bounds c1 = g.getBounds();

        Drawable3 ix;
        try {
            g.setPath(path);
            g.setBounds(bounds);
            ix = fillPaint.parseSpec(g);
        } finally {
            g.setPath(path1);
            g.setBounds(c1);
        }

        return ix;
    }

    /**
     * Copies every other property of the run, including its link, so only the two colors differ.
     */
    private static GlyphRun withColors(GlyphRun glyph, ArgbColor color1, ArgbColor color2) {
        GlyphRun glyph1 = new GlyphRun(glyph.getFont(), color1, color2,
            glyph.getPosition(), glyph.getText(), glyph.getSpacing(),
            glyph.getScale(), glyph.isWrapping(), glyph.isCentered());
        glyph1.setLink(glyph.getLink());

        return glyph1;
    }

    /**
     * Builds one path per non-space character, shifted by the summed widths of the characters
     * before it. For "ab" with widths 7 and 8, "a" sits at 0 and "b" at 7. Spaces add no path but
     * still advance. The whole group is then moved to the run's position.
     */
    private static Descriptor buildText(GlyphRun glyph, Pen pen, Drawable3 fill) throws Exception {
        Descriptor in1 = new Descriptor();
        imaging.Font2 r = glyph.getFont().getFont();
        TextPainter gr = new TextPainter(glyph.getFont(), glyph.getText());
        float f = 0.0F;

        for (int i = 0; i < glyph.getText().length(); i++) {
            char charAt = glyph.getText().charAt(i);
            if (charAt != ' ') {
                Path glyphPath = gr.renderGlyph(charAt);
                if (glyphPath == null) {
                    continue;
                }

                translateGlyph(glyphPath, f, 0.0F);
                glyphPath.setPen(pen);
                glyphPath.setFill(fill);
                in1.add((Drawable) glyphPath);
            }

            f += r.getCharWidth(charAt, glyph.getFont().getSize());
        }

        in1.setTransform(new Matrix());
        in1.getTransform().translate(PackedPointF.getX(glyph.getPosition()), PackedPointF.getY(glyph.getPosition()));
        return in1;
    }

    private static void translateGlyph(Path path, float f, float f1) throws Exception {
        Matrix matrix = new Matrix();
        matrix.translate(f, f1);
        applyTransform(path, matrix);
    }

    private static void applyTransform(Path path, Matrix matrix) throws Exception {
        new TransformApplier(matrix).apply(path);
    }

    /**
     * NaN marks a value not yet computed. computeBearings fills both values at once, so whichever
     * getter is called first pays for the single sample render.
     */
    public double getLeftBearing() throws Exception {
        if (Double.isNaN(leftBearing)) {
            computeBearings();
        }
        return leftBearing;
    }

    public double getRightBearing() throws Exception {
        if (Double.isNaN(rightBearing)) {
            computeBearings();
        }
        return rightBearing;
    }

    /**
     * True only for paint of type 1.
     */
    public boolean isFlat() {
        return fillPaint.getType() == 1;
    }

    /**
     * Renders a black "test" run through renderElement with NaN coordinates, so every configured
     * outline and effect is included, then compares its bounds with those of the bare run. Only
     * overhang past the plain text counts: a left edge 3 units further out at line height 12 gives
     * 0.25, and no overhang gives 0.
     */
    private void computeBearings() throws Exception {
        GlyphRun a_ = new GlyphRun(device, new ColorBrush(ArgbColor.BLACK), 0L, "test", 0.0F);
        Drawable fq = renderElement(a_, Float.NaN, Float.NaN);

        TransformVisitor y = new TransformVisitor();
        Bounds c = y.computeBounds(a_);
        Bounds c1 = y.computeBounds(fq);

        double d = c.getLeft() - c1.getLeft();
        double d1 = c1.getBottom() - c.getBottom();

        leftBearing = d > 0.0 ? d / device.getLineHeight() : 0.0;
        rightBearing = d1 > 0.0 ? d1 / device.getLineHeight() : 0.0;
    }
}
