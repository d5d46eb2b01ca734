/*
 * Imports a text-box element into a given Block, then adds the block to the outer container
 * through the context. In a span, the block's unset attribute keys 129 to 132 are first set to 0.
 * The box's attributes are then read from the shared reader for its minimum size. Its children are
 * converted through BodyContentDispatcher with the block as their container, so the block is
 * appended only after its content is filled.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class TextBoxImporter {

    /**
     * Positions are the case labels in applyBoxDimensions.
     */
    private static final AttributeIndex textBoxAttributes =
            new AttributeIndex("min-height",
                               "min-width",
                               "chain-next-name",
                               "corner-radius",
                               "max-height",
                               "max-width",
                               "id");

    /* ************************************************************************ */

    static void importTextBox(OdfImportContext context,
                              BookmarkSource container,
                              Block block) throws Exception {
        // reset the element name
        context.setElementName((String) null);

        // in a span, set the unset properties 129 to 132 to zero
        if (context.isInSpan())
            for (int i = 129; i <= 132; i++)
                if (block.getAttributes().getObject(i) == null)
                    block.getAttributes().setValue(i, 0);

        applyBoxDimensions(context, block);
        convertContent(context, block);
        context.appendContent(container, block);
    }

    /**
     * Both sizes start as NaN so a missing attribute can be told apart. NaN fails the <= 0.0
     * tests, so a missing attribute removes nothing. Width is only used to remove key 4131, never
     * written. Example: a min-height parsing to 0.0 removes 4132, which is then empty and not NaN,
     * so it is written back as 0.0 with key 190 set to true.
     */
    private static void applyBoxDimensions(OdfImportContext context,
                                           Block block) {
        SvgPathReader reader = context.getXmlReader();
        double height = Double.NaN;
        double width = Double.NaN;

        while (reader.hasAttributesExcludingXmlns()) {
            switch (textBoxAttributes.indexOf(reader.getName())) {
            case 0:
                // min-height
                height = AttributeUtil.parseMeasure(reader
                        .getValue());
                break;

            case 1:
                // min-width
                width = AttributeUtil.parseLength(reader.getValue());
                break;

            case 2:
                // chain-next-name
            case 3:
                // corner-radius
            case 4:
                // max-height
            case 5:
                // max-width
            case 6:
                // id
                context.reportUnsupportedToken(
                        256,
                        false, "text-box");
                break;

            default:
                // we have an unknown tag
                context.reportUnexpectedTag("text-box",
                        reader.getName());
                break;
            }
        }

        // set the dimensions
        AttributeReader properties = block
                .getAttributes();
        if (height <= 0.0)
            properties
                    .removeKey(4132);
        if (width <= 0.0)
            properties
                    .removeKey(4131);
        // An existing 4132 value is kept; height is written only when the key is empty and a
        // min-height was given.
        if (properties.getObject(4132) == null &&
                !Double.isNaN(height)) {
            properties
                    .setValue(4132,
                            height);
            properties.setValue(190, true);
        }
    }

    /**
     * The container name passed is "text-box", the name seekElement is given for the child loop.
     */
    private static void convertContent(OdfImportContext context,
                                       Block block) throws Exception {
        // convert all children
        BodyContentDispatcher.convertChildren(context,
                "text-box", block);
    }

}
