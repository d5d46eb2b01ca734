/*
 * Evaluates a quadratic Bezier curve whose three points are packed into long values. The
 * constructor reads the start, control and end points from one ValueList entry and precomputes the
 * power-form coefficients for each axis. pointAt then combines those coefficients with the shared
 * start point. X and Y are always handled separately through PackedPointF and packed together
 * again at the end.
 */
package com.zaldavan.style;

import imaging.CurveMath2;
import imaging.PackedPointF;
import imaging.ValueList;

class BezierCurve {
    private long start;
    private long control;
    private long end;
    private long quadraticCoeff;
    private long linearCoeff;

    /**
     * The three points come from the X, Y and Z slots of entry start. Both coefficient pairs are
     * computed once here, so pointAt only has to evaluate the polynomial.
     */
    BezierCurve(ValueList shape, int start) {
        this.start = shape.getX(start);
        this.control = shape.getY(start);
        this.end = shape.getZ(start);
        quadraticCoeff = PackedPointF.pack(quadraticTerm(true), quadraticTerm(false));
        linearCoeff = PackedPointF.pack(linearTerm(true), linearTerm(false));
    }

    /**
     * Values of t outside 0 to 1 return 0L. The exact ends return the stored points directly
     * instead of going through float arithmetic.
     */
    long pointAt(float t) {
        if (t < 0 || t > 1)
            return 0L;

        if (t == 0)
            return start;

        if (t == 1)
            return end;

        return PackedPointF.pack(evaluate(t, true), evaluate(t, false));
    }

    private float evaluate(float t, boolean isX) {
        float quadraticCoeff = isX ? PackedPointF.getX(this.quadraticCoeff)
                : PackedPointF.getY(this.quadraticCoeff);
        float linearCoeff = isX ? PackedPointF.getX(this.linearCoeff)
                : PackedPointF.getY(this.linearCoeff);
        float start = isX ? PackedPointF.getX(this.start) : PackedPointF.getY(this.start);
        return quadraticCoeff * CurveMath2.square(t) + linearCoeff * t + start;
    }

    /**
     * Coefficient of t squared, start - 2*control + end. With x values 0, 2 and 4 it gives 0 - 4 +
     * 4 = 0.
     */
    private float quadraticTerm(boolean isX) {
        return (isX ? PackedPointF.getX(start) : PackedPointF.getY(start))
                - (2 * (isX ? PackedPointF.getX(control) : PackedPointF.getY(control)))
                + (isX ? PackedPointF.getX(end) : PackedPointF.getY(end));
    }

    /**
     * Coefficient of t, 2*(control - start). For x values 0 and 2 it gives 4, so at t = 0.5
     * evaluate returns 0*0.25 + 4*0.5 + 0 = 2.
     */
    private float linearTerm(boolean isX) {
        return (-2 * (isX ? PackedPointF.getX(start) : PackedPointF.getY(start))) +
                2 * (isX ? PackedPointF.getX(control) : PackedPointF.getY(control));
    }

    long getQuadraticCoeff() {
        return quadraticCoeff;
    }

    long getLinearCoeff() {
        return linearCoeff;
    }

    long getStart() {
        return start;
    }
}
