package imaging;

/**
 * Leaf text label; its extent is packed as two floats, as the other nodes' sizes are.
 */
public class LabelElement extends Drawable {
    /**
     * Stored packed as given; nothing in this class unpacks it.
     */
    private long extent;

    public LabelElement(long extent) {
        this.extent = extent;
    }

    public long getExtent() {
        return extent;
    }

    @Override
    public void accept(Visitor visitor) throws Exception {
        visitor.visit(this);
    }
}
