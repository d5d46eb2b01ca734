package com.zaldavan.style;

/**
 * Save options of a format that can write one layer of an image.
 */
public interface ImageExportOptions {
    /**
     * The number of layers, one of which is the layer written.
     */
    int getLayerCount();
}
