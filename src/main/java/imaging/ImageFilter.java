package imaging;

/**
 * A colour filter applied to a drawing: brush and pen colours go through mapColor, and images
 * through processRender.
 */
public abstract class ImageFilter implements StreamFilter2 {

    public abstract ArgbColor mapColor(ArgbColor color);

    public abstract void processRender(ImageProcessor2 context) throws Exception;

    public void enter(Path path) throws Exception {
        process(path);
    }

    /**
     * Filters the path's brush and its pen's brush in place.
     */
    public void process(Path path) throws Exception {
        // The brush and the pen's brush are each optional, and a missing one is skipped.
        if (path.getBrush() != null)
            path.getBrush().render(this);
        if (path.getPen() != null && path.getPen().getBrush() != null)
            path.getPen().getBrush().render(this);
    }

    public void visit(GlyphRun glyphRun) {
        // Null colours are left null rather than mapped.
        if (glyphRun.getColor() != null)
            glyphRun.setColor(mapColor(glyphRun.getColor()));
        if (glyphRun.getOutlineColor() != null)
            glyphRun.setOutlineColor(mapColor(glyphRun.getOutlineColor()));
    }

    public void visit(ImageProcessor2 processor) throws Exception {
        processRender(processor);
    }

    public ArgbColor apply(ArgbColor color) {
        return mapColor(color);
    }

    /**
     * Filters encoded image bytes and returns them encoded again.
     */
    public byte[] decode(byte[] data) throws Exception {
        ImageProcessor2 processor = new ImageProcessor2(data);
        try {
            // The colour work runs before the metadata is applied and the image is encoded again.
            processRender(processor);
            processor.applyMetadata();
            return processor.encode();
        } finally {
            // The processor is closed even when filtering or encoding throws.
            processor.close();
        }
    }
}
