/*
 * Prepares fill options and transforms for a picture node's page and draws its items.
 * computePackedSize packs width and height into a long through FloatPairBits. When the parent
 * container's model scale is below 1, it shrinks them if the node is scalable and sets scaledDown.
 * computeInverseScale reads that flag, so createRender must run before drawItems or applyTransform
 * for the inverse scale to apply. drawItems maps the inverse scale through the transform stack,
 * transforms paths and passes other items to the onItem hook. createLayer builds a style only when
 * hasVisibleContent holds.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.Path;

class PageRenderer {
    private PictureNodeBase context;
    /**
     * Set only by computePackedSize and never cleared.
     */
    private boolean scaledDown;
    /**
     * Read by createLayer and hasVisibleContent; while it is null, createLayer returns null.
     */
    protected Scene3d pageStyle;
    protected Shape3d options;

    public PageRenderer(PictureNodeBase context2) {
        this.context = context2;
    }

    protected FillOptions createRender(RenderRequest z) {
        RenderSettings d = this.context.getColor();
        // A missing colour falls back to an empty RenderSettings.
        if (d == null)
            d = new RenderSettings();
        ShapeContext shapeBuilders = new ShapeContext(context, z.getOwner(), d);
        shapeBuilders.setBounds(this.context.getPage().toBounds());
        shapeBuilders.setOffsetX(z.getMiddle());
        shapeBuilders.setOffsetY(z.getUpper());
        shapeBuilders.setScaleX(z.getLower());
        long dims = computePackedSize();
        // The packed pair is unpacked in the order it was packed, width first and height second.
        return new FillOptions(FloatPairBits.lowFloat(dims),
                FloatPairBits.highFloat(dims), this.context.getFont(),
                this.context.getFill(), shapeBuilders, this.context.getBox().getAvValues());
    }

    private long computePackedSize() {
        ShapeFrame shape = this.context.getPage();
        double width = shape.getWidth();
        double height = shape.getHeight();
        Container parent = Cast.cast(this.context.getElement(),
                Container.class);
        if (parent != null) {
            double scaleX = parent.getDmlNode().getModel()
                    .getScaleX();
            double scaleY = parent.getDmlNode().getModel()
                    .getScaleY();
            // Either axis below 1 marks the page as scaled down even if the node is not scalable.
            // For example, width 200 and height 100 at scale 0.5 and 1.0 become 100 × 100 when
            // scalable.
            if ((scaleX < 1.0D) || (scaleY < 1.0D)) {
                this.scaledDown = true;
                if (this.context.isScalable()) {
                    width *= scaleX;
                    height *= scaleY;
                }
            }
        }
        return FloatPairBits.packFloats((float) width, (float) height);
    }

    protected void drawItems(TransformStack target, Descriptor items) {
        // Undoes the shrink from computePackedSize, so a 0.5 scale maps as 2.0.
        long dims = computeInverseScale();
        EffectContext ctx = target.mapPoint(
                FloatPairBits.lowFloat(dims), FloatPairBits.highFloat(dims));
        for (int idx = 0; idx < items.size(); idx++) {
            Drawable item = items.get(idx);
            if (item != null) {
                // Paths are transformed directly and any other item goes to onItem, which does
                // nothing here. Null entries are skipped.
                Path path = Cast.cast(item, Path.class);
                if (path != null)
                    applyStyle(path, ctx);
                else
                    onItem(item, ctx);
            }
        }
        // drawItems stores getResult, while applyTransform stores getValue.
        items.setTransform(ctx.getResult());
    }

    protected void applyTransform(TransformStack target, Descriptor items) {
        long size = computeInverseScale();
        EffectContext ctx = target.mapPoint(
                FloatPairBits.lowFloat(size), FloatPairBits.highFloat(size));
        items.setTransform(ctx.getValue());
    }

    protected RenderProps createLayer(PictureNodeBase item, Descriptor items)
            throws Exception {
        RenderProps result = null;
        if (hasVisibleContent())
            result = StyleBuilder2.buildStyleForItem(item, items,
                    this.pageStyle, this.options, PresetCameras
                    .getCameraRank(this.pageStyle.getCamera()
                            .getType()));
        return result;
    }

    protected void applyStyle(Path path, EffectContext out) {
    	path.transform(out.getValue());
    }

    protected void onItem(Drawable item, EffectContext effect) {
    }

    protected boolean hasVisibleContent() {
        // True when the camera's fill has a nonzero latitude, longitude or revolution, or when the
        // camera type is not 18, 47 or 13. It is false without a style or camera.
        boolean result = (this.pageStyle != null)
                && (this.pageStyle.getCamera() != null);
        result = (result)
                && (((this.pageStyle.getCamera().getFill() != null) && ((this.pageStyle
                        .getCamera().getFill().getLatitude().getDegrees() != 0.0D)
                        || (this.pageStyle.getCamera().getFill().getLongitude()
                        .getDegrees() != 0.0D) || (this.pageStyle
                        .getCamera().getFill().getRevolution().getDegrees() != 0.0D))) || ((this.pageStyle
                .getCamera().getType() != 18)
                && (this.pageStyle.getCamera().getType() != 47) && (this.pageStyle
                .getCamera().getType() != 13)));
        return result;
    }

    private long computeInverseScale() {
        // Unit scale unless the page was scaled down and the node is scalable. A zero scale on an
        // axis falls back to 1 rather than dividing by zero.
        if ((this.scaledDown) && (this.context.isScalable())) {
            Container parent = Cast.cast(
                    this.context.getElement(), Container.class);
            if (parent == null)
                return FloatPairBits.packFloats(1.0F, 1.0F);
            float sx = parent.getDmlNode().getModel()
                    .getScaleX();
            float sy = parent.getDmlNode().getModel()
                    .getScaleY();
            return FloatPairBits.packFloats(sx != 0.0F ? 1.0F / sx : 1.0F, sy != 0.0F ? 1.0F / sy : 1.0F);
        }
        return FloatPairBits.packFloats(1.0F, 1.0F);
    }
}
