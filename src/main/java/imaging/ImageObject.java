package imaging;

/**
 * A brush that fills with an encoded image, tiled or clamped by its wrap mode.
 */
public class ImageObject extends Drawable3 {

    private byte[] data;
    private int wrapMode;
    // -Float.MAX_VALUE means no threshold.
    private float threshold = -Float.MAX_VALUE;
    private ArgbColor[] palette;
    private Bounds bounds = Bounds.EMPTY;
    private Matrix transform = new Matrix();

    public ImageObject(byte[] data) {
        // Wrap mode 0 is the default, which is one of the tiled modes that isCompressed counts.
        this(data, 0);
    }

    public ImageObject(byte[] data, int wrapMode) {
        super(2);
        this.data = data;
        this.wrapMode = wrapMode;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getWrapMode() {
        return wrapMode;
    }

    public void setWrapMode(int wrapMode) {
        this.wrapMode = wrapMode;
    }

    /**
     * Whether the image is laid out by its wrap mode (tiled or flipped, modes 0-3) rather than
     * clamped (4, which ImagePaint stretches over the bounds); only a clamped image gets the
     * fitted transform.
     */
    public boolean isCompressed() {
        // For example, mode 2 gives true and mode 4 gives false.
        return wrapMode != 4;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public ArgbColor[] getPalette() {
        return palette;
    }

    public void setPalette(ArgbColor[] palette) {
        // The array is held as given, not copied, so later changes to it show through.
        this.palette = palette;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix transform) {
        // The matrix is held as given, not copied, so later changes to it show through.
        this.transform = transform;
    }

    /**
     * The encoded image goes through the filter.
     */
    @Override
    public void render(StreamFilter2 renderer) throws Exception {
        // The data field is replaced by the filter's output, so the brush keeps the filtered bytes
        // from then on.
        data = renderer.decode(data);
    }
}
