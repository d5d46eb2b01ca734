package com.zaldavan.style;

/**
 * Imports the graphic-properties of an ODF graphic style. Only the fo:clip rectangle of a cropped
 * picture is kept (FrameExporter2 reads it back through the style's x, y, width and height); the
 * other attributes and the child elements are passed over.
 */
class GraphicStyleImporter {
    static void importProperties(final OdfImportContext context, final GraphicStyle style) {
        final SvgPathReader reader = context.getXmlReader();
        // Attributes other than clip are read past and dropped.
        while (reader.hasAttributesExcludingXmlns()) {
            if ("clip".equals(reader.getName())) {
                readClip(reader.getValue(), style);
            }
        }
        // Every child element is skipped until graphic-properties closes.
        while (reader.seekElement("graphic-properties")) {
            reader.skipElement();
        }
    }

    /**
     * fo:clip is "rect(top, right, bottom, left)" (commas optional, "auto" for none): the left edge
     * goes to x, the top to y, the right to width and the bottom to height, each in points.
     */
    private static void readClip(final String value, final GraphicStyle style) {
        final String s = value.trim();
        // Values not in rect(...) form, such as a bare "auto", leave the style unchanged.
        if (!s.startsWith("rect(") || !s.endsWith(")")) {
            return;
        }
        // Splits on commas with optional spaces or on plain whitespace: "rect(1pt, 2pt, 3pt, 4pt)"
        // gives y 1pt, width 2pt, height 3pt, x 4pt.
        final String[] edges = s.substring(5, s.length() - 1).trim().split("\\s*,\\s*|\\s+");
        // Any count other than four leaves the style unchanged.
        if (edges.length != 4) {
            return;
        }
        style.setY(AttributeUtil.parseMeasure(edges[0]));
        style.setWidth(AttributeUtil.parseMeasure(edges[1]));
        style.setHeight(AttributeUtil.parseMeasure(edges[2]));
        style.setX(AttributeUtil.parseMeasure(edges[3]));
    }
}
