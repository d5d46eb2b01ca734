package imaging;

/**
 * Stand-in for the fixed-page content stream writer that PdfPage feeds (the page markup with its
 * glyph runs, paths and images, the shared resources, bookmarks and link destinations), which this
 * code base does not have: it draws nothing and registers no resource, and it has no drawing
 * context of its own, so PdfPage reports through its no-op listener.
 */
class ContentStreamWriter extends Visitor {

    /**
     * The resources and options are not kept, and nothing is registered in the resource
     * dictionary.
     */
    ContentStreamWriter(PdfDict resources, ExportOptions exportOptions) {
    }

    void init(Options2 options) {
    }

    void setPageSize(float width, float height) {
    }

    void setDrawState(int settings) {
    }

    void endPage() {
    }

    void flush() {
    }

    /** Writes the page's nodes; this writer is its own visitor. */
    ContentStreamWriter getVisitor() {
        // Callers that ask for a visitor get this object, so node visits arrive here and draw
        // nothing.
        return this;
    }

    void endSection() {
    }

    void endShape() {
    }

    void bookmark(SvgBookmark bookmark) {
    }

    void destination(DestinationOp destination) {
    }

    /** No drawing context exists without the writer. */
    PaintSource getContext() {
        // Callers that take a context must handle null.
        return null;
    }
}
