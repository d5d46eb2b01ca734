package imaging;

/**
 * Applies a colour filter to a whole drawing: the brushes and pens of its paths, the colours of
 * its glyph runs and the bytes of its images.
 */
public class NodeTransforms {
    private NodeTransforms() {
    }

    public static void apply(Drawable root, final ImageFilter filter) throws Exception {
        // Only these three node kinds are handed to the filter.
        root.accept(new Visitor() {
            @Override
            public void enter(Path path) throws Exception {
                filter.process(path);
            }

            @Override
            public void visit(GlyphRun glyphRun) {
                filter.visit(glyphRun);
            }

            @Override
            public void visit(EncodedImage image) throws Exception {
                // The image's bytes are replaced by what the filter returns for them.
                image.setData(filter.decode(image.getData()));
            }
        });
    }
}
