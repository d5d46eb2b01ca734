package com.zaldavan.style;

/**
 * Saves a document through the save context and tells the content type written.
 */
interface Converter {
    Geometry convert(ImageOptions options) throws Exception;
}
