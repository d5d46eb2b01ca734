package com.zaldavan.style;

import imaging.Descriptor;

/**
 * Applies a shape's effect stack to its rendered group at an output scale. Blur and soft edges
 * change the group itself; reflection, shadows and glow are drawn beneath it, in that order from
 * the bottom. A fill overlay has no step here.
 */
class EffectApplier {
    /**
     * Applied in this order: blur (4) first, then soft edges (3), each step working on the
     * previous result.
     */
    private static final int[] CHANGING = {4, 3};
    /**
     * Drawn in this order from the bottom: reflection (7) lowest, then the shadows (2, 1), then
     * glow (6, 5).
     */
    private static final int[] BENEATH = {7, 2, 1, 6, 5};

    private EffectApplier() {
    }

    static Descriptor applyScaled(EffectStack effects, Descriptor shape, RenderContext3 context, int scale) throws Exception {
        // With no effects, the shape is returned unchanged and no wrapper group is made.
        if (effects == null || effects.size() == 0)
            return shape;
        Descriptor body = shape;
        for (int type : CHANGING) {
            BaseEffectRenderer step = createStep(effects.get(type), context, scale);
            if (step != null)
                body = step.apply(body);
        }
        Descriptor result = new Descriptor();
        for (int type : BENEATH) {
            BaseEffectRenderer step = createStep(effects.get(type), context, scale);
            // The reflection mirrors the finished shape; shadows and glow follow its outline.
            if (step != null)
                result.add(step.apply(type == 7 ? body : shape));
        }
        // Added last, so the body is drawn above everything beneath it.
        result.add(body);
        return result;
    }

    /**
     * Renders the 3-D scene of a shape, when it has one (createLayer gives null otherwise), and then
     * applies its effects at scale 1.
     */
    static Descriptor applyScaled(EffectStack effects, Descriptor shape, RenderContext3 context, RenderProps scene) throws Exception {
        // The 3-D scene is rendered first, so the effects apply to its result and not to the flat
        // shape.
        Descriptor body = scene == null ? shape : LayoutFactory.create(scene, 0).process(shape);
        return applyScaled(effects, body, context, 1);
    }

    private static BaseEffectRenderer createStep(ScaleBase effect, RenderContext3 context, int scale) {
        if (effect == null)
            return null;
        switch (effect.getType()) {
            case 1:
                return new ArrowRenderStep((ArrowSpec) effect, context, scale);
            case 2:
                return new PresetShadowEffect((PointStyle) effect, context, scale);
            case 3:
                return new ImageRenderer4((ScaleSpec) effect, context, scale);
            case 4:
                return new BlurImageRenderer((BlurEffect) effect, context, scale);
            case 5:
                return new ShadowRenderStep((GlowEffect) effect, context, scale);
            case 6:
                return new ShapeFillStep((ArcStyle) effect, context, scale);
            case 7:
                return new ShadowFilter((GlowStyle) effect, context, scale);
            default:
                // An effect type with no step here is skipped.
                return null;
        }
    }
}
