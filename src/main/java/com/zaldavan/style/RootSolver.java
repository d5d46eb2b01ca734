package com.zaldavan.style;

import java.util.Arrays;

/**
 * Real roots of a polynomial whose coefficients are given highest power first. Leading zero
 * coefficients lower the degree; a constant has no roots.
 */
class RootSolver {
    private static final double EPSILON = 1e-12;
    private final double[] coefficients;

    RootSolver(double... coefficients) {
        int first = 0;
        // The last coefficient is always kept, so (0, 2, 4) becomes (2, 4), whose root is -2.
        // Empty input stays empty.
        while (first < coefficients.length - 1 && Math.abs(coefficients[first]) < EPSILON) {
            first++;
        }
        this.coefficients = Arrays.copyOfRange(coefficients, first, coefficients.length);
    }

    /**
     * The distinct real roots in ascending order.
     */
    double[] solve() {
        return roots(coefficients);
    }

    private static double[] roots(double[] c) {
        int degree = c.length - 1;
        // This covers a constant and an all-zero input, which is left as a single zero.
        if (degree < 1 || Math.abs(c[0]) < EPSILON) {
            return new double[0];
        }
        if (degree == 1) {
            return new double[] { -c[1] / c[0] };
        }
        if (degree == 2) {
            // For x² − 3x + 2, d = 9 − 8 = 1, so the roots are (3 ∓ 1) / 2, giving 1 and 2.
            double d = c[1] * c[1] - 4 * c[0] * c[2];
            if (d < 0) {
                return new double[0];
            }
            if (d == 0) {
                return new double[] { -c[1] / (2 * c[0]) };
            }
            double s = Math.sqrt(d);
            double r1 = (-c[1] - s) / (2 * c[0]);
            double r2 = (-c[1] + s) / (2 * c[0]);
            // A negative c[0] swaps r1 and r2, so min and max keep the order ascending.
            return new double[] { Math.min(r1, r2), Math.max(r1, r2) };
        }
        // Between two neighbouring roots of the derivative the polynomial is monotonic, so each
        // interval holds at most one root, found by bisection.
        double[] derivative = new double[degree];
        for (int i = 0; i < degree; i++) {
            derivative[i] = c[i] * (degree - i);
        }
        // Every real root lies strictly inside ±(1 + max |c[i] / c[0]|). For x³ − 6x² + 11x − 6
        // that is ±12, around roots 1, 2 and 3.
        double bound = 0;
        for (int i = 1; i <= degree; i++) {
            bound = Math.max(bound, Math.abs(c[i] / c[0]));
        }
        bound += 1;
        // The derivative's roots come back ascending, so the edges ascend too.
        double[] critical = roots(derivative);
        double[] edges = new double[critical.length + 2];
        edges[0] = -bound;
        System.arraycopy(critical, 0, edges, 1, critical.length);
        edges[edges.length - 1] = bound;
        double[] found = new double[degree];
        int count = 0;
        for (int i = 0; i + 1 < edges.length; i++) {
            double a = edges[i];
            double b = edges[i + 1];
            double fa = evaluate(c, a);
            double fb = evaluate(c, b);
            // A root exactly on an edge is taken from the left edge, once. The check skips it if
            // it was just recorded.
            if (Math.abs(fa) < EPSILON && (count == 0 || found[count - 1] != a)) {
                found[count++] = a;
            } else if (fa * fb < 0) {
                // Halving stops after 200 steps or once the width falls below EPSILON relative to
                // |a|.
                for (int k = 0; k < 200 && b - a > EPSILON * Math.max(1, Math.abs(a)); k++) {
                    double m = (a + b) / 2;
                    double fm = evaluate(c, m);
                    // fa stays the sign at a, so the sign change stays inside [a, b].
                    if (fa * fm <= 0) {
                        b = m;
                    } else {
                        a = m;
                        fa = fm;
                    }
                }
                found[count++] = (a + b) / 2;
            }
        }
        // The last edge is never a left edge, so a root at +bound is only caught here.
        if (Math.abs(evaluate(c, bound)) < EPSILON && (count == 0 || found[count - 1] != bound)) {
            found[count++] = bound;
        }
        return Arrays.copyOf(found, count);
    }

    private static double evaluate(double[] c, double x) {
        double result = 0;
        for (int i = 0; i < c.length; i++) {
            // This is Horner's scheme: (1, -3, 2) at x = 2 gives ((1·2) − 3)·2 + 2 = 0.
            result = result * x + c[i];
        }
        return result;
    }
}
