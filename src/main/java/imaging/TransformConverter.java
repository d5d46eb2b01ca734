package imaging;

import java.awt.geom.AffineTransform;

/**
 * Converts between Matrix and java.awt.geom.AffineTransform; both map (x, y) to
 * (x*m11 + y*m21 + dx, x*m12 + y*m22 + dy).
 */
class TransformConverter {

    static AffineTransform toAffineTransform(Matrix matrix) {
        // AffineTransform takes m00, m10, m01 and m11 in that order, so M12 is its shearY and M21
        // its shearX.
        return new AffineTransform(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(),
                matrix.getOffsetX(), matrix.getOffsetY());
    }

    static Matrix toMatrix(AffineTransform transform) {
        // Doubles are narrowed to float, which drops any precision beyond float.
        return new Matrix((float) transform.getScaleX(), (float) transform.getShearY(), (float) transform.getShearX(),
                (float) transform.getScaleY(), (float) transform.getTranslateX(), (float) transform.getTranslateY());
    }
}
