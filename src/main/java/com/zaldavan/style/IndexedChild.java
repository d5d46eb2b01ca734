/*
 * Makes a TextLabel for the stored index. Index 0, or a context with no path, gives a fresh label.
 * Otherwise it takes entry index-1 from the context's path and applies this style to it.
 */
package com.zaldavan.style;

class IndexedChild extends StyleBase2
{
	private int index;

	TextLabel createChild(ShapeContext cx) throws Exception
	{
		if (getIndex() == 0 || cx.createPath() == null)
			return new TextLabel();

		TextLabel shape = cx.createPath().getFlagsAt(getIndex() - 1);
		shape.apply(getStyle());

		return shape;
	}

	int getIndex()
	{
		return index;
	}

	void setIndex(int val)
	{
		index = val;
	}
}
