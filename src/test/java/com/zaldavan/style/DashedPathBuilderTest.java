package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.ArgbColor;
import imaging.CurveSegment;
import imaging.Leg;
import imaging.PackedPointF;
import imaging.Path;
import imaging.Pen;
import imaging.Visitor;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class DashedPathBuilderTest {

    private static final float EPS = 1e-3f;

    private static long p(float x, float y) {
        return PackedPointF.pack(x, y);
    }

    /** The dashes of a 1-wide pen with dash 3, gap 1 along the figure through points. */
    private static ArrayList dashes(boolean closed, int cap, int join, long... points) throws Exception {
        Path path = Path.fromPoints(points, closed, false);
        path.setPen(new Pen(ArgbColor.WHITE_NO_ALPHA, 1f));
        ArrayList output = new ArrayList();
        DashedPathBuilder.appendDashedPath(output, path, cap, join, new float[] { 3, 1 });
        return output;
    }

    /** minX, minY, maxX, maxY of the points of a dash. */
    private static float[] bounds(Object dash) throws Exception {
        float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
        ((Path) dash).accept(new Visitor() {
            @Override
            public void visit(Leg leg) {
                for (int i = 0; i < leg.getPoints().size(); i++)
                    include(leg.getPoints().get(i));
            }

            @Override
            public void visit(CurveSegment curve) {
                include(curve.getStartPoint());
                include(curve.getEndPoint());
            }

            private void include(long point) {
                b[0] = Math.min(b[0], PackedPointF.getX(point));
                b[1] = Math.min(b[1], PackedPointF.getY(point));
                b[2] = Math.max(b[2], PackedPointF.getX(point));
                b[3] = Math.max(b[3], PackedPointF.getY(point));
            }
        });
        return b;
    }

    private static void assertBounds(float minX, float minY, float maxX, float maxY, Object dash) throws Exception {
        float[] b = bounds(dash);
        assertEquals(minX, b[0], EPS);
        assertEquals(minY, b[1], EPS);
        assertEquals(maxX, b[2], EPS);
        assertEquals(maxY, b[3], EPS);
    }

    @Test
    void lastDashOfAClosedOutlineRunsOnItsClosingSide() throws Exception {
        // perimeter 6 + 8 + 10: the last dash covers 20..23, on the side from (0,8) back to (6,0)
        ArrayList output = dashes(true, 0, 0, p(6, 0), p(0, 0), p(0, 8));
        assertEquals(6, output.size());
        assertBounds(3.2f, 0.5f, 5.8f, 3.5f, output.get(5));
    }

    @Test
    void dashesStartWhereTheLineStartsWhicheverWayItRuns() throws Exception {
        // a line drawn leftward: the first dash covers its first 3 units, x 10 to 7
        assertBounds(7f, -0.5f, 10f, 0.5f, dashes(false, 0, 0, p(10, 0), p(0, 0)).get(0));
        // round dots on a line drawn upward: the first dot is centred 1 unit along, at (0,9)
        assertBounds(-0.5f, 8.5f, 0.5f, 9.5f, dashes(false, 2, 2, p(0, 10), p(0, 0)).get(0));
    }
}
