package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Imports draw:circle and draw:ellipse as an ellipse shape (shape type 3), as RectExporter imports
 * draw:rect.
 */
class EllipseExporter
{
    private static final AttributeIndex ELLIPSE_KEYS = new AttributeIndex("cx", "cy", "r", "rx", "ry", "kind",
            "start-angle", "end-angle");

    static void exportEllipse(OdfImportContext context, BookmarkSource output,
            BorderProperties borderProps, String nodeName) throws Exception
    {
        context.setInSpan(true);
        Block block = new Block(context.getDocument());
        if (borderProps != null)
        {
            borderProps.copyTo((PropertyCollection) block.getBorderProperties());
        }
        AttributeReader attributes = new AttributeReader();
        AttributeReader overrideAttributes = new AttributeReader();
        overrideAttributes.put(4155, 3);
        exportEllipseAttributes(context, overrideAttributes, nodeName);
        FrameExporter2.applyGraphicStyle(context, attributes);
        RectExporter.exportRectChildren(context, nodeName, block, overrideAttributes);
        block.setAttributes(attributes);
        overrideAttributes.copyTo(block.getAttributes());

        output.appendChild(block);
        context.setInSpan(false);
    }

    /**
     * Position and size come as svg:x/y/width/height, or as a centre (svg:cx, svg:cy) with radii
     * (svg:r for a circle, svg:rx and svg:ry), turned here into the same bounds. Only whole
     * ellipses are imported; the other kinds and their angles are reported.
     */
    private static void exportEllipseAttributes(OdfImportContext context, AttributeReader overrides,
            String nodeName)
    {
        context.setElementName(null);
        SvgPathReader reader = context.getXmlReader();
        double[] centre = { Double.NaN, Double.NaN, Double.NaN, Double.NaN };
        while (reader.hasAttributesExcludingXmlns())
        {
            if (context.importStyleProperty(context, overrides, nodeName))
                continue;
            int key = ELLIPSE_KEYS.indexOf(reader.getName());
            switch (key)
            {
                case 0: // cx
                case 1: // cy
                    centre[key] = AttributeUtil.parseCoordinate(reader.getValue());
                    break;
                case 2: // r
                    centre[2] = centre[3] = AttributeUtil.parseCoordinate(reader.getValue());
                    break;
                case 3: // rx
                case 4: // ry
                    centre[key - 1] = AttributeUtil.parseCoordinate(reader.getValue());
                    break;
                case 5: // kind
                    if (!"full".equals(reader.getValue()))
                        context.reportUnsupportedValue(256, nodeName, "draw:kind", reader.getValue());
                    break;
                case 6: // start-angle
                case 7: // end-angle
                    context.reportUnsupportedToken(256, false, nodeName);
                    break;
                default:
                    context.reportUnexpectedTag(nodeName, reader.getName());
                    break;
            }
        }
        if (!Double.isNaN(centre[0]) && !Double.isNaN(centre[2]))
        {
            overrides.setValue(4129, centre[0] - centre[2]);
            overrides.setValue(4131, 2 * centre[2]);
        }
        if (!Double.isNaN(centre[1]) && !Double.isNaN(centre[3]))
        {
            overrides.setValue(4130, centre[1] - centre[3]);
            overrides.setValue(4132, 2 * centre[3]);
        }
    }
}
