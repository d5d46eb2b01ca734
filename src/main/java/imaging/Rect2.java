package imaging;

/**
 * A 3-D extent: width, height and depth, and a total that implementers define (ExtentBox: width
 * plus height).
 */
public interface Rect2 {
    double getWidth();

    double getHeight();

    double getDepth();

    /**
     * Each implementer defines this; callers must not assume it sums width, height and depth.
     */
    double getTotal();
}
