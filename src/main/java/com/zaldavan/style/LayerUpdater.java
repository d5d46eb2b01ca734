package com.zaldavan.style;

/**
 * Brings a paragraph layer up to date after it took a new x and width (LayoutPainter, when a text
 * shape is resized).
 */
final class LayerUpdater {

    private LayerUpdater() {
    }

    /**
     * Drops the layer's cached drawings once it took its new x and width, which already place it
     * by its paragraph alignment (Refresher.computeX); its elements keep their places in it.
     */
    static void update(DocumentLayer layer) throws Exception {
        // Only the cache is cleared; the caller must set the new x and width first.
        layer.clearCache();
    }
}
