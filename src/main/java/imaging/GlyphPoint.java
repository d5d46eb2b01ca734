package imaging;

/**
 * One point of a simple glyph read from transformed glyph data: its offset from the point before,
 * its absolute position, whether it lies on the curve, and the end point of its contour.
 */
class GlyphPoint {
    public short dx;
    public short dy;
    public int x;
    public int y;
    public boolean onCurve;
    public int contourEnd;

    /**
     * x and y are absolute, while dx and dy hold the step from the point before.
     */
    GlyphPoint(short dx, short dy, int x, int y, boolean onCurve, int contourEnd) {
        this.dx = dx;
        this.dy = dy;
        this.x = x;
        this.y = y;
        this.onCurve = onCurve;
        this.contourEnd = contourEnd;
    }
}
