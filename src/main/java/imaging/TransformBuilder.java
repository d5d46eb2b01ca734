package imaging;

import java.util.Arrays;

/**
 * Tight bounds of a cubic curve: its end points and the points where the derivative of x or of y
 * is zero inside the curve. The point buffer is kept for reuse across curves.
 */
class TransformBuilder {
    private final long[] points = new long[6];

    Bounds boundsOf(CurveSegment curve) {
        int count = 0;
        points[count++] = curve.getStartPoint();
        points[count++] = curve.getEndPoint();
        long[] p = { curve.getStartPoint(), curve.getControl1(), curve.getControl2(), curve.getEndPoint() };
        for (int axis = 0; axis < 2; axis++) {
            double p0 = coordinate(p[0], axis), p1 = coordinate(p[1], axis), p2 = coordinate(p[2], axis), p3 = coordinate(p[3], axis);
            // The derivative divided by 3: a t^2 + b t + c.
            double a = -p0 + 3 * p1 - 3 * p2 + p3;
            double b = 2 * (p0 - 2 * p1 + p2);
            double c = p1 - p0;
            for (double t : roots(a, b, c)) {
                if (t > 0 && t < 1)
                    points[count++] = curve.pointAt(t);
            }
        }
        return CurveMath2.boundsOf(Arrays.copyOf(points, count));
    }

    private static double coordinate(long point, int axis) {
        return axis == 0 ? PackedPointF.getX(point) : PackedPointF.getY(point);
    }

    private static double[] roots(double a, double b, double c) {
        if (Math.abs(a) < 1e-12)
            return Math.abs(b) < 1e-12 ? new double[0] : new double[] { -c / b };
        double d = b * b - 4 * a * c;
        if (d < 0)
            return new double[0];
        double s = Math.sqrt(d);
        return new double[] { (-b + s) / (2 * a), (-b - s) / (2 * a) };
    }
}
