/*
 * A canvas node whose kind is fixed at construction to 5 or 10, holding an optional TextLabel
 * group and copied through clone().
 */
package com.zaldavan.style;

class CanvasObject extends AbstractStyledElement implements Cloneable
{
	private int canvasType;
	private TextLabel group;

	CanvasObject(int kind)
	{
		// Any kind other than 5 or 10 is rejected here, so getKind can only return one of those
		// two.
		if (kind != 5 && kind != 10)
			throw new IllegalArgumentException("Unexpected canvas type");

		canvasType = kind;
	}

	@Override
	DmlNode copy(boolean deep, CopyOptions properties)
	{
		// Both arguments are ignored; the copy is whatever clone() yields.
		return (DmlNode) this.cloneObject();
	}

	@Override
	int getKind()
	{
		return canvasType;
	}

	public TextLabel getGroup()
	{
		return group;
	}

	public void setGroup(TextLabel value)
	{
		group = value;
	}

	@Override
	protected Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Turns the checked exception into an unchecked one so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
