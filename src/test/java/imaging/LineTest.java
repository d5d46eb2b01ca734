package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LineTest {

    private static final float EPS = 1e-4f;
    private static final float SQRT2 = (float) Math.sqrt(2);

    /**
     * A point is two floats packed into one long.
     */
    private static long p(float x, float y) {
        return PackedPointF.pack(x, y);
    }

    private static void assertPoint(float x, float y, long actual) {
        assertEquals(x, PackedPointF.getX(actual), EPS);
        assertEquals(y, PackedPointF.getY(actual), EPS);
    }

    @Test
    void twoPointsGiveSlopeInterceptOrVerticalPosition() {
        // Slope (5 - 1) / (2 - 0) = 2, intercept 1.
        Line line = new Line(p(0, 1), p(2, 5)); // y = 2x + 1
        assertEquals(2f, line.getSlope(), EPS);
        assertEquals(1f, line.getIntercept(), EPS);
        assertEquals(7f, line.yAt(3), EPS);
        // Above means y greater than the line's y there: 4 > yAt(1) = 3.
        assertTrue(line.isAbove(p(1, 4)));
        assertFalse(line.isAbove(p(1, 2)));

        Line vertical = new Line(p(3, 0), p(3, 5)); // x = 3
        assertTrue(vertical.isVertical());
        // For a vertical line the intercept holds its x position.
        assertEquals(3f, vertical.getIntercept(), EPS);
        // For a vertical line "above" means to the right, at greater x.
        assertTrue(vertical.isAbove(p(4, 0)));
        assertFalse(vertical.isAbove(p(2, 0)));
    }

    @Test
    void intersectionSolvesBothEquationsAndPinRejectsParallels() {
        long[] out = new long[1];
        Line rising = new Line(p(0, 1), p(2, 5));   // y = 2x + 1
        Line falling = new Line(p(0, 4), p(4, 0));  // y = -x + 4
        // 2x + 1 = -x + 4 gives x = 1, y = 3.
        assertTrue(Line.intersect(rising, falling, out, true));
        assertPoint(1, 3, out[0]);

        Line vertical = new Line(p(3, 0), p(3, 5));
        // The vertical line may be either argument; both give x = 3, y = 2 * 3 + 1 = 7.
        assertTrue(Line.intersect(vertical, rising, out, true));
        assertPoint(3, 7, out[0]);
        assertTrue(Line.intersect(rising, vertical, out, true));
        assertPoint(3, 7, out[0]);

        Line parallel = new Line(p(0, 0), p(1, 2)); // y = 2x
        assertTrue(Line.isParallel(rising, parallel));
        assertFalse(Line.intersect(rising, parallel, out, true));
        // Two vertical lines are parallel whatever their x.
        assertTrue(Line.isParallel(vertical, new Line(p(7, 1), p(7, 2))));
        // a horizontal line (slope 0) is not parallel to a vertical one
        assertFalse(Line.isParallel(vertical, new Line(p(0, 2), p(5, 2))));
    }

    @Test
    void offsetParallelAndPerpendicularLinesKeepTheirDistanceAndDirection() {
        Line horizontal = new Line(p(0, 2), p(5, 2));
        // A positive offset moves a horizontal line up: y = 2 becomes y = 5.
        assertEquals(5f, horizontal.offsetBy(3).getIntercept(), EPS);
        // y = x moved a perpendicular distance of 1 is y = x + sqrt(2)
        Line diagonal = new Line(p(0, 0), p(1, 1));
        // At 45 degrees a perpendicular distance d shifts the intercept by d / cos 45 = d *
        // sqrt(2).
        Line moved = diagonal.offsetBy(1);
        assertEquals(1f, moved.getSlope(), EPS);
        assertEquals(SQRT2, moved.getIntercept(), EPS);
        Line vertical = new Line(p(3, 0), p(3, 5)).offsetBy(2);
        assertTrue(vertical.isVertical());
        // A positive offset moves a vertical line right: x = 3 becomes x = 5.
        assertEquals(5f, vertical.getIntercept(), EPS);

        Line normal = diagonal.perpendicularAt(p(1, 1)); // y = -x + 2
        assertEquals(-1f, normal.getSlope(), EPS);
        assertEquals(2f, normal.getIntercept(), EPS);
        // The perpendicular to a horizontal line is vertical through the point's x.
        Line upright = horizontal.perpendicularAt(p(4, 2));
        assertTrue(upright.isVertical());
        assertEquals(4f, upright.getIntercept(), EPS);
        // The perpendicular to a vertical line is horizontal through the point's y.
        Line across = new Line(p(3, 0), p(3, 5)).perpendicularAt(p(3, 1));
        assertFalse(across.isVertical());
        assertEquals(0f, across.getSlope(), EPS);
        assertEquals(1f, across.getIntercept(), EPS);

        // Keeps slope 2; intercept is 5 - 2 * 0 = 5.
        Line through = new Line(p(0, 1), p(2, 5)).parallelAt(p(0, 5));
        assertEquals(2f, through.getSlope(), EPS);
        assertEquals(5f, through.getIntercept(), EPS);
    }

    @Test
    void pointAtWalksTheDistanceTowardIncreasingY() {
        long[] out = new long[1];
        // sqrt(2) along y = x from the origin reaches (1, 1).
        new Line(p(0, 0), p(1, 1)).pointAt(p(0, 0), SQRT2, out);
        assertPoint(1, 1, out[0]);
        // On a falling line increasing y means decreasing x, so (-1, 5) rather than (1, 3).
        new Line(p(0, 4), p(4, 0)).pointAt(p(0, 4), SQRT2, out);
        assertPoint(-1, 5, out[0]);
        new Line(p(3, 0), p(3, 5)).pointAt(p(3, 0), 2, out);
        assertPoint(3, 2, out[0]);
        // A horizontal line has no y direction; the walk goes toward increasing x, 1 + 3 = 4.
        new Line(p(0, 2), p(5, 2)).pointAt(p(1, 2), 3, out);
        assertPoint(4, 2, out[0]);
    }
}
