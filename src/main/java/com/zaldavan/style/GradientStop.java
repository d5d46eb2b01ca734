/*
 * Holds one gradient color stop: a color source, created as a SolidColor when first read, and a
 * position stored as a double.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ColorStop;
import imaging.Doubles;

class GradientStop {
    public GradientStop() {		
	}

	public GradientStop copy()
    {
        GradientStop copy = new GradientStop();
        copy.setColor(getColor().copy());
        copy.setPosition(getPosition());
        return copy;
    }

    @Override
    public int hashCode()
    {
        // Stops with equal colors and positions hash alike; the leading 0 does not change the
        // value.
        return 0 ^ getColor().hashCode() ^ Doubles.hash(getPosition());
    }

    ColorStop toFill(FontTable fonts, PathItem item)
    {
        // toFill keeps the stop's own position, narrowed to float. toFillAt substitutes a given
        // position, which GradientFill2 uses for the padded stops at 0 and 1.
        return new ColorStop(getColor().resolve(fonts, item), (float)getPosition());
    }

    ColorStop toFillAt(float position, FontTable fonts, PathItem item)
    {
        ArgbColor color = getColor().resolve(fonts, item);
        return new ColorStop(color, position);
    }

    FillSource getColor()
    {
        if (color == null)
        {
            color = new SolidColor();
        }
        return color;
    }

    void setColor(FillSource color)
    {
        this.color = color;
    }

    double getPosition()
    {
        return position;
    }

    void setPosition(double position)
    {
        this.position = position;
    }

    private FillSource color;
    private double position;
}
