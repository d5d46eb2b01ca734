/*
 * AbstractHtmlWriter that ignores text and end events; flush appends every collected child to the
 * Element3 given at construction.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class HtmlTagWriter extends AbstractHtmlWriter
{
	private Element3 element;
	private boolean flushed;

	HtmlTagWriter(Element3 element)
	{
		this.element = element;
	}

	@Override
	public void onText(String text)
	{
	}

	@Override
	public void onEnd()
	{
	}

	public void flush()
	{
		// Assumes getChildren returns an ArrayList holding only Element3 items.
		for (Element3 child : (ArrayList<Element3>) getChildren())
		{
			element.getChildren().appendChild(child);
		}
		flushed = true;
	}
}
