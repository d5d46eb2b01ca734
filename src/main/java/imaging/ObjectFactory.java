/*
 * Builds clip regions from a binary reader and turns a clip region's area back into a Path of
 * subpaths, line legs and curves. readPath reads a fixed header, a discarded bounds record and
 * then a counted list of rectangles, each four ints, added to a region that starts empty.
 * convertPath walks the area's outline segment by segment, keeping the current subpath, the open
 * line leg and the last packed point across iterations.
 */
package imaging;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

//
/// Containing methods for creating objects
//
public class ObjectFactory
{
    private ObjectFactory()
    {
    }

    public static ClipRegion readPath(final BinaryReader reader) throws Exception
    {
        // Assertions run only with -ea; otherwise an unexpected tag or flag value is read past
        // without a check.
        final long tag = reader.readUnsignedInt();
        assert (tag == 0x20);

        final long flags = reader.readUnsignedInt();
        assert (flags == 1);

        // Count of rectangle records that follow; a count of 0 returns the empty region.
        final long pathDataLength = reader.readUnsignedInt();

        // This unsigned int and the bounds record after it are consumed only to advance the
        // reader.
        reader.readUnsignedInt();
        // bounding box, not used
        readPoint(reader);

        final ClipRegion path = new ClipRegion(Bounds.EMPTY);
        for (int i = 0; i < pathDataLength; i++)
        {
            path.addRect(readPoint(reader));
        }

        return path;
    }

    /**
     * Reads four ints in order and passes them to Bounds.of unchanged.
     */
    static Bounds readPoint(BinaryReader reader) throws Exception
    {
        return Bounds.of(reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt());
    }

    /**
     * @desc Creates a path from a clip region
     * @param clipRegion Source region
     * @return path object
     */
    public static Path convertPath(final ClipRegion clipRegion)
    {
        final Path path = new Path();
        final PathIterator iterator = clipRegion.getArea().getPathIterator(identityTransform);
        // Even-odd winding maps to fill mode 0, and the other rule, non-zero, maps to 1.
        path.setFillMode(iterator.getWindingRule() == PathIterator.WIND_EVEN_ODD ? 0 : 1);
        PathStartOp pathStartOp = null;
        Leg leg = null;
        long lastPackedPoint = 0;
        final float[] coords = new float[6];
        while (!iterator.isDone())
        {
            switch (iterator.currentSegment(coords))
            {
                // Each move starts a new subpath and clears the leg, so the next line opens a
                // fresh leg.
                case PathIterator.SEG_MOVETO:
                    pathStartOp = new PathStartOp();
                    path.add(pathStartOp);
                    lastPackedPoint = PackedPointF.pack(coords[0], coords[1]);
                    leg = null;
                    break;
                case PathIterator.SEG_LINETO:
                    // Consecutive lines share one leg, whose first point is the point before the
                    // first of those lines.
                    if (leg == null)
                    {
                        leg = new Leg();
                        leg.getPoints().add(lastPackedPoint);
                        pathStartOp.add(leg);
                    }
                    final long nextPackedPoint = PackedPointF.pack(coords[0], coords[1]);
                    leg.getPoints().insert(1, nextPackedPoint);
                    lastPackedPoint = nextPackedPoint;
                    break;
                // Close only flags the subpath; the last point is left as it was.
                case PathIterator.SEG_CLOSE:
                    pathStartOp.setClosed(true);
                    break;
                // Curves start from the last point and end the current leg, so a following line
                // starts a new one.
                case PathIterator.SEG_QUADTO:
                    final long p2 = PackedPointF.pack(coords[2], coords[3]);
                    pathStartOp.add(new CurveSegment(lastPackedPoint, PackedPointF.pack(coords[0], coords[1]), p2));
                    lastPackedPoint = p2;
                    leg = null;
                    break;
                case PathIterator.SEG_CUBICTO:
                    final long p3 = PackedPointF.pack(coords[4], coords[5]);
                    pathStartOp.add(new CurveSegment(lastPackedPoint,
                            PackedPointF.pack(coords[0], coords[1]),
                            PackedPointF.pack(coords[2], coords[3]),
                            p3));
                    lastPackedPoint = p3;
                    leg = null;
                    break;
            }
            iterator.next();
        }
        return path;
    }

    /**
     * Identity transform, so the iterator returns the area's coordinates unchanged; it is only
     * read here.
     */
    private static final AffineTransform identityTransform = new AffineTransform();
}
