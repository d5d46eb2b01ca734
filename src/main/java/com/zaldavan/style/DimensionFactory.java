/*
 * Builds matrices rotated by the owner's x offset, converted to degrees first; the second variant
 * also passes the long argument to rotateAt.
 */
package com.zaldavan.style;

import imaging.Matrix;
import imaging.MathUtil;

class DimensionFactory {

    static Matrix createDimension(ShapeContext owner) {
        Matrix matrix = new Matrix();
        matrix.rotate((float) MathUtil.toDegrees(owner.getOffsetX()));
        return matrix;
    }

    static Matrix createScaledDimension(ShapeContext owner, long taskId) {
        Matrix matrix = new Matrix();
        matrix.rotateAt((float) MathUtil.toDegrees(owner.getOffsetX()), taskId);
        return matrix;
    }
}
