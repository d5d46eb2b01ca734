/*
 * Describes a gradient fill: an ordered list of stops, a box algorithm that shapes the gradient,
 * an optional tile rectangle, an angle and a rotate flag. parseSpec turns it into a GradientBase
 * for a shape, after first insetting the shape bounds by the tile rectangle when one is set. The
 * stop array is padded at the start when the first stop is not at 0, and at the end when the last
 * stop is not at 1. Its colors are reversed end for end when the algorithm reports isEmpty. The
 * getters for stops, algorithm and tile rectangle create defaults on first use.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.ColorStop;
import imaging.Doubles;
import imaging.Drawable3;
import imaging.GradientBase;
import imaging.ListUtils;
import imaging.MathUtil;
import java.util.ArrayList;
import java.util.Iterator;

class GradientFill2 extends ShapeFill
{

    @Override
    Drawable3 parseSpec(ShapeContext context) throws Exception
    {
        Bounds bounds = resolveColor(context);
        // A zero-width or zero-height area gets an empty drawable instead of a gradient.
        if (MathUtil.isZero(bounds.getWidth()) || MathUtil.isZero(bounds.getHeight())) {
            return Drawable3.createEmpty();
        }
        GradientBase gradient = getAlgorithm().createBox(bounds, context, isRotate());
        gradient.setStops(buildStops(context));
        gradient.setWrapMode(3);
        return gradient;
    }

    @Override
    public void applyPaint(FillSource target)
    {
        FillSource color;
        // The for update runs after each body, so every stop's color is applied to target in list
        // order; an empty list applies nothing.
        for (Iterator iterator = getStops().iterator(); iterator.hasNext(); color.applyTo(target)) {
            GradientStop stop = (GradientStop)iterator.next();
            color = stop.getColor();
        }

    }

    @Override
    ShapeFill copy()
    {
        GradientFill2 copy = new GradientFill2();
        copy.setRotate(isRotate());
        copy.setAngle(getAltPaint());
        for (Iterator iterator = getStops().iterator(); iterator.hasNext();)
        {
            GradientStop stop = (GradientStop)iterator.next();
            ListUtils.addAndGetIndex(copy.getStops(), stop.copy());
        }

        // Each stop is copied on its own. getTileRect() creates a PaddingRect on first use, so
        // after a copy both this fill and the copy hold a non-null tile rectangle, and
        // resolveColor then takes the inset branch.
        copy.setAlgorithm(getAlgorithm().getRoot());
        copy.setTileRect(getTileRect().copy());
        return copy;
    }

    @Override
    public int hashCode()
    {
        // Stops are folded in with XOR, so two stops with equal hashes cancel each other out.
        // Calling getTileRect() here also creates the tile rectangle if it was null.
        int hash = getType() ^ getTileRect().hashCode() ^ getAltPaint() ^ Doubles.hash(isRotate()) ^ getAlgorithm().hashCode();
        GradientStop stop;
        for (Iterator iterator = getStops().iterator(); iterator.hasNext(); hash ^= stop.hashCode())
        {
            stop = (GradientStop)iterator.next();
        }

        return hash;
    }

    @Override
    ArgbColor parseColorSpec(ShapeContext context) throws Exception
    {
        if (getStops().size() > 0)
        {
            return ((GradientStop)getStops().get(0)).getColor().resolve(context.createPath(), context.getPaintStyle());
        } else
        {
            return ArgbColor.BLACK;
        }
    }

    @Override
    int getType()
    {
        return 1;
    }

    /**
     * The first stop's color stands in for the gradient; with no stops it is black.
     */
    @Override
    ArgbColor getColor()
    {
        return getStops().size() > 0 ? ((GradientStop)getStops().get(0)).getColor().resolve(null, null) : ArgbColor.BLACK;
    }

    /**
     * Recolors the first stop, or adds one at position 0 when there are none.
     */
    @Override
    void setForeColor(ArgbColor value)
    {
        if (getStops().size() == 0)
        {
            ListUtils.addAndGetIndex(getStops(), new GradientStop());
        }
        ((GradientStop)getStops().get(0)).setColor(FillSource.fromColor(value));
    }

    private Bounds resolveColor(ShapeContext context)
    {
        Bounds bounds;
        // This tests the field directly rather than calling getTileRect(), so an unset tile
        // rectangle leaves the shape bounds as they are.
        if (tileRect != null)
        {
            bounds = getTileRect().insetBounds(context.getBounds());
        } else
        {
            bounds = context.getBounds();
        }
        return bounds;
    }

    private ColorStop[] buildStops(ShapeContext context) throws Exception
    {
        if (getStops().size() == 0)
        {
            // With no stops the gradient receives null, not an empty array.
            return null;
        } else
        {
            // The order matters. fillEnds writes the padded first and last slots, fillStops writes
            // the real stops between them, and only then are the colors reversed. For example,
            // stops at 0.2 and 0.7 give four slots: the first color at 0 and 0.2, and the last
            // color at 0.7 and 1.
            ColorStop[] stops = createStopArray();
            fillEnds(stops, context);
            fillStops(stops, context);
            reverseStops(stops);
            return stops;
        }
    }

    private void reverseStops(ColorStop[] stops)
    {
        if (!getAlgorithm().isEmpty())
        {
            return;
        }
        // Positions stay in place while colors swap. For 3 stops, i runs 0 and 1, and at i = 1 the
        // middle stop swaps with itself.
        for(int i = 0;i < (float)stops.length / 2.0F; i++)
        {
            ArgbColor color = stops[i].getColor();
            int j = (stops.length - 1) - i;
            stops[i] = new ColorStop(stops[j].getColor(), stops[i].getPosition());
            stops[j] = new ColorStop(color, stops[j].getPosition());
        }
    }

    private ColorStop[] createStopArray()
    {
        int j = getStops().size();
        if (hasStartStop())
        {
            j++;
        }
        if (hasEndStop())
        {
            j++;
        }
        return new ColorStop[j];
    }

    private void fillStops(ColorStop[] stops, ShapeContext context) throws Exception
    {
        // The real stops start at slot 1 when a padded start stop has taken slot 0.
        int i = hasStartStop() ? 1 : 0;
        for (int j = 0; j < getStops().size(); j++)
        {
            GradientStop stop = (GradientStop)getStops().get(j);
            stops[i + j] = stop.toFill(context.createPath(), context.getPaintStyle());
        }

    }

    private void fillEnds(ColorStop[] stops, ShapeContext context) throws Exception
    {
        if (hasStartStop())
        {
            GradientStop stop = getFirstStop();
            stops[0] = stop.toFillAt(0.0F, context.createPath(), context.getPaintStyle());
        }
        if (hasEndStop())
        {
            GradientStop stop = getLastStop();
            stops[stops.length - 1] = stop.toFillAt(1.0F, context.createPath(), context.getPaintStyle());
        }
    }

    int getAltPaint()
    {
        return angle;
    }

    void setAngle(int angle)
    {
        this.angle = angle;
    }

    boolean isRotate()
    {
        return rotate;
    }

    void setRotate(boolean rotate)
    {
        this.rotate = rotate;
    }

    ArrayList getStops()
    {
        if (stops == null)
        {
            stops = new ArrayList();
        }
        return stops;
    }

    void setStops(ArrayList stops)
    {
        this.stops = stops;
    }

    BoxFactory getAlgorithm()
    {
        if (algorithm == null)
        {
            algorithm = new GeometryBounds();
        }
        return algorithm;
    }

    void setAlgorithm(BoxFactory algorithm)
    {
        this.algorithm = algorithm;
    }

    PaddingRect getTileRect()
    {
        if (tileRect == null)
        {
            tileRect = new PaddingRect();
        }
        return tileRect;
    }

    void setTileRect(PaddingRect tileRect)
    {
        this.tileRect = tileRect;
    }

    private boolean hasStartStop()
    {
        // A single stop at 0.5 is neither at 0 nor at 1, so it yields three slots: its color at 0,
        // 0.5 and 1.
        return getFirstStop() != null && !MathUtil.isZero(getFirstStop().getPosition());
    }

    private boolean hasEndStop()
    {
        return getLastStop() != null && !MathUtil.isApproximatelyEqual(getLastStop().getPosition(), 1.0D);
    }

    private GradientStop getFirstStop()
    {
        if (getStops().size() == 0)
        {
            return null;
        }
        return (GradientStop)getStops().get(0);
    }

    private GradientStop getLastStop()
    {
        if (getStops().size() == 0)
        {
            return null;
        } else
        {
            return (GradientStop)getStops().get(getStops().size() - 1);
        }
    }

    private BoxFactory algorithm;
    private ArrayList stops;
    private boolean rotate;
    private int angle;
    private PaddingRect tileRect;
}
