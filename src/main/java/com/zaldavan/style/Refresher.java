package com.zaldavan.style;

/**
 * Re-positions a paragraph layer inside its box after the box was resized (LayoutPainter): the
 * layer keeps its content width and is placed again by its paragraph's alignment.
 */
class Refresher {

    /**
     * The new left edge of the layer in its box: alignment 1 centres the content between the box's
     * content edges, alignment 2 puts it against the right one; any other alignment keeps the
     * layer where it is. The content width is the laid-out extent plus the first-line indent, as
     * LayoutPainter measures a layer. Example: box content 0 to 1000, content 600 gives 200
     * centred and 400 right-aligned.
     */
    static int computeX(DocumentLayer layer) throws Exception {
        LayoutView box = layer.getParent();
        int start = box.getContentLeft();
        int end = box.getInnerWidth();
        int size = DocumentLayer.measureExtent(layer) + layer.getNode().getIndent();
        switch (layer.getNode().getFormat().getAlignment()) {
            case 1:
                // Integer division drops the odd unit. Content wider than the box gives a negative
                // offset: 0 to 1000 with 1100 gives -50.
                return start + (end - start - size) / 2;
            case 2:
                return end - size;
            default:
                return layer.getX();
        }
    }

    /**
     * The width left to the layer right of x in a box of the given width, less the box's end
     * padding; never negative.
     */
    static int computeWidth(DocumentLayer layer, int width, int x) throws Exception {
        // Example: width 1000, end padding 50 and x 200 leave 750; any x past 950 gives 0.
        return Math.max(0, width - layer.getParent().getPaddingEnd() - x);
    }
}
