package com.zaldavan.style;

/**
 * Writes a document in one save format.
 */
interface DocumentSaver {
    /**
     * Implementations write with the given options and return the resulting Geometry; any failure
     * reaches the caller as the thrown Exception.
     */
    Geometry save(ImageOptions options) throws Exception;
}
