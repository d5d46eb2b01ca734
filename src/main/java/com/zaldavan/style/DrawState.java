/*
 * Mutable drawing state made of a rotation angle, an integer type, a scale factor and an optional
 * line style. copy gives a state whose angle and line style are separate copies, so changes to
 * them don't reach the original.
 */
package com.zaldavan.style;

class DrawState
	implements Cloneable
{
	private Angle rotation;
	private int type;
	private double scale;
	private LineStyle fill;

	DrawState()
	{
		// Defaults: rotation 180, scale 1, type 0 and no line style.
		rotation = Angle.of(180.0);
		scale = 1;
	}

	DrawState copy()
	{
		DrawState newState = (DrawState)cloneObject();

		newState.rotation = rotation.copy();
		newState.type = type;
		newState.scale = scale;
		// A null line style stays null in the copy.
		if (fill != null)
			newState.fill = fill.copy();
		return newState;
	}

	Angle getRotation()
	{
		return rotation;
	}

	void setRotation(Angle value)
	{
		rotation = value;
	}

	int getType()
	{
		return type;
	}

	void setType(int value)
	{
		type = value;
	}

	double getScale()
	{
		return scale;
	}

	void setScale(double value)
	{
		scale = value;
	}

	LineStyle getFill()
	{
		return fill;
	}

	void setFill(LineStyle value)
	{
		fill = value;
	}

	protected Object cloneObject()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
