/*
 * Holds a Point3 with a size and a visibility flag; all three are set in the constructor and only
 * read afterwards, and the point is kept by reference.
 */
package imaging;

public class PointSample {

    public PointSample(Point3 point, float size, boolean visible) {

        mPoint = point;
        mSize = size;
        mVisible = visible;
    }

    public Point3 getPoint() { return mPoint; }

    public float getSize() { return mSize; }

    public boolean isVisible() { return mVisible; }

    private Point3 mPoint;
    private boolean mVisible;
    private float mSize;
}
