package com.zaldavan.style;

/**
 * The DrawingML node of a shape group (grpSp, wgp, spTree): its kind comes from the element that
 * opened the group, and a txSp child gives it a text body.
 */
class GroupProps extends AbstractStyledElement implements Cloneable
{
	private int groupType;
	private TextShape textBody;

	GroupProps(int kind)
	{
		// The kind is fixed at construction and getKind reports it unchanged.
		groupType = kind;
	}

	@Override
	DmlNode copy(boolean deep, CopyOptions properties)
	{
		// A shallow clone that ignores deep and properties, so the copy shares textBody with this
		// node.
		return (DmlNode) this.cloneObject();
	}

	@Override
	int getKind()
	{
		return groupType;
	}

	TextShape getTextBody()
	{
		return textBody;
	}

	void setTextBody(TextShape value)
	{
		textBody = value;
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
			// The class implements Cloneable, so this is only reached if cloning is refused.
			throw new IllegalStateException(e);
		}
	}
}
