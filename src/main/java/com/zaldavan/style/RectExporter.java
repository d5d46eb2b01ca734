/*
 * Builds a Block for a rect element while the import context is flagged as inside a span. It
 * copies any border properties into the block and reads the element's own attributes into an
 * override set seeded with key 4155 set to 1. It applies the graphic style into a second attribute
 * set and reads child elements into the block up to the closing "rect" tag. It then gives the
 * block the style set, merges the overrides into it, and appends the block to the output.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;

class RectExporter
{
    private static final AttributeIndex RECT_KEYS = new AttributeIndex("corner-radius", "rx", "ry");

    static void exportRect(OdfImportContext context, BookmarkSource output,
            BorderProperties borderProps) throws Exception
    {
        context.setInSpan(true);
        Block block = new Block(context.getDocument());
        if (borderProps != null)
        {
            // Border properties are optional; with null the block keeps whatever border properties
            // the Block constructor gave it.
            borderProps.copyTo((PropertyCollection) block.getBorderProperties());
        }
        AttributeReader attributes = new AttributeReader();
        AttributeReader overrideAttributes = new AttributeReader();
        overrideAttributes.put(4155, 1);
        // Must run before the child loop, since it walks the attributes of the current element,
        // the one the reader is on.
        exportRectAttributes(context, overrideAttributes);
        FrameExporter2.applyGraphicStyle(context, attributes);
        exportRectChildren(context, "rect", block, overrideAttributes);
        block.setAttributes(attributes);
        // Runs after setAttributes, so the override entries go into the attribute set the block
        // ends up holding.
        overrideAttributes.copyTo(block.getAttributes());

        output.appendChild(block);
        context.setInSpan(false);
    }

    private static void exportRectChildren(OdfImportContext context,
            String stopTag, Block block, AttributeReader overrides) throws Exception
    {
        SvgPathReader reader = context.getXmlReader();
        // Each child is offered first as text content, then as a description. If neither takes it,
        // a preserved name is reported as unsupported, and any other name is passed over with no
        // report.
        while (reader.seekElement(stopTag, 7))
        {
            if (OdfImportContext.importTextContent(context, block))
                continue;
            if (context.importDescription(overrides))
                continue;
            if (OdfImportContext.isPreservedAttribute(reader.getName()))
                context.reportUnsupportedToken(1, true, stopTag);
        }
        removeEmptyFrame(block);
    }

    private static void removeEmptyFrame(Block block)
    {
        // get rid of empty frame
        NodeList4 nodes = block.getChildNodes();
        // Acts only when the block has exactly one child. The null check below covers a single
        // child that is not a Document3, which is kept.
        if (nodes.getCount() == 1)
        {
            Document3 frame = Cast.as(nodes.get(0), Document3.class);
            if (frame != null)
            {
                if (!frame.hasChildren())
                    block.getChildNodes().clear();
            }
        }
    }

    private static void exportRectAttributes(OdfImportContext context,
            AttributeReader overrides)
    {
        context.setElementName(null);
        SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns())
        {
            // Style properties are claimed first; only attributes it does not consume reach the
            // switch. For example "rx" gives index 1 and is reported as unsupported, while an
            // unknown name is reported as unexpected.
            if (context.importStyleProperty(context, overrides, "rect"))
                continue;
            switch (RECT_KEYS.indexOf(reader.getName()))
            {
                case 0: // corner-radius
                case 1: // rx
                case 2: // ry
                    context.reportUnsupportedToken(256, false, "rect");
                    break;
                default:
                    context.reportUnexpectedTag("rect", reader.getName());
                    break;
            }
        }
    }
}
