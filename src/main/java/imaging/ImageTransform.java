package imaging;

/**
 * The colour adjustment of a picture: its colour mode (0 colour, 1 grayscale, 2 black and white)
 * and the two values of the contrast matrix that ImageHolder.applyTransform builds.
 */
public class ImageTransform {
    /**
     * Values within one millionth of zero count as zero.
     */
    private static final float EPSILON = 1e-6f;

    private final int mode;
    private final float scaleX;
    private final float scaleY;

    public ImageTransform(int mode, float scaleX, float scaleY) {
        this.mode = mode;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    int getMode() {
        return mode;
    }

    float getScaleX() {
        return scaleX;
    }

    float getScaleY() {
        return scaleY;
    }

    static boolean isZero(float value) {
        return Math.abs(value) < EPSILON;
    }

    static boolean isOne(float value) {
        // For example, 1.0000005f counts as one but 1.00001f does not.
        return isZero(value - 1f);
    }
}
