package com.zaldavan.style;

/**
 * Re-positions the elements of a paragraph layer after the layer took a new x and width
 * (LayoutPainter, when a text shape is resized).
 */
final class LayerUpdater {

    private LayerUpdater() {
    }

    /**
     * Moves the layer's elements (type 64) so that, as a block, they stand where the paragraph
     * alignment puts them inside the layer's new width: centred (1) or at the end (2). Every line
     * of such a paragraph moves by the same amount when the width changes, so the block is moved
     * as a whole; the lines keep their places relative to each other. Floating children (type 8)
     * and other alignments keep their places. The layer's drawings are dropped.
     */
    static void update(DocumentLayer layer) throws Exception {
        int alignment = layer.getNode().getFormat().getAlignment();
        if (alignment != 1 && alignment != 2) {
            layer.clearCache();
            return;
        }
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        for (DocumentPart child = layer.getFirstChild(); child != null && child.getParent() == layer; child = child.getNextSibling()) {
            if (child.getType() == 64) {
                left = Math.min(left, child.getX());
                right = Math.max(right, child.getRight());
            }
        }
        if (left <= right) {
            int start = layer.getContentLeft();
            int end = layer.getInnerWidth();
            int shift = alignment == 1 ? (start + end - left - right) / 2 : end - right;
            for (DocumentPart child = layer.getFirstChild(); shift != 0 && child != null && child.getParent() == layer; child = child.getNextSibling()) {
                if (child.getType() == 64) {
                    child.setX(child.getX() + shift);
                }
            }
        }
        layer.clearCache();
    }
}
