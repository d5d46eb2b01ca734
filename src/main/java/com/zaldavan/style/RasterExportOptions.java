package com.zaldavan.style;

/**
 * Save options that say which frames a multi-page raster image (TIFF) takes.
 */
public interface RasterExportOptions {
    /**
     * The frames of the multi-page image to save, as a page range.
     */
    PageRange getTiffOptions();
}
