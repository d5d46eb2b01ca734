/*
 * Writes 3D scene and 3D shape properties as XML through the context's writer. writeShape and
 * writeText3d pick the prefix "w14" or "a" and hand it to the body methods, which also accept a
 * prefix directly. For the prefix "dgm", the outer element keeps "dgm" while its children switch
 * to "a". A scene is written as camera, light rig, then an optional backdrop. A shape writes its
 * attributes first, then its optional bevels and colors.
 */
package com.zaldavan.style;

import imaging.Vector3;

import imaging.MathUtil;
import imaging.StringUtils2;

/**
 * Writes the 3D property groups {@code scene3d}, {@code sp3d} and {@code props3d}.
 */
class SceneWriter {

    /**
     * Writes the scene as a {@code <a:scene3d>} element
     * (or {@code <w14:scene3d>} when {@code useWord2010Extensions} is true).
     */
    static void writeShape(Scene3d scene, DmlContext context, boolean useWord2010Extensions) {
        // With the extensions flag set, the prefix is w14; otherwise it is a.
        String prefix = useWord2010Extensions ? "w14" : "a";
        writeShapeBody(prefix, scene, context);
    }
    static void writeShapeBody(String prefix, Scene3d scene, DmlContext context) {
        // A null scene writes nothing at all.
        if (scene == null) return;
        // The element name is built before the prefix swap below. So "dgm" gives a dgm:scene3d
        // element that wraps a:camera and the other children.
        String element = StringUtils2.format("{0}:scene3d", prefix);
        // A diagram scene writes its children with the 'a' prefix
        if ("dgm".equals(prefix)) {
            prefix = "a";
        }
        XmlWriter writer = context.getWriter();
        writer.startElement(element);
        // Camera and light rig are always written, while the backdrop is written only when
        // present.
        writeCamera(prefix, scene.getCamera(), writer);
        writeLightRig(prefix, scene.getLightRig(), writer);
        writeBackdrop(prefix, scene.getBackdrop(), writer);
        writer.endElement(element);
    }

    private static void writeLightRig(String prefix, SegmentState lightRig, XmlWriter writer) {
        String element = StringUtils2.format("{0}:lightRig", prefix);
        writer.startElement(element);
        // The rig preset and direction become the rig and dir attributes, as text from EnumLookup.
        writer.writeAttribute(PrefixedNames.qualify(prefix, "rig"), EnumLookup
            .formatLightRigPreset(lightRig.getRig()));
        writer.writeAttribute(PrefixedNames.qualify(prefix, "dir"), EnumLookup
            .formatTileAlignment(lightRig.getDirection()));
        // The rot child is written only when the light rig has a rotation.
        writeRotation(prefix, lightRig.getRotation(), writer);
        writer.endElement(element);
    }

    private static void writeBackdrop(String prefix, ValueRange range, XmlWriter writer) {
        // A null range leaves out the backdrop element.
        if (range == null) return;
        String element = StringUtils2.format("{0}:backdrop", prefix);
        writer.startElement(element);
        // <a:anchor x y z/>
        Vector3 anchor = range.getLowerBound();
        XmlWriterHelper.writePoint3D(StringUtils2.format("{0}:anchor", prefix), anchor
            .getX(), anchor.getY(), anchor.getZ(), writer);
        // <a:norm dx dy dz/>
        Vector3 norm = range.getUpperBound();
        XmlWriterHelper.writeOffset3D(StringUtils2.format("{0}:norm", prefix), norm
            .getX(), norm.getY(), norm.getZ(), writer);
        // <a:up dx dy dz/>
        Vector3 up = range.getOrigin();
        XmlWriterHelper.writeOffset3D(StringUtils2.format("{0}:up", prefix), up
            .getX(), up.getY(), up.getZ(), writer);
        writer.endElement(element);
    }

    private static void writeCamera(String prefix, DrawState camera, XmlWriter writer) {
        String element = StringUtils2.format("{0}:camera", prefix);
        writer.startElement(element);
        // The camera preset is always written as prst.
        writer.writeAttribute(PrefixedNames.qualify(prefix, "prst"), EnumLookup.formatCameraPreset(camera
            .getType()));
        // fov is written only when the camera rotation is not approximately 180 degrees.
        if (!MathUtil.isApproximatelyEqual(camera.getRotation().toDegrees(), 180.0)) {
            writer.writeNumberAttribute(PrefixedNames.qualify(prefix, "fov"),
                camera.getRotation().getDegrees());
        }
        // zoom is written only when the scale is not approximately 1.0, and it is converted
        // through PercentUtils.scaleToEmu.
        if (!MathUtil.isApproximatelyEqual(camera.getScale(), 1.0)) {
            writer.writeNumberAttribute(PrefixedNames.qualify(prefix, "zoom"), PercentUtils.scaleToEmu(camera.getScale
                ()));
        }
        // The camera's rot child comes from its fill and is skipped when that is null.
        writeRotation(prefix, camera.getFill(), writer);
        writer.endElement(element);
    }

    private static void writeRotation(String prefix, LineStyle rotation,
                                      XmlWriter writer) {
        // A null rotation writes no rot element.
        if (rotation == null) return;
        String element = StringUtils2.format("{0}:rot", prefix);
        writer.startElement(element);
        // Latitude, longitude and revolution are written in degrees as lat, lon and rev.
        writer.writeNumberAttribute(PrefixedNames.qualify(prefix, "lat"),
            rotation.getLatitude().getDegrees());
        writer.writeNumberAttribute(PrefixedNames.qualify(prefix, "lon"),
            rotation.getLongitude().getDegrees());
        writer.writeNumberAttribute(PrefixedNames.qualify(prefix, "rev"),
            rotation.getRevolution().getDegrees());
        writer.endElement(element);
    }

    // ---- sp3d / props3d ----

    static void writeText3d(Shape3d text3d, DmlContext context, boolean useWord2010Extensions) {
        // The prefix is chosen from the flag, the same way writeShape chooses it.
        String prefix = useWord2010Extensions ? "w14" : "a";
        writeText3dBody(prefix, text3d, context);
    }
    static void writeText3dBody(String prefix, Shape3d text3d, DmlContext context) {
        if (text3d == null) return;
        // Only the w14 prefix uses props3d. So "a" gives a:sp3d, and "dgm" gives dgm:sp3d, whose
        // children use "a".
        String localName = "w14".equals(prefix) ? "props3d" : "sp3d";
        String element = StringUtils2.format("{0}:{1}", prefix, localName);
        // A diagram sp3d writes its children with the 'a' prefix, as writeShapeBody does
        if ("dgm".equals(prefix)) {
            prefix = "a";
        }
        XmlWriter writer = context.getWriter();
        writer.startElement(element);
        // Attributes
        writer.writeDoubleIfNotNaN(PrefixedNames.qualify(prefix, "extrusionH"),
            text3d.getExtrusionHeight());
        writer.writeDoubleIfNotNaN(PrefixedNames.qualify(prefix, "contourW"),
            text3d.getContourWidth());
        // prstMaterial is passed "warmMatte" as its default, so that value can be left out.
        writer.writeAttributeIfNotDefault(PrefixedNames.qualify(prefix, "prstMaterial"),
            EnumLookup.formatMaterialPreset(text3d.getMaterial()
                ), "warmMatte");
        writer.writeDoubleIfNotNaN(PrefixedNames.qualify(prefix, "z"),
            text3d.getZ());
        // Child elements
        writeSize(prefix, "bevelT", text3d.getBevelTop(), writer);
        writeSize(prefix, "bevelB", text3d.getBevelBottom(), writer);
        // The extrusion color precedes the contour color, and each is omitted when null.
        writeExtrusionColor(prefix, text3d.getExtrusionColor(), context);
        writeContourColor(prefix, text3d.getContourColor(), context);
        writer.endElement(element);
    }

    private static void writeExtrusionColor(String prefix, FillSource color,
                                            DmlContext context) {
        // A null color leaves out extrusionClr.
        if (color == null) return;
        String element = StringUtils2.format("{0}:extrusionClr", prefix);
        context.getWriter().writeStartElement(element);
        // ColorWriter writes the color inside the element with the same prefix.
        ColorWriter.writeColor(prefix, color, context);
        context.getWriter().writeEndElement();
    }

    private static void writeContourColor(String prefix, FillSource color,
                                          DmlContext context) {
        // A null color leaves out contourClr.
        if (color == null) return;
        String element = StringUtils2.format("{0}:contourClr", prefix);
        context.getWriter().writeStartElement(element);
        ColorWriter.writeColor(prefix, color, context);
        context.getWriter().writeEndElement();
    }

    private static void writeSize(String prefix, String localName, Point2D3 size,
                                  XmlWriter writer) {
        // A null size leaves out the bevel element.
        if (size == null) return;
        String element = StringUtils2.format("{0}:{1}", prefix, localName);
        writer.startElement(element);
        // The width, height and bevel preset are written as w, h and prst.
        writer.writeNumberAttribute(PrefixedNames.qualify(prefix, "w"),
            size.getWidth());
        writer.writeNumberAttribute(PrefixedNames.qualify(prefix, "h"),
            size.getHeight());
        writer.writeAttribute(PrefixedNames.qualify(prefix, "prst"), EnumLookup
            .formatBevelPreset(size.getPreset()));
        writer.endElement(element);
    }

}
