/*
 * Reads the children of a drawing element and returns the group shape parsed from its spTree
 * child. It returns null when the current element is not named "drawing" or holds no spTree, and
 * it skips every other child.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class DrawingReader extends BaseXmlParser {
    static Columns readDrawing(ReaderContext context) throws Exception {
        XmlReader xml = context.getReader();
        if (!"drawing".equals(xml.getName()))
            return null;
        // Stays null when no spTree child is found. A later spTree replaces the result of an
        // earlier one.
        Columns result = null;
        while (xml.seekElement("drawing")) {
            // indexOf gives 0 only for "spTree"; any other child name falls to the default branch
            // and is skipped.
            switch (spTreeMatcher.indexOf(xml.getName())) {
                case 0:
                    result = GroupShapeReader.readGroupShape(context);
                    break;
                default:
                    skipElement(xml);
                    break;
            }
        }
        return result;
    }

    private static final AttributeIndex spTreeMatcher = new AttributeIndex("spTree");
}
