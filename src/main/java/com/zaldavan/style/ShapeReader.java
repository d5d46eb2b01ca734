/*
 * Imports a drawing shape element into a new Block appended to the given container. The element's
 * attributes are read into one property set preset with key 4155, graphic style properties into a
 * second set, and child elements supply text content and descriptions. The attributes named in
 * ATTRIBUTE_NAMES are only reported, never applied.
 */
package com.zaldavan.style;

import imaging.XmlStreamReader;
import imaging.AttributeIndex;

class ShapeReader {
    /**
     * Positions are the case labels in readShapeElements: 0 for r, and 1 to 7 for the rest.
     */
    private static final AttributeIndex ATTRIBUTE_NAMES = new AttributeIndex("r", "end-angle", "kind", "start-angle", "cx",
            "cy", "rx", "ry");

    static void readShape(OdfImportContext importer, BookmarkSource container, BorderProperties border, String tagName)
            throws Exception {
        // The in-span flag brackets the whole import and is cleared only after the shape has been
        // appended.
        importer.setInSpan(true);

        // name is read while the cursor still sits on the start element; it is the element whose
        // end readShapeChildren stops at.
        String name = importer.getXmlReader().getName();

        Block shape = new Block(importer.getDocument());
        if (border != null) {
            border.copyTo(shape.getBorderProperties());
        }

        AttributeReader props = new AttributeReader();
        AttributeReader defaults = new AttributeReader();
        defaults.setValue(4155, Integer.valueOf(3));

        // Attributes are read before readShapeChildren moves the cursor onto children. The
        // children pass receives the same defaults set, so descriptions land in the set that is
        // later copied to the shape's attributes.
        readShapeElements(importer, defaults, tagName);
        FrameExporter2.applyGraphicStyle(importer, props);
        readShapeChildren(importer, name, shape, defaults);
        // The graphic style set is applied first, and the attribute set is copied onto the shape's
        // attributes afterwards.
        shape.applyProperties(props);
        defaults.copyTo(shape.getAttributes());
        container.appendChild(shape);
        importer.setInSpan(false);
    }

    private static void readShapeChildren(OdfImportContext importer, String tagName, Block shape, AttributeReader props)
            throws Exception {
        XmlStreamReader cursor = importer.getXmlReader();

        while (cursor.seekElement(tagName)) {
            if (OdfImportContext.importTextContent(importer, shape))
                continue;
            if (importer.importDescription(props))
                continue;
            // Children not claimed by the text or description importers are reported only when
            // isPreservedAttribute accepts their name; all others are passed over.
            if (!OdfImportContext.isPreservedAttribute(cursor.getName())) {
                continue;
            }
            importer.reportUnsupportedToken(1, true, tagName);
        }
    }

    private static void readShapeElements(OdfImportContext importer, AttributeReader props, String tagName) {
        importer.setElementName(null);

        XmlStreamReader cursor = importer.getXmlReader();

        while (cursor.hasAttributesExcludingXmlns()) {
            if (importer.importStyleProperty(importer, props, tagName))
                continue;
            switch (ATTRIBUTE_NAMES.indexOf(cursor.getName())) {
                case 0:
                    // r is passed over without a report on any element but circle, where it is
                    // reported with code 1.
                    if (!"circle".equals(tagName)) {
                        continue;
                    }
                    importer.reportUnsupportedToken(1, false, tagName);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    importer.reportUnsupportedToken(256, false, tagName);
                    break;
                default:
                    // Names that are neither in ATTRIBUTE_NAMES nor claimed by importStyleProperty
                    // are reported as unexpected for this tag.
                    importer.reportUnexpectedTag(tagName, cursor.getName());
            }

        }
    }
}
