package imaging;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Tells whether a path is one parallelogram: a single figure of four straight sides (a fifth
 * segment back to the start or a close is allowed) whose diagonals bisect each other.
 */
class ParallelogramDetector {

    /**
     * An absolute tolerance in path units, used both for the closing point and for the diagonal
     * sums.
     */
    private static final double EPSILON = 1e-6;

    static boolean isParallelogram(GeneralPath path) {
        double[] xs = new double[5];
        double[] ys = new double[5];
        double[] coords = new double[6];
        int count = 0;
        for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(coords);
            // Closes are skipped, so a figure that ends with a close still counts as four points.
            if (type == PathIterator.SEG_CLOSE) {
                continue;
            }
            // Only one move, at the start, then straight lines.
            if ((type == PathIterator.SEG_MOVETO) != (count == 0) || (type != PathIterator.SEG_MOVETO && type != PathIterator.SEG_LINETO) || count == 5) {
                return false;
            }
            xs[count] = coords[0];
            ys[count] = coords[1];
            count++;
        }
        // A fifth point is allowed only as a return to the first.
        if (count == 5 && (Math.abs(xs[4] - xs[0]) > EPSILON || Math.abs(ys[4] - ys[0]) > EPSILON)) {
            return false;
        }
        // The diagonals bisect each other when p0 + p2 equals p1 + p3. Example: (0,0), (2,0),
        // (3,1), (1,1) gives 3 = 3 in x and 1 = 1 in y.
        return count >= 4
                && Math.abs(xs[0] + xs[2] - xs[1] - xs[3]) <= EPSILON
                && Math.abs(ys[0] + ys[2] - ys[1] - ys[3]) <= EPSILON;
    }
}
