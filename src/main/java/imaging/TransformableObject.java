package imaging;

/**
 * A brush placed through a transform, with a wrap mode telling how it repeats outside its area.
 */
public abstract class TransformableObject extends Drawable3 {
    /**
     * Null until setTransform is called; the wrap mode likewise starts at 0.
     */
    private Matrix transform;
    private int wrapMode;

    protected TransformableObject(int kind) {
        super(kind);
    }

    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix value) {
        this.transform = value;
    }

    public int getWrapMode() {
        return wrapMode;
    }

    public void setWrapMode(int value) {
        this.wrapMode = value;
    }
}
