package com.zaldavan.style;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

/**
 * Boolean operations between closed polygons. Shapes tagged 0 are the subject and shapes tagged 1
 * the clip; compute runs operation 0 intersection, 1 union, 2 difference or 3 exclusive or, with
 * the even-odd fill rule, and returns one point list per result ring.
 */
class ShapeIntersector
{
    private final Path2D.Double subject = new Path2D.Double(Path2D.WIND_EVEN_ODD);
    private final Path2D.Double clip = new Path2D.Double(Path2D.WIND_EVEN_ODD);

    /**
     * A ring of fewer than three points encloses nothing and is not added.
     */
    boolean addShape(PointList ring, int kind)
    {
        if (ring.size() < 3)
            return false;
        // Any kind other than 0 goes to the clip. Rings of one kind share a path, so under
        // even-odd a region covered twice drops out.
        Path2D.Double target = kind == 0 ? subject : clip;
        target.moveTo(ring.getPoint(0).x, ring.getPoint(0).y);
        for (int i = 1; i < ring.size(); i++)
            target.lineTo(ring.getPoint(i).x, ring.getPoint(i).y);
        target.closePath();
        return true;
    }

    boolean compute(int operation, SegmentList result)
    {
        // The Areas are built from the paths and leave them unchanged, so compute can run again
        // with another operation.
        Area area = new Area(subject);
        Area other = new Area(clip);
        switch (operation)
        {
            case 0: area.intersect(other); break;
            case 1: area.add(other); break;
            case 2: area.subtract(other); break;
            case 3: area.exclusiveOr(other); break;
            // An unknown operation returns false and adds nothing to result.
            default: return false;
        }
        double[] coords = new double[6];
        PointList ring = null;
        for (PathIterator it = area.getPathIterator(null); !it.isDone(); it.next())
        {
            int type = it.currentSegment(coords);
            if (type == PathIterator.SEG_MOVETO)
                ring = new PointList();
            if (type == PathIterator.SEG_CLOSE)
            {
                // A ring that closes with two points or fewer is dropped.
                if (ring != null && ring.size() > 2)
                    result.addSegment(ring);
                ring = null;
            }
            else if (ring != null)
            {
                // Area keeps straight input straight, so every segment after the move is a line.
                int last = type == PathIterator.SEG_QUADTO ? 2 : type == PathIterator.SEG_CUBICTO ? 4 : 0;
                // Coordinates are rounded to whole units.
                ring.addPoint(new LongPoint(Math.round(coords[last]), Math.round(coords[last + 1])));
            }
        }
        return true;
    }
}
