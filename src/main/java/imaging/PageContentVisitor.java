/*
 * Walks a drawing tree and hands each callback to the visitor held by a PdfRenderContext, which
 * produces the PDF output. Surfaces push and pop context settings, while encoded images are first
 * resolved against a page-level ImageRenderer. Content, label and scaled-box elements go through
 * the context's renderer instead. Call close after traversal so the context can finish its output.
 */
package imaging;

public class PageContentVisitor extends Visitor implements PaintSource
{
    private PdfRenderContext context;
    private ImageRenderer pageRect;

    public PageContentVisitor(ByteSink stream, PdfWriterOptions options) throws Exception
    {
        // Builds a fresh context over the given stream and options.
        this(new PdfRenderContext(stream, options));
    }

    public PageContentVisitor(PdfRenderContext context)
    {
        // The image renderer is built once per visitor from the options' metadata, with false as
        // its flag.
        this.pageRect = new ImageRenderer(context.getOptions().getMetadata(), false);
        this.context = context;
    }

    public void accept(Drawable drawable) throws Exception
    {
        drawable.accept(this);
    }

    public void close() throws Exception
    {
        this.context.finish();
    }

    @Override
    public void enter(Surface obj) throws Exception
    {
        // Each enter pushes settings and its matching exit pops them, so enters and exits must
        // balance.
        this.context.pushSettings(obj);
    }

    @Override
    public void exit(Surface obj) throws Exception
    {
        this.context.popSettings();
    }

    @Override
    public void enter(Descriptor obj) throws Exception
    {
        this.context.getVisitor().enter(obj);
    }

    @Override
    public void exit(Descriptor obj) throws Exception
    {
        this.context.getVisitor().exit(obj);
    }

    @Override
    public void visit(GlyphRun obj) throws Exception
    {
        this.context.getVisitor().visit(obj);
    }

    @Override
    public void enter(Path obj) throws Exception
    {
        this.context.getVisitor().enter(obj);
    }

    @Override
    public void exit(Path obj) throws Exception
    {
        this.context.getVisitor().exit(obj);
    }

    @Override
    public void enter(PathStartOp obj) throws Exception
    {
        this.context.getVisitor().enter(obj);
    }

    @Override
    public void exit(PathStartOp obj) throws Exception
    {
        this.context.getVisitor().exit(obj);
    }

    @Override
    public void visit(Leg obj) throws Exception
    {
        this.context.getVisitor().visit(obj);
    }

    @Override
    public void visit(CurveSegment obj) throws Exception
    {
        this.context.getVisitor().visit(obj);
    }

    @Override
    public void visit(EncodedImage obj) throws Exception
    {
        // The image is resolved with this visitor as its paint source; a null result means nothing
        // is drawn.
        EncodedImage img = obj.resolve(this, this.pageRect);
        if (img != null)
        {
            this.context.getVisitor().visit(img);
        }
    }

    @Override
    public void visit(SvgBookmark obj)
    {
        this.context.getVisitor().visit(obj);
    }

    @Override
    public void visit(DestinationOp obj)
    {
        this.context.getVisitor().visit(obj);
    }


    @Override
    public void visit(ContentElement obj) throws Exception
    {
        // These element kinds are drawn by the renderer, which reports back into the same context
        // visitor.
        this.context.getRenderer().render(obj, this.context.getVisitor());
    }

    @Override
    public void visit(LabelElement obj) throws Exception
    {
        this.context.getRenderer().render(obj, this.context.getVisitor());
    }

    @Override
    public void visit(ScaledBox obj) throws Exception
    {
        this.context.getRenderer().render(obj, this.context.getVisitor());
    }

    @Override
    public void enter(GroupElement obj) throws Exception
    {
        this.context.getVisitor().enter(obj);
    }

    @Override
    public void exit(GroupElement obj) throws Exception
    {
        // Group and artifact exits call endGroup and endArtifact, not an exit overload.
        this.context.getVisitor().endGroup();
    }

    @Override
    public void enter(ArtifactOp obj) throws Exception
    {
        this.context.getVisitor().enter(obj);
    }

    @Override
    public void exit(ArtifactOp obj) throws Exception
    {
        this.context.getVisitor().endArtifact();
    }

    public PdfRenderContext getContext()
    {
        return this.context;
    }

    public PdfDocument getDocument()
    {
        return this.context.getDocument();
    }

    @Override
    public Paint2 getPaint()
    {
        // With no string store configured, the shared NoOpListener instance is returned, so
        // callers never get null.
        if (this.getContext().getOptions().getStringStore()==null)
            return NoOpListener.INSTANCE ;
        return this.getContext().getOptions().getStringStore();
    }
}
