// Stand-in for the RTF shape reader (the \shp / \shpgrp destinations and a picture's shape
// properties: the \sp name/value pairs, shape text and shape groups), which this tree does not hold.
package com.zaldavan.style;

/**
 * The shape property names and their keyword codes are not in the tree, so the group is skipped
 * like GenericDestination does: its text, controls and nested groups are ignored, the container
 * the caller made keeps only what the caller gave it, and one warning says so.
 */
class ShapeGroupHandler extends RtfDestination {
    ShapeGroupHandler(RtfReaderContext context, Container container, boolean isShapeGroup) {
        super(context);
        // The warning is added once per group, when the group is opened.
        context.addWarning(1, "Reading shape properties and shape text from RTF is not supported.");
    }

    @Override
    RtfDestination createChild(RtfKeyword keyword) {
        // Returning this keeps nested groups in this handler, so they add no further warning.
        return this;
    }
}
