package imaging;

/**
 * Root node of one rendered page. The size is packed as two floats, width in the low half and
 * height in the high half; the second value is the page's render settings.
 */
public class Surface extends CompositeNode {
    private long size;
    private int settings;

    public Surface(long size, int settings) {
        this.size = size;
        this.settings = settings;
    }

    @Override
    public void accept(Visitor visitor) throws Exception {
        visitor.enter(this);
        super.accept(visitor);
        visitor.exit(this);
    }

    public long getSize() {
        return size;
    }

    public float getWidth() {
        return FloatPairBits.lowFloat(size);
    }

    public float getHeight() {
        return FloatPairBits.highFloat(size);
    }

    /** The page's bounds from the origin, as its packed width and height. */
    public long getBounds() {
        return size;
    }

    public int getSettings() {
        return settings;
    }
}
