/*
 * Imports an ODF caption element into a new Block and appends it to the given parent. Attributes
 * go into one AttributeReader and the graphic style into another. The caption point coordinates
 * are scaled to integers before the children (descriptions and text) are read. The block takes the
 * style attributes first and then has the caption attributes copied over it. The context's in-span
 * flag stays true for the whole import.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class CaptionWriter {

    static void writeCaption(OdfImportContext context, BookmarkSource parent, BorderProperties borderProperties) throws Exception {
        context.setInSpan(true);
        Block block = new Block(context.getDocument());
        if (borderProperties != null)
            borderProperties.apply(block.getBorderProperties());
        AttributeReader styleProps = new AttributeReader();
        AttributeReader captionProps = new AttributeReader();
        captionProps.setValue(4155, Integer.valueOf(48));
        readCaptionAttributes(context, captionProps);
        FrameExporter2.applyGraphicStyle(context, styleProps);
        readCaptionChildren(context, block, captionProps);
        styleProps.setValue(190, Boolean.valueOf(false));
        block.setAttributes(styleProps);
        captionProps.copyTo(block.getAttributes());
        parent.appendChild(block);
        context.setInSpan(false);
    }

    private static void readCaptionAttributes(OdfImportContext context, AttributeReader props) {
        context.setElementName((String)null);
        SvgPathReader reader = context.getXmlReader();
        // With no value under 4126 the size is 21600, so keys 328 and 330 both start at 10800.
        int size = 21600;
        Object sizeObj = props.getObject(4126);
        if (sizeObj != null)
            size = ((Integer)sizeObj).intValue();
        props.setValue(327, Integer.valueOf(0));
        props.setValue(328, Integer.valueOf(size / 2));
        props.setValue(330, Integer.valueOf(size / 2));
        while (reader.hasAttributesExcludingXmlns()) {
            // Style properties are tried first; only names that importStyleProperty does not
            // consume reach the switch.
            if (context.importStyleProperty(context, props, "caption"))
                continue;
            // The cases are positions in CAPTION_ATTRIBUTES: 0 is caption-point-x, 1 is
            // caption-point-y, and 2 to 17 are known names reported as unsupported. Names outside
            // the list are reported as unexpected.
            switch (CAPTION_ATTRIBUTES.indexOf(reader.getName())) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    context.reportUnsupportedToken(256, false, "caption");
                    break;

                case 0:
                    int width = 21600;
                    Object widthObj = props.getObject(4125);
                    if (widthObj != null)
                        width = ((Integer)widthObj).intValue();
                    // The x coordinate is scaled by width over the value under 4131. For example,
                    // width 21600 and 10.8 give a scale of 2000, so 1.5 becomes 3000 and key 329
                    // gets half of it, 1500, by integer division.
                    double scale = (double)width / (double)((Double)props.getObject(4131));
                    int offset = (int)(AttributeUtil.parseCoordinate(reader.getValue()) * scale);
                    props.setValue(331, Integer.valueOf(offset));
                    props.setValue(329, Integer.valueOf(offset / 2));
                    break;

                case 1:
                    // The y coordinate is scaled the same way, using the size read before the loop
                    // and the value under 4132.
                    scale = (double)size / (double)((Double)props.getObject(4132));
                    props.setValue(332, Integer.valueOf((int)(AttributeUtil.parseCoordinate(reader.getValue()) * scale)));
                    break;

                default:
                    context.reportUnexpectedTag("caption", reader.getName());
                    break;
            }
        }
    }

    private static void readCaptionChildren(OdfImportContext context, Block block, AttributeReader props) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        // A child counts as handled when a description or text-content import succeeds; otherwise
        // it is reported only when isPreservedAttribute accepts its name.
        while (reader.seekElement("caption"))
            if (!context.importDescription(props) && !OdfImportContext.importTextContent(context, block) && !context.importDescription(props) && OdfImportContext.isPreservedAttribute(reader.getName()))
                context.reportUnsupportedToken(1, true, "caption");
    }

    /**
     * Positions in this list are the switch cases above, so reordering or inserting names changes
     * which attribute each case handles.
     */
    private static final AttributeIndex CAPTION_ATTRIBUTES = new AttributeIndex(new String[] {
        "caption-point-x", "caption-point-y", "caption-id", "class-names", "corner-radius", "id", "layer", "name", "style-name", "text-style-name", 
        "transform", "z-index", "end-cell-address", "end-x", "end-y", "table-background", "anchor-page-number", "anchor-type"
    });
}
