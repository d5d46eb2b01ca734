package imaging;

import java.util.ArrayList;

/**
 * Generates content for each page in the document.
 */
public abstract class PageRenderer extends ContextHolder {

    /**
     * Handler of the current chunk.
     */
    private RenderContext handler;
    protected int width;
    protected int height;
    protected ArrayList pages = new ArrayList();

    protected PageRenderer(ResourceSaver saver) {
        super(saver);
    }

    abstract void begin() throws Exception;

    abstract void end() throws Exception;

    protected abstract RenderContext createHandler() throws Exception;

    /**
     * Updates the extents and starts a new handler for the surface.
     */
    void process(Surface surface) throws Exception {
        // Width keeps the widest surface seen, while height sums all surfaces.
        if (width < Units.pointsToPixelsRounded(surface.getWidth())) {
            width = Units.pointsToPixelsRounded(surface.getWidth());
        }

        height += Units.pointsToPixelsRounded(surface.getHeight());
        // Replaces the handler; each process must be followed by finish, which throws
        // NullPointerException without a current handler.
        handler = createHandler();
        handler.onChunk(surface);
    }

    /**
     * Finishes the current handler and stores it.
     */
    void finish() throws Exception {
        handler.finish();
        ListUtils.addAndGetIndex(pages, handler);
        handler = null;
    }

    RenderContext getHandler() {
        return handler;
    }
}
