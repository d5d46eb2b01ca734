package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.Cast;
import imaging.Checks;
import imaging.ColorBrush;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.Path;
import imaging.Units;

/**
 * Builds a drawing from a container tree: a transparent background, text defaults set on each
 * shape's paragraphs, then the shapes' own rendering.
 */
class ShapeRenderer3 implements BuilderContract {
    ShapeRenderer3(Container rootShape) {
        this.rootShape = rootShape;
    }

    private Container rootShape;
    private RenderContext3 context;

    @Override
    public Drawable resolve(RenderRequest request) throws Exception {
        // Stored before any drawing because the text-property helpers read the theme from it.
        context = request.getOwner();
        Descriptor drawing = new Descriptor();
        addBackground(drawing, request.getSize());
        if (rootShape != null) {
            // Text defaults must be set before the renderer runs, so the rendered text uses them.
            drawShape(rootShape);
            BuilderContract renderer = RendererFactory.createRenderer(rootShape);
            Drawable shapeDescriptor = renderer.resolve(request);
            drawing.add(shapeDescriptor);
        }
        return drawing;
    }

    /**
     * A plain shape is handled and not recursed into; a group handles its own text, then recurses
     * into every child.
     */
    private void drawShape(Container shape) throws Exception {
        if (shape == null) return;
        RenderOptions drawShape = Cast.as(shape.getDmlNode(), RenderOptions.class);
        if (drawShape != null) {
            applyFill(drawShape.getGeometry(), drawShape, drawShape.getBuilder(), drawShape.getStyle());
            return;
        }

        CanvasObject gs = Cast.as(shape.getDmlNode(), CanvasObject.class);
        if (gs != null) {
            applyFill(gs.getText(), gs, gs.getBuilder(), new RenderSettings());
            for (Object subShape : shape.getChildren()) {
                drawShape((Container) subShape);
            }
        }
    }

    // Transparent rectangle covering the whole drawing area; size packs width and height as two floats.
    private static void addBackground(Descriptor drawing, long size) {
        Bounds bounds = new Bounds(0.0F, 0.0F,
                Units.toDrawingUnits(FloatPairBits.lowFloat(size)),
                Units.toDrawingUnits(FloatPairBits.highFloat(size))
        );
        Path border = Path.fromBounds(bounds);
        ColorBrush fill = new ColorBrush(ArgbColor.TRANSPARENT);
        border.setFill(fill);
        drawing.add((Drawable) border);
    }

    /**
     * Makes the computed properties the base of each paragraph's default run properties, so values
     * set on a paragraph still win.
     */
    private void applyFill(TextShape text, RadialRenderable shape, ShapeFill renderer, RenderSettings settings) throws Exception {
        if (text == null) return;
        ChartValues textProps = buildTextProps(shape, renderer, settings);
        for (Object paragraph : text.getTextBody().getSeries()) {
            ChartValues props = ((ElementGroup) paragraph).getShape3d().getDefaultRunProps();
            props.copyFrom(textProps);
        }
    }

    /**
     * Without a font reference the theme defaults are used unchanged; otherwise its color overlays
     * them.
     */
    private ChartValues buildTextProps(RadialRenderable shape, ShapeFill renderer, RenderSettings settings) throws Exception {
        if (settings == null || settings.getFontReference() == null) {
            return defaultProps();
        }
        ChartValues textProps = new ChartValues();
        textProps.copyFrom(defaultProps());
        if (settings.getFontReference().getStyle() != null) {
            textProps.setFill(new SeriesPlot((settings.getFontReference().getStyle())));
        }

        ArgbColor fill = computeColor(shape, renderer, settings);
        // Assumes the fill is a SeriesPlot, which both defaultProps and the font-reference branch
        // set.
        ArgbColor fillTextColor = ((SeriesPlot) textProps.getFill()).getStyle().resolve(context.getTheme(), null);
        // Text in the same color as its shape would vanish, so switch to black or white by luminance.
        if (ArgbColor.sameColor(fill, fillTextColor)) {
            // Luminance above 0.238 picks black text, otherwise white.
            NamedColor preset = fill.luminance() > 0.238f
                    ? new NamedColor("Black")
                    : new NamedColor("White");
            textProps.setFill(new SeriesPlot(preset));
        }
        return textProps;
    }

    private ArgbColor computeColor(RadialRenderable shape, ShapeFill renderer, RenderSettings settings) throws Exception {
        // No builder means a transparent fill, which can only match transparent text.
        if (renderer == null)
            return ArgbColor.TRANSPARENT;
        if (settings == null)
            settings = new RenderSettings();
        return renderer.parseColorSpec(new ShapeContext(shape, context, settings));
    }

    private ChartValues defaultText;

    /**
     * Built once and cached, using the theme of the context current at first call; falls back to
     * "Calibri" when the theme gives no name.
     */
    private ChartValues defaultProps() throws Exception {
        if (defaultText == null) {
            defaultText = new ChartValues();
            defaultText.setLatinFont(new ShapeDescriptor());
            defaultText.getLatinFont().setTitle(context.getTheme().getFontName(131073));
            if (!Checks.hasText(defaultText.getLatinFont().getTitle())) {
                defaultText.getLatinFont().setTitle("Calibri");
            }
            defaultText.setFill(new SeriesPlot(
                    context.getTheme().getFontAt(12)
            ));
        }
        return defaultText;
    }
}
