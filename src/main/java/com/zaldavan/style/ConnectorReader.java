/*
 * Builds a Block for a connector shape and appends it to the given BookmarkSource. The connector's
 * attributes are read into a second AttributeReader, together with a four-value coordinate array
 * that becomes the line bounds. The graphic style goes into a first reader, and child elements are
 * then read into the second. The first reader becomes the block's attributes and the second is
 * copied onto them afterwards. Connector geometry such as glue points, end shapes, skew, path data
 * and viewBox is only reported as unsupported.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class ConnectorReader {
    /**
     * Positions in this list are the case labels in readConnectorAttributes: 0 is "type", and 1 to
     * 7 are the geometry attributes.
     */
    private static final AttributeIndex attributeIndex = new AttributeIndex("type", "end-glue-point", "end-shape", "line-skew", "start-glue-point", "start-shape", "d", "viewBox");

    static void writeConnector(final OdfImportContext importContext, final BookmarkSource bookmarkSource, final BorderProperties eventTag) throws Exception {
        final Block block = new Block(importContext.getDocument());
        // Border properties are optional; with null the block keeps its own.
        if (eventTag != null) {
            eventTag.copyTo(block.getBorderProperties());
        }
        final AttributeReader propertyMap = new AttributeReader();
        final AttributeReader propertyMap2 = new AttributeReader();
        propertyMap2.put(4155, 32);
        // Order matters: attributes first, then the graphic style, then children, because the
        // shared reader only moves forward through the element.
        readConnectorAttributes(importContext, propertyMap2);
        FrameExporter2.applyGraphicStyle(importContext, propertyMap);
        readConnectorChildren(importContext, propertyMap2);
        block.setAttributes(propertyMap);
        propertyMap2.copyTo(block.getAttributes());
        bookmarkSource.appendChild(block);
    }

    private static void readConnectorAttributes(final OdfImportContext importContext, final AttributeReader propertyMap) {
        importContext.setElementName(null);
        final SvgPathReader xmlReader = importContext.getXmlReader();
        final double[] array = new double[4];
        while (xmlReader.hasAttributesExcludingXmlns()) {
            // A style property consumes the attribute and continues, so it neither reaches the
            // switch nor feeds readCoordinate.
            if (importContext.importStyleProperty(importContext, propertyMap, "connector")) {
                continue;
            }
            switch (attributeIndex.indexOf(xmlReader.getName())) {
                case 0: {
                    propertyMap.put(771, FormatMappings.scriptCode(xmlReader.getValue()));
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7: {
                    importContext.reportUnsupportedToken(256, false, "connector");
                    break;
                }
                default: {
                    importContext.reportUnexpectedTag("connector", xmlReader.getName());
                    break;
                }
            }
            // Every other attribute, handled or not, is offered to readCoordinate, which may fill
            // the shared array that setLineBounds uses once all attributes are read.
            LineShapeBuilder.readCoordinate(xmlReader, array);
        }
        LineShapeBuilder.setLineBounds(propertyMap, array);
    }

    private static void readConnectorChildren(final OdfImportContext importContext, final AttributeReader propertyMap) {
        final SvgPathReader xmlReader = importContext.getXmlReader();
        while (xmlReader.seekElement("connector")) {
            if (importContext.importDescription(propertyMap)) {
                continue;
            }
            final String localName = xmlReader.getName();
            if (OdfImportContext.isPreservedAttribute(localName) || "list".equals(localName) || "p".equals(localName)) {
                importContext.reportUnsupportedToken(1, true, "connector");
            }
        }
    }
}
