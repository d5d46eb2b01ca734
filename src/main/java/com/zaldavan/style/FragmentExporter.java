package com.zaldavan.style;

/**
 * Writes a node and its content out as text in one format (see FragmentExporterFactory).
 */
interface FragmentExporter {
    /**
     * The node is written together with its content; failures surface as a checked Exception.
     */
    String export(BookmarkElement node) throws Exception;
}
