/*
 * Builds drawable paths from a ShapeGeometry for one render area. Both entry points first evaluate
 * the geometry's guide values with the area's X and Y, then build each PathData through
 * ShapeBuilder2. apply merges them all into one Path, while applyToFill keeps one Path per
 * PathData inside a Descriptor. The evaluation changes the geometry's own value set, so that set
 * reflects the last area it was evaluated for.
 */
package com.zaldavan.style;

import imaging.Descriptor;
import imaging.Drawable;
import imaging.Leg;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.PointList;
import java.util.Iterator;

class ShapeGuideApplier {

    static Path apply(ShapeGeometry geom, RenderContext5 ctx)
    {
        ShapeGuideApplier applier = new ShapeGuideApplier(geom);
        return applier.buildPath(ctx);
    }

    static Descriptor applyToFill(ShapeGeometry geom, RenderContext5 ctx)
            throws Exception
    {
        ShapeGuideApplier applier = new ShapeGuideApplier(geom);
        return applier.buildFill(ctx);
    }

    private ShapeGuideApplier(ShapeGeometry geometry)
    {
        shape = geometry;
    }

    private Path buildPath(RenderContext5 area)
    {
        shape.getAvValues().evaluate(area.getX(), area.getY());
        Path path = new Path();
        for (Iterator iterator = shape.getPaths().iterator(); iterator.hasNext();)
        {
            PathData pathInfo = (PathData)iterator.next();
            ShapeBuilder2.build(pathInfo, path, area);
        }

        // A geometry that produced no path elements gives null rather than an empty Path.
        if (path.size() == 0)
        {
            return null;
        } else
        {
            return path;
        }
    }

    private Descriptor buildFill(RenderContext5 area)
            throws Exception
    {
        shape.getAvValues().evaluate(area.getX(), area.getY());
        Descriptor group = new Descriptor();
        for (Iterator iterator = shape.getPaths().iterator(); iterator.hasNext();)
        {
            PathData pathinfo = (PathData)iterator.next();
            Path drawpath = ShapeBuilder2.create(pathinfo, area);
            if (drawpath != null)
            {
                group.add(drawpath);
            }
        }

        adjustRectangle(group, area);
        return group;
    }

    private void adjustRectangle(Descriptor group, RenderContext5 area)
    {
        if (!area.isVisible())
        {
            return;
        }
        // The adjustment applies only when the area is visible and the geometry is the rect
        // preset. There must be one path with one subpath, a pen, and exactly three items in that
        // subpath. Anything else is left as built.
        if (!"rect".equals(shape.getPresetName()) || group.size() != 1)
        {
            return;
        }
        Path path = (Path)group.get(0);
        if (path.size() != 1)
        {
            return;
        }
        if (path.getPen() == null)
        {
            return;
        }
        PathStartOp section = (PathStartOp)path.get(0);
        if (section.size() != 3)
        {
            return;
        }
        // Each of the first three legs has its ends pushed out by half the pen width. With a
        // 4-wide pen, the first leg's start moves by (-2,-2) and its end by (2,-2).
        float halfWidth = path.getPen().getWidth() / 2.0F;
        shiftPoint(section, 0, -halfWidth, -halfWidth, halfWidth, -halfWidth);
        shiftPoint(section, 1, halfWidth, -halfWidth, halfWidth, halfWidth);
        shiftPoint(section, 2, halfWidth, halfWidth, -halfWidth, halfWidth);
    }

    private void shiftPoint(PathStartOp section, int start, float sx, float sy, float ex, float ey)
    {
        // Items other than Leg are left in place.
        Drawable item = section.get(start);
        if (item instanceof Leg)
        {
            Leg leg = (Leg)item;
            offsetPoint(leg.getPoints(), 0, sx, sy);
            offsetPoint(leg.getPoints(), 1, ex, ey);
        }
    }

    private void offsetPoint(PointList points, int start, float dx, float dy)
    {
        long pt = points.get(start);
        points.set(start, PackedPointF.pack(PackedPointF.getX(pt) + dx, PackedPointF.getY(pt) + dy));
    }

    private ShapeGeometry shape;
}
