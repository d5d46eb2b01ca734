/*
 * Owns a metafile's rendering context and a stack of its saved states. The constructor either
 * initializes the object table or loads it from the stream's handle table depending on hasPlus. It
 * then builds the context and a drawing-state tracker that shares the context's path and transform
 * state. save pushes a snapshot, and restore pops and reapplies one.
 */
package imaging;

class GraphicsStateStack {
    private RenderContext2 renderer;
    private ReversedStack stateStack = new ReversedStack();
    private ObjectTable options;
    private DrawingStateTracker textState;

    public GraphicsStateStack(MetafileStream stream, boolean hasPlus) {

        options = new ObjectTable(hasPlus);
        if (hasPlus) {
            options.initialize();
        } else {
            options.loadFrom(stream.readHandleTable());
        }

        // Must follow the table setup, since the context is built from the finished table.
        renderer = new RenderContext2(getOptions(), stream, hasPlus);
        textState = new DrawingStateTracker(stream.getBounds(), renderer.getPath(), renderer.getTransformState());
    }

    public void save() {
        var stackEntry = renderer.saveState();
        stateStack.push(stackEntry);
    }

    public void restore() {
        // A restore with nothing saved is ignored.
        if (stateStack.getCount() == 0) {
            return;
        }

        var stackEntry = (ContextState) stateStack.pop();

        renderer.restoreState(stackEntry);
    }

    public RenderContext2 getRenderer() {
        return renderer;
    }

    public ObjectTable getOptions() {
        return options;
    }

    public DrawingStateTracker getTextState() {
        return textState;
    }
}
