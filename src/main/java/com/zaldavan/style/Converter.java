package com.zaldavan.style;

/**
 * Saves a document through the save context and tells the content type written.
 */
interface Converter extends DocumentSaver {
    Geometry convert(ImageOptions options) throws Exception;

    /** Saving is converting. */
    @Override
    default Geometry save(ImageOptions options) throws Exception {
        // Every save through DocumentSaver goes to convert with the same options.
        return convert(options);
    }
}
