package imaging;

public abstract class ContentVisitor extends Visitor {

    private ResourceSaver saver;
    protected PageRenderer renderer;

    private ImageRenderer imageRenderer;

    protected ContentVisitor(ResourceSaver saver, PageRenderer renderer) {
        this.saver = saver;
        this.renderer = renderer;
        imageRenderer = new ImageRenderer(saver.getSettings().getOptions(), false);
    }

    public void begin() throws Exception {
        renderer.begin();
    }

    public void end() throws Exception {
        renderer.end();
    }

    /**
     * Double dispatch: the element calls back the visit or enter overload for its own type.
     */
    public void visit(Drawable element) throws Exception {
        element.accept(this);
    }

    /**
     * Starts a new chunk.
     */
    @Override
    public void enter(Surface chunk) throws Exception {
        // Creates the renderer's current handler; the handler calls below work only between this
        // and exit(Surface), which clears it.
        renderer.process(chunk);
    }

    /**
     * Finishes the current chunk.
     */
    @Override
    public void exit(Surface chunk) throws Exception {
        // Stores the finished handler and leaves the renderer with no current handler.
        renderer.finish();
    }

    /**
     * Starts the output for a paint descriptor.
     */
    @Override
    public void enter(Descriptor paint) throws Exception {
        // Goes to the handler of the current chunk, so it must be inside an
        // enter(Surface)/exit(Surface) pair.
        renderer.getHandler().onInput(paint);
    }

    /**
     * Ends the drawing element for a paint descriptor.
     */
    @Override
    public void exit(Descriptor paint) throws Exception {
        renderer.getHandler().onInputEnd(paint);
    }

    /**
     * Writes the start of a path shape and the path attribute.
     */
    @Override
    public void enter(Path path) throws Exception {
        renderer.getHandler().onPath(path);
    }

    /**
     * Writes the end of a path shape.
     */
    @Override
    public void exit(Path path) throws Exception {
        renderer.getHandler().onEnd();
    }

    /**
     * Writes a glyph run text.
     */
    @Override
    public void visit(GlyphRun path) throws Exception {
        renderer.getHandler().onGlyphRun(path);
    }

    /**
     * Resolves the image and writes the result.
     */
    @Override
    public void visit(EncodedImage image) throws Exception {
        // The resolved image may differ from the visited one.
        EncodedImage result = image.resolve(this, imageRenderer);

        // Only a resolved image is written
        if (result != null) {
            renderer.getHandler().onImage(result);
        }
    }

    @Override
    public void visit(SvgBookmark bookmark) throws Exception {
        renderer.getHandler().onBookmark(bookmark);
    }

    ResourceSaver getContext() {
        return saver;
    }

    ImageRenderer getClipper() {
        return imageRenderer;
    }
}
