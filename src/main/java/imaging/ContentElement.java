package imaging;

/**
 * Leaf content node that a renderer draws as a whole; visitors receive it through
 * visit(ContentElement).
 */
public class ContentElement extends Drawable {
    /**
     * Two floats packed into one long.
     */
    private long extent;

    public ContentElement(long extent) {
        this.extent = extent;
    }

    /** The size it is drawn at, packed as two floats, as LabelElement's extent is. */
    public long getExtent() {
        return extent;
    }

    @Override
    public void accept(Visitor visitor) throws Exception {
        // Goes to visit(ContentElement), so a visitor handles it as a leaf with no children.
        visitor.visit(this);
    }
}
