package imaging;

/**
 * How much of an image is cut away at each side, as fractions of its size; negative values add
 * space instead.
 */
public class TransformUtil {
    private final double right;
    private final double bottom;
    private final double left;
    private final double top;

    /**
     * Order is left, right, top, bottom, not the field order.
     */
    public TransformUtil(double left, double right, double top, double bottom) {
        this.right = right;
        this.bottom = bottom;
        this.left = left;
        this.top = top;
    }

    /** True when there is no crop, or all four sides are zero. */
    public static boolean isIdentity(TransformUtil crop) {
        return crop == null || !crop.hasCrop();
    }

    public boolean hasCrop() {
        return right != 0 || bottom != 0 || left != 0 || top != 0;
    }

    /** The part of the given image bounds that stays visible. */
    public Bounds apply(Bounds bounds) {
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        // Each side is a fraction of the full size: width 200 with left 0.1 and right 0.2 gives x
        // + 20 and width 140.
        return new Bounds((float) (bounds.getX() + left * width), (float) (bounds.getY() + top * height),
                (float) (width * (1 - left - right)), (float) (height * (1 - top - bottom)));
    }

    /** Decodes the image and cuts it to the visible part. */
    public ImageHolder applyCrop(byte[] imageBytes) throws Exception {
        ImageHolder image = new ImageHolder(imageBytes);
        Bounds whole = new Bounds(0, 0, image.getWidth(), image.getHeight());
        // Negative sides make apply's result larger than the image; the intersection drops that
        // added space.
        ImageHolder result = image.crop(Bounds.intersect(whole, apply(whole)).toRect());
        image.dispose();
        return result;
    }
}
