/*
 * Walks a drawing tree as a visitor and forwards each event to a ContentStreamWriter, which
 * records resources into the dictionary this page exposes through getResources. Surfaces start and
 * end pages. Descriptor and path nodes open and close nested sections and shapes on the writer's
 * inner visitor. Images are first resolved against this page and a private ImageRenderer.
 */
package imaging;

public class PdfPage
extends Visitor
implements PaintSource {
    private ImageRenderer pageState;
    private PdfDict resources = new PdfDict();
    private ContentStreamWriter contentStream;

    public PdfPage(Options2 options, ExportOptions exportOptions) throws Exception {
        // The writer receives the same dictionary that getResources returns, so anything it
        // registers while drawing is visible to callers of this page.
        this.contentStream = new ContentStreamWriter(this.resources, exportOptions);
        this.contentStream.init(options);
        this.pageState = new ImageRenderer(exportOptions.getSettings(), false);
    }

    public void accept(Drawable node) throws Exception {
        node.accept(this);
    }

    public void flush() throws Exception {
        this.contentStream.flush();
    }

    @Override
    public void enter(Surface surface) throws Exception {
        this.contentStream.setPageSize(surface.getWidth(), surface.getHeight());
        this.contentStream.setDrawState((surface.getSettings()));
    }

    @Override
    public void exit(Surface sfc) {
        this.contentStream.endPage();
    }

    @Override
    public void enter(Descriptor resource) throws Exception {
        this.contentStream.getVisitor().enter(resource);
    }

    @Override
    public void exit(Descriptor resource) {
        this.contentStream.getVisitor().endSection();
    }

    @Override
    public void visit(GlyphRun tabStops) throws Exception {
        this.contentStream.getVisitor().visit(tabStops);
    }

    @Override
    public void enter(Path shape) throws Exception {
        this.contentStream.getVisitor().enter(shape);
    }

    @Override
    public void exit(Path shape) {
        this.contentStream.getVisitor().endShape();
    }

    @Override
    public void visit(EncodedImage image) throws Exception {
        // This page is passed as the PaintSource, so resolution can read the current paint through
        // getPaint; a null result means there is nothing to draw, and the image is skipped.
        EncodedImage img = image.resolve(this, this.pageState);
        if (img != null) {
            this.contentStream.getVisitor().visit(img);
        }
    }

    @Override
    public void visit(SvgBookmark bookmark) throws Exception {
        this.contentStream.bookmark(bookmark);
    }

    @Override
    public void visit(DestinationOp destination) throws Exception {
        this.contentStream.destination(destination);
    }

    @Override
    public Paint2 getPaint() {
        // Falls back to NoOpListener.INSTANCE when there is no context or the context has no
        // paint, so callers never receive null.
        if (this.contentStream.getContext() == null || this.contentStream.getContext().getPaint() == null) {
            return NoOpListener.INSTANCE;
        }
        return this.contentStream.getContext().getPaint();
    }

    public PdfDict getResources() {
        return this.resources;
    }
}
