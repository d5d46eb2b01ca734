/*
 * Holds a shape's width and height packed as two floats in one long, width in the low half, along
 * with its rotation and a landscape flag. computePacked and computeDimension scale that pair, and
 * getOrientationCode converts both lengths from points to twips before passing them to
 * StyleFactory.
 */
package com.zaldavan.style;

import imaging.FloatPairBits;
import imaging.ObjectUtil;
import imaging.PackedDimension;
import imaging.Units;
import java.awt.Dimension;
import java.awt.geom.Point2D;

public class ShapeBounds
{
    private long packedBounds;
    private int rotation;
    private boolean landscape;

    ShapeBounds(RenderElement node) throws Exception
    {
        this.packedBounds = FloatPairBits.packFloats(node.getWidth(), node.getHeight());
        this.rotation = node.getListBox().getRotation();
        // Here landscape comes from the node's list-box orientation, not from the size.
        this.landscape = node.getListBox().getOrientation() == Orientation.LANDSCAPE_ALIAS;
    }

    ShapeBounds(long packedBounds, int rotation)
    {
        this.packedBounds = packedBounds;
        this.rotation = rotation;
        // Here landscape comes from the size: width 842 and height 595 give true, while equal
        // sides give false.
        this.landscape = FloatPairBits.lowFloat(packedBounds) > FloatPairBits.highFloat(packedBounds);
    }

    long computePacked(float scaleX, float scaleY)
    {
        return Units.scalePackedPoint(packedBounds, scaleX, scaleY);
    }

    public Dimension computeDimension(float scaleX, float scaleY)
    {
        long packed = computePacked(scaleX, scaleY);
        return PackedDimension.toDimension(packed);
    }

    public int getOrientationCode()
    {
        return StyleFactory.orientationFor(Units.pointsToTwips(FloatPairBits.lowFloat(packedBounds)),
                Units.pointsToTwips(FloatPairBits.highFloat(packedBounds)), landscape);
    }

    public float getWidth()
    {
        return FloatPairBits.lowFloat(packedBounds);
    }

    public float getHeight()
    {
        return FloatPairBits.highFloat(packedBounds);
    }

    long getPackedBounds()
    {
        return packedBounds;
    }

    public Point2D.Float getOrigin()
    {
        return FloatPairBits.toPoint(getPackedBounds());
    }

    public int getRotation()
    {
        return rotation;
    }

    public boolean isLandscape()
    {
        return landscape;
    }

    private static int[] lookupTable;

    static
    {
        lookupTable = new int[ObjectUtil.identity(17)];
    }
}
