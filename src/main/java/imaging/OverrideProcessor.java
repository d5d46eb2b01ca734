package imaging;

/**
 * Renders a metafile, preferring the metafile data embedded in it.
 */
class OverrideProcessor extends MetafileRenderer {

    public OverrideProcessor(MetafileStream reader, DefaultPaintSource context) {
        super(reader, context);
    }

    /**
     * Renders the embedded metafile when one is present, otherwise this metafile.
     */
    @Override
    public Descriptor render(ObjectAttributes state) throws Exception {
        // Embedded data is looked for only when the state is visible; otherwise this metafile is
        // rendered directly.
        if (state.isVisible()) {
            byte[] bytes = TableLoader.readBytes(getReader());
            if (bytes != null) {
                MetafileRenderer processor = create(bytes, context);
                Descriptor path = processor.render(state);
                // Uses the embedded processor's reader, whose matrix comes from the embedded data.
                applyTransform(path, processor.getReader());
                return path;
            }
        }
        return super.render(state);
    }

    /**
     * Combines the matrix of the embedded metafile with the matrix of this metafile.
     */
    private void applyTransform(Descriptor path, MetafileStream reader) {
        // The transform is multiplied in place, so it must exist first.
        if (path.getTransform() == null) {
            path.setTransform(new Matrix());
        }

        // Uses the matrices of both metafiles
        Matrix transform = Matrix.multiply(reader.getMatrix(), this.getReader().getMatrix());
        path.getTransform().multiply(transform, 1);
    }

    /**
     * Parses the metafile records with the given state.
     */
    @Override
    protected Descriptor renderContent(ObjectAttributes state) throws Exception {
        return new MetafileParser(getReader(), context).readRecords(state.isDefaultState(), state.isEnabled());
    }
}
