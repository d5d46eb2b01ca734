package com.zaldavan.style;

/**
 * Reads an a:graphic element. The shape in its graphicData is read by the reader of its kind; each
 * of them returns null without reading when the element is not its own, so they are tried in turn.
 */
class GraphicParser extends BaseXmlParser {
    /** The last shape read wins; graphicData content that no reader takes is skipped. */
    static Container parse(ReaderContext context) throws Exception {
        XmlReader xml = context.getReader();
        Container result = null;
        while (xml.seekElement("graphic")) {
            // Children other than graphicData are skipped whole, so the reader stays on element
            // boundaries.
            if (!"graphicData".equals(xml.getName())) {
                skipElement(xml);
                continue;
            }
            while (xml.seekElement("graphicData")) {
                Container shape = readShape(context);
                // A null shape means no reader consumed the element, so it is skipped here or its
                // content would be read as further children.
                if (shape != null)
                    result = shape;
                else
                    skipElement(xml);
            }
        }
        return result;
    }

    private static Container readShape(ReaderContext context) throws Exception {
        // The first reader that claims the element wins, so the order of these calls decides which
        // kind a shape is read as.
        Container shape = ShapeParser.parse(context);
        if (shape == null)
            shape = PictureParser.parse(context);
        if (shape == null)
            shape = GroupShapeReader.readGroupShape(context);
        if (shape == null)
            shape = GroupShapeReader.readLockedCanvas(context);
        if (shape == null)
            shape = RelIdsParser.parseRelIds(context);
        return shape;
    }
}
