/*
 * Presents a Frame's run properties as an Element2. Reads, writes, removals and clearing all act
 * on m_story.getRunProperties(). Resolved values and collected attributes are delegated to
 * ValueResolver with this view.
 */
package com.zaldavan.style;

import imaging.Cast;

class WrappedDocumentView implements Element2
{
	private Frame m_story;

	WrappedDocumentView(Frame story)
	{
		m_story=story;
	}

	@Override
	public int getIntProperty(int index)
	{

		return m_story.getRunProperties().getInt(index);
	}

	@Override
	public Object getProperty(int index)
	{

		return m_story.getRunProperties().getObject(index);
	}

	@Override
	public int getPropertyCount()
	{
		return m_story.getRunProperties().size();
	}

	@Override
	public Object getPropertyValue(int index) throws Exception
	{
		// Goes through ValueResolver with this view instead of reading the run properties
		// directly, as getProperty does.
		return ValueResolver.getProperty(this, index);
	}

	@Override
	public void setProperty(int index, Object value)
	{
		m_story.getRunProperties().setValue(index, value);
	}

	@Override
	public void removeProperty(int index)
	{
		m_story.getRunProperties().removeKey(index);
	}

	@Override
	public void clearProperties()
	{
		m_story.getRunProperties().clearAttributes();
	}

	@Override
	public Document3 getRootChild()
	{
		// The root child is the frame's parent cast to Document3, while the root document comes
		// from the frame itself.
		return Cast.cast(m_story.getParent(), Document3.class);
	}

	@Override
	public Document2 getRootDocument()
	{
		return m_story.getDocument();
	}

	@Override
	public BorderProperties getAttributeForIndex(int index) throws Exception
	{
		// Builds the result through ValueResolver.collectProperties, whereas getAttributes returns
		// the run properties object itself.
		return ValueResolver.collectProperties(this, index);
	}

	@Override
	public BorderProperties getAttributes()
	{
		return m_story.getRunProperties();
	}

	/**
	 * Left empty because getAttributes always returns the frame's own borders, so a new value is
	 * never stored.
	 */
	@Override
	public void setAttributesDeprecated(BorderProperties value)
	{
	}	
}
