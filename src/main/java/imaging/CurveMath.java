/*
 * Curve helpers over points packed into longs by PackedPointF. curveLength measures a quadratic
 * Bézier from three control points. transform cuts a cubic Bézier from four control points into
 * four cubic pieces by repeated halving and returns the QuadTable's rows. midpoint is the step the
 * halving uses.
 */
package imaging;

public class CurveMath {
    
    public static float curveLength(long p0, long p1, long p2) {
        // ddx and ddy are the second difference p0 - 2p1 + p2; when both are zero, p1 is the
        // midpoint of p0 and p2, so the curve is the straight segment.
        float ddx = PackedPointF.getX(p0) - 2 * PackedPointF.getX(p1)
            + PackedPointF.getX(p2);
        float ddy = PackedPointF.getY(p0) - 2 * PackedPointF.getY(p1)
            + PackedPointF.getY(p2);
        
        // Special case straight lines.
        if (ddx == 0 && ddy == 0) {
            return (float) Math
                .sqrt(CurveMath2.square(PackedPointF.getX(p2)
                    - PackedPointF.getX(p0))
                    + CurveMath2.square(PackedPointF.getY(p2)
                        - PackedPointF.getY(p0)));
        }
        else {
            // dx and dy are the derivative at t = 0, 2(p1 - p0), so the squared speed is a t² + b
            // t + c, which the closed form integrates from 0 to 1.
            float dx = 2 * PackedPointF.getX(p1) - 2 * PackedPointF.getX(p0);
            float dy = 2 * PackedPointF.getY(p1) - 2 * PackedPointF.getY(p0);
            
            float a = 4 * (ddx * ddx + ddy * ddy);
            float b = 4 * (ddx * dx + ddy * dy);
            float c = dx * dx + dy * dy;
            
            double length = 2 * Math.sqrt(a + b + c);
            double asqrt = Math.sqrt(a);
            double abSum = (2 * asqrt + b / asqrt);
            
            return (float) ((2 * a * asqrt * length + b * asqrt * (length - (2 * Math.sqrt(c)))
                + (4 * c * a - b * b) * Math.log((abSum + length) / (b / asqrt + 2 * Math.sqrt(c))))
                / (4 * (2 * a * asqrt))); // integrated version.
            
        }
    }
    
    public static ValueList transform(long p0, long p1, long p2, long p3) {
        return transformWithLevels(p0, p1, p2, p3, 4);
    }
    
    private static ValueList transformWithLevels(long p0, long p1, long p2,
        long p3, int levels) {
        // Fills the table with the curve, then splits each fragment at its
        // midpoint until the table holds the given number of fragments.
        QuadTable table = new QuadTable(levels);
        
        table.addValues(p0, p1, p2, p3);
        
        // These placeholder rows make row s + subLevel exist before the first split writes to it.
        for (int i = 1; i < levels; i++) {
            table.addValues(0, 0, 0, 0);
        }
        
        // With levels 4, the first pass splits row 0 into rows 0 and 2, and the second pass splits
        // rows 0 and 2 into rows 0, 1 and 2, 3. Setting i = subLevel keeps the row stride equal to
        // the new piece size.
        for (int i = levels, subLevel = i / 2; subLevel > 0; subLevel /= 2) {
            for (int s = 0; s < levels; s += i) {
                p0 = table.getCol0(s);
                p1 = table.getCol1(s);
                p2 = table.getCol2(s);
                p3 = table.getCol3(s);
                
                // These are de Casteljau midpoints at t = 0.5. Row s keeps the first half with its
                // start p0 untouched, and row s + subLevel takes the second half from p0123 to p3.
                long p01 = midpoint(p0, p1);
                long p12 = midpoint(p1, p2);
                long p23 = midpoint(p2, p3);
                long p012 = midpoint(p01, p12);
                long p123 = midpoint(p12, p23);
                long p0123 = midpoint(p012, p123);
                
                table.setCol1(s, p01);
                table.setCol2(s, p012);
                table.setCol3(s, p0123);
                table.setCol0(s + subLevel, p0123);
                table.setCol1(s + subLevel, p123);
                table.setCol2(s + subLevel, p23);
                table.setCol3(s + subLevel, p3);
            }
            
            i = subLevel;
        }
        return table.buildTable();
    }
    
    /**
     * Calculates the mid-point of the two points.
     */
    static long midpoint(long pointA, long pointB) {
        return PackedPointF.pack(
            (PackedPointF.getX(pointA) + PackedPointF.getX(pointB)) / 2,
            (PackedPointF.getY(pointA) + PackedPointF.getY(pointB)) / 2
            );
    }
    
}
