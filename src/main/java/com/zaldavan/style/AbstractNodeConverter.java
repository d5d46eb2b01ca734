package com.zaldavan.style;

import imaging.DocumentInfo;
import imaging.Surface;

/**
 * Base of the exporters that write a laid-out document page by page: begin once, writePage for each
 * page, then finish, which gives the result.
 */
abstract class AbstractNodeConverter {
    protected abstract void begin(ImageOptions options, DocumentInfo info) throws Exception;

    protected abstract void writePage(Surface page) throws Exception;

    protected abstract Geometry finish() throws Exception;

    /**
     * The visitor that renders the pages for this exporter; by default one that is not strict.
     */
    protected RenderVisitor createVisitor(ImageOptions options) {
        return new RenderVisitor(false);
    }

    /**
     * Whether this exporter handles the source; every source by default.
     */
    protected boolean accepts(ExportSource source) {
        return true;
    }
}
