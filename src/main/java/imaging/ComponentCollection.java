/*
 * Fans a visitor traversal out to a group of ImageFilter components: writeAll or writeOne wrap
 * them in this visitor and pass it to the root Drawable's accept. Path entries and glyph runs are
 * forwarded to each component in collection order. An encoded image is decoded once into an
 * ImageProcessor2 that every component receives before the result is re-encoded.
 */
package imaging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ComponentCollection extends Visitor {
    private Collection components;

    /**
     * Private, so instances come only from the static writers, and neither of them passes null.
     */
    private ComponentCollection(Collection components) {
        if (components == null) {
            throw new IllegalArgumentException();
        }
        this.components = components;
    }

    public static void writeAll(Drawable root, Collection components) throws Exception {
        // Null or empty input returns at once, so root.accept is never called with nothing to
        // forward.
        if ((components == null) || (components.size() == 0)) {
            return;
        }
        root.accept(new ComponentCollection(components));
    }

    public static void writeOne(Drawable root, ImageFilter component) throws Exception {
        if (component == null) {
            return;
        }
        ArrayList list = new ArrayList(1);
        ListUtils.addAllList(list, component);
        root.accept(new ComponentCollection(list));
    }

    @Override
    public void enter(Path path) throws Exception {
        for (Iterator i = components.iterator(); i.hasNext();) {
            ImageFilter component = (ImageFilter) i.next();
            component.enter(path);
        }
    }

    @Override
    public void visit(GlyphRun glyphRun) {
        for (Iterator i = components.iterator(); i.hasNext();) {
            ImageFilter component = (ImageFilter) i.next();
            component.visit(glyphRun);
        }
    }

    @Override
    public void visit(EncodedImage encodedImage) throws Exception {
        try {
            // All components receive this same processor object, one after another in collection
            // order.
            ImageProcessor2 processor = new ImageProcessor2(encodedImage.getData());
            try {
                for (Iterator i = components.iterator(); i.hasNext();) {
                    ImageFilter component = (ImageFilter) i.next();
                    component.visit(processor);
                }
                processor.applyMetadata();
                encodedImage.setData(processor.encode());
            } finally {
                if (processor != null) {
                    processor.close();
                }
            }
        } catch (Exception e) {
            // Any failure, including one thrown by close in the finally block, leaves the image
            // with empty data and a null cache key instead of propagating.
            encodedImage.setData(new byte[0]);
            encodedImage.setCacheKey((TransformUtil) null);
        }
    }
}
