package imaging;

/**
 * A custom line end drawn from a path (line end type 0): the path is outlined with the line's pen,
 * or filled with its brush, after scaling by the width scale and moving by the offset.
 */
public class ClipObject extends PaintLayer {

    private Path path;
    private boolean filled;
    private float scale;
    private float offset;

    public ClipObject(Path path, boolean filled) {
        // Line end type 0 marks a path-drawn end; scale and offset stay 0 until they are set.
        super(0);
        this.path = path;
        this.filled = filled;
    }

    public Path getPath() {
        return path;
    }

    public boolean isFilled() {
        return filled;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Sets the width scale that getScale returns.
     */
    public void setWidth(float scale) {
        this.scale = scale;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
