/*
 * Turns either a ShapeExtrusion or a picture item with its scene into RenderProps for the
 * extrusion renderer. buildStyle converts the form's fixed-point and EMU values field by field,
 * after applyShadowOffset and applyScale have worked out the shift and size factors from the
 * form's bounds. buildStyleForItem instead fills most values from the theme bounds, the scene
 * camera or its preset, and fixed defaults through applyBounds and applyDefaults. Both return
 * all-default props when their first argument is null.
 */
package com.zaldavan.style;

class StyleBuilder2 {

    static RenderProps buildStyle(ShapeExtrusion form) {
        RenderProps props;
        props = new RenderProps();
        if (form == null) return props;
        // The shift comes from the bounds without clipping, while applyScale below compares the
        // clipped bounds with the form size.
        imaging.Bounds noClipBounds = BoundsHelper.computeBoundsWithoutClip(form);
        applyShadowOffset(noClipBounds, form.getFitX(), form.getFitY(), props);
        float alpha = (float) imaging.Units.emuToPoints(form.getZOffset());
        float scaleX = (float) imaging.Units.emuToPoints(form.getDepthScale());
        // Unlike alpha and scaleX, scaleY is converted from fixed point and not from EMU.
        float scaleY = (float) imaging.Units.fromFixedPoint(form.getRotation());
        props.setAlpha(alpha);
        props.setScaleX(scaleX);
        props.setScaleY(scaleY);
        long sizePacked = BoundsHelper.computeBoundsWithClip(form).getSize();
        long formSize = form.getSize();
        applyScale(sizePacked, formSize, form.getFitX(), form.getFitY(), props);
        // boundsSize is the clip rectangle scaled by the size factors applyScale just set, so this
        // step must follow it.
        long boundsSize = imaging.FloatPairBits.packFloats(form.getClipRect().getWidth() * props.getSizeX(), form.getClipRect().getHeight() * props.getSizeY());
        // Centre x is half the width plus the width times the converted centre fraction: a width
        // of 200 and a fraction of 0.25 give 100 + 50 = 150; y works the same on the height.
        float offsetXval = imaging.FloatPairBits.lowFloat(boundsSize) / 2.0f + imaging.FloatPairBits.lowFloat(boundsSize) * (float) imaging.Units.fromFixedPoint(form.getCenterX());
        props.setDuration(imaging.PackedPointF.pack(offsetXval, imaging.FloatPairBits.highFloat(boundsSize) / 2.0f + imaging.FloatPairBits.highFloat(boundsSize) * (float) imaging.Units.fromFixedPoint(form.getCenterY())));
        float posX = imaging.FloatPairBits.lowFloat(boundsSize) / 2.0f;
        float posY = imaging.FloatPairBits.highFloat(boundsSize) / 2.0f;
        imaging.Point3 position = new imaging.Point3((float) imaging.Units.emuToPoints(form.getPositionX()), (float) imaging.Units.emuToPoints(form.getPositionY()), (float) imaging.Units.emuToPoints(form.getPositionZ()));
        props.setPosition(position);
        float motionLeftRight = (float) imaging.Units.fromFixedPoint(form.getOffsetX());
        // The raw y offset is negated before conversion, so it runs opposite to the form's sign.
        float motionTopBottom = (float) imaging.Units.fromFixedPoint(-form.getOffsetY());
        props.setOffsetX(motionLeftRight);
        props.setOffsetY(motionTopBottom);
        props.setDelay(imaging.PackedPointF.pack(posX, posY));
        imaging.ArgbColor color = imaging.ArgbColor.fromAwtColor(form.getColor());
        props.setColor(color);
        imaging.Point3 pivotPoint = new imaging.Point3((float) imaging.Units.fromFixedPoint(form.getPivotX()), (float) imaging.Units.fromFixedPoint(form.getPivotY()), (float) imaging.Units.fromFixedPoint(form.getPivotZ()));
        props.setPivot(pivotPoint);
        imaging.Point3 anchorPoint = new imaging.Point3((float) imaging.Units.fromFixedPoint(form.getAnchorX()), (float) imaging.Units.fromFixedPoint(form.getAnchorY()), (float) imaging.Units.fromFixedPoint(form.getAnchorZ()));
        props.setAnchor(anchorPoint);
        float blur = (float) imaging.Units.fromFixedPoint(form.getBlurRadius());
        props.setBlurRadius(blur);
        float tilt = (float) imaging.Units.fromFixedPoint(form.getTiltX());
        props.setTiltX(tilt);
        boolean visible = form.isVisible();
        props.setVisible(visible);
        boolean enabled = form.isEnabled();
        props.setEnabled(enabled);
        float zoom = (float) imaging.Units.fromFixedPoint(form.getZoom());
        props.setZoom(zoom);
        boolean clip = form.isClipped();
        props.setClipped(clip);
        imaging.ArgbColor shadowColor = form.getShadowColor();
        props.setShadowColor(shadowColor);
        float padding = (float) imaging.Units.fromFixedPoint(form.getPadding());
        props.setPadding(padding);
        float margin = (float) imaging.Units.fromFixedPoint(form.getMargin());
        props.setMargin(margin);
        boolean flipped = form.isFlipped();
        props.setFlipped(flipped);
        // 0 for a top-layer form, 1 otherwise; read back as getProjectionType.
        int layer = form.isTopLayer() ? 0 : 1;
        props.setLayer(layer);
        return props;
    }

    /**
     * Only a null item returns early; theme and layout are used without a check, and size is
     * stored as the layer.
     */
    static RenderProps buildStyleForItem(PictureNodeBase item, imaging.Descriptor theme, Scene3d layout, Shape3d blur, int size) throws Exception {
        RenderProps ps;
        ps = new RenderProps();
        if (item == null) return ps;
        ps.setSizeX(1.0f);
        ps.setSizeY(1.0f);
        // With size 1 the shift is skipped and shadowX and shadowY stay 0.
        if (size != 1) {
            imaging.Bounds noClip = BoundsHelper.computeBounds(item);
            applyShadowOffset(noClip, item.getForm().getLockX(), item.getForm().getLockY(), ps);
        }
        applyBounds(theme, layout, ps);
        // applyBounds and applyDefaults set disjoint fields, so their order does not matter, and
        // the lines below set yet other fields.
        applyDefaults(ps);
        float depth = 0.0f;
        if (blur != null) depth = (float) blur.getExtrusionHeight();
        ps.setScaleX(depth);
        ps.setShadowColor(imaging.ArgbColor.GRAY);
        ps.setLayer(size);
        float zoom = PresetCameras.getPresetRotation(layout.getCamera().getType());
        ps.setScaleY(zoom);
        // Layer 2 with a non-perspective camera replaces the extrusion depth with 0.6 times the
        // preset rotation, so a rotation of 30 gives 18; it reads scaleY and must stay after it is
        // set.
        if (ps.getLayer() == 2 && !PresetCameras.isPerspectivePreset(layout.getCamera().getType())) {
            ps.setScaleX(ps.getScaleY() * 0.6f);
        }
        return ps;
    }

    /**
     * A non-null flag must be an Integer, since it is cast; when it is non-zero, a negative bounds
     * x such as -12 gives a shift of 12, and an x of 0 or more gives 0.
     */
    private static void applyShadowOffset(imaging.Bounds shape, Object xCoordinateBounds, Object yCoordinateBounds, RenderProps depth) {
        if (xCoordinateBounds != null && ((Integer) xCoordinateBounds).intValue() != 0) {
            depth.setShadowX(shape.getX() < 0.0f ? -shape.getX() : 0.0f);
        }
        if (yCoordinateBounds != null && ((Integer) yCoordinateBounds).intValue() != 0)
            depth.setShadowY(shape.getY() < 0.0f ? -shape.getY() : 0.0f);
    }

    private static void applyDefaults(RenderProps itemProps) {
        // Pivot and anchor differ only in the sign of x, and blurRadius and tiltX come from the
        // same value.
        imaging.Point3 pivotPoint = new imaging.Point3((float) imaging.Units.fromFixedPoint(50000), (float) imaging.Units.fromFixedPoint(0), (float) imaging.Units.fromFixedPoint(10000));
        itemProps.setPivot(pivotPoint);
        float cameraWidth = (float) imaging.Units.fromFixedPoint(38000);
        itemProps.setBlurRadius(cameraWidth);
        itemProps.setVisible(true);
        imaging.Point3 origin = new imaging.Point3((float) imaging.Units.fromFixedPoint(-50000), (float) imaging.Units.fromFixedPoint(0), (float) imaging.Units.fromFixedPoint(10000));
        itemProps.setAnchor(origin);
        float cameraHeight = (float) imaging.Units.fromFixedPoint(38000);
        itemProps.setTiltX(cameraHeight);
        float baseWidth = (float) imaging.Units.fromFixedPoint(20000);
        itemProps.setZoom(baseWidth);
        float baseElevation = (float) imaging.Units.fromFixedPoint(65536);
        itemProps.setMargin(baseElevation);
    }

    private static void applyBounds(imaging.Descriptor theme, Scene3d layout, RenderProps props) throws Exception {
        DrawState state;
        imaging.TransformVisitor visitor = new imaging.TransformVisitor();
        // theme must be a Drawable, since it is cast for the bounds pass; centre and origin are
        // both half its width and height.
        imaging.Bounds bounds = visitor.computeBounds((imaging.Drawable) theme);
        props.setDelay(imaging.PackedPointF.pack(bounds.getWidth() / 2.0f, bounds.getHeight() / 2.0f));
        props.setDuration(imaging.PackedPointF.pack(bounds.getWidth() / 2.0f, bounds.getHeight() / 2.0f));
        DrawState camera = layout.getCamera();
        boolean hasFill = camera.getFill() != null;
        if (hasFill) {
            state = layout.getCamera();
        } else {
            // no own settings: fall back to the preset of the camera type
            state = PresetCameras.getPreset(layout.getCamera().getType());
        }
        // Each camera angle is stored negated, in degrees.
        props.setOffsetX(-(float) state.getFill().getLatitude().getDegrees());
        props.setOffsetY(-(float) state.getFill().getLongitude().getDegrees());
        props.setOffsetZ(-(float) state.getFill().getRevolution().getDegrees());
        // Adding 0.01 keeps a zero rotation from dividing by zero: 0 degrees gives z = 800,000,000
        // and 45 gives about 177,738.
        imaging.Point3 origin = new imaging.Point3(0.0d, 0.0d, 8000000.0d / (state.getRotation().toDegrees() + 0.01d));
        props.setPosition(origin);
    }

    /**
     * Each flagged axis gets 1 plus the share by which the form exceeds the clipped bounds,
     * clamped between 0.01 and 1: form width 100 with bounds 150 gives 0.5, bounds 80 gives 1.2
     * and so 1, bounds 250 gives -0.5 and so 0.01; an unflagged axis keeps 1.
     */
    private static void applyScale(long boundsSize, long formSize, Object xCoordinateBounds, Object yCoordinateBounds, RenderProps itemProps) {
        float max = 1.0f;
        float min = 0.01f;
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (xCoordinateBounds != null && ((Integer) xCoordinateBounds).intValue() != 0) {
            scaleX = 1.0f + (imaging.FloatPairBits.lowFloat(formSize) - imaging.FloatPairBits.lowFloat(boundsSize)) / imaging.FloatPairBits.lowFloat(formSize);
        }
        if (yCoordinateBounds != null && ((Integer) yCoordinateBounds).intValue() != 0) {
            scaleY = 1.0f + (imaging.FloatPairBits.highFloat(formSize) - imaging.FloatPairBits.highFloat(boundsSize)) / imaging.FloatPairBits.highFloat(formSize);
        }
        float sX = imaging.MathUtil.clamp(scaleX, min, max);
        itemProps.setSizeX(sX);
        float sY = imaging.MathUtil.clamp(scaleY, min, max);
        itemProps.setSizeY(sY);
    }
}
