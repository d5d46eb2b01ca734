package com.zaldavan.style;

import imaging.Cast;

/**
 * Exposes a Frame's border collection as an Element2. Each call fetches getBorders() again rather
 * than holding the collection.
 */
class WrappedDocumentView implements Element2
{
	private Frame m_story;

	WrappedDocumentView(Frame story)
	{
		m_story=story;
	}

	@Override
	public int getIntAt(int index)
	{

		return m_story.getBorders().getIntAt(index);
	}

	@Override
	public Object getObjectAt(int index)
	{

		return m_story.getBorders().getObjectAt(index);
	}

	@Override
	public int size()
	{
		return m_story.getBorders().size();
	}

	@Override
	public Object getAt(int index) throws Exception
	{
		// Goes through ValueResolver instead of the raw collection, unlike getObjectAt.
		return ValueResolver.getProperty(this, index);
	}

	@Override
	public void setAt(int index, Object value)
	{
		m_story.getBorders().setAt(index, value);
	}

	@Override
	public void removeAt(int index)
	{
		m_story.getBorders().removeAt(index);
	}

	@Override
	public void clear()
	{
		m_story.getBorders().clear();
	}

	@Override
	public Document3 getDocumentRef()
	{
		return Cast.cast(m_story.getDocumentObject2(), Document3.class);
	}

	@Override
	public Document2 getDocument()
	{
		return m_story.getDocumentView();
	}

	@Override
	public BorderProperties getItem(int index) throws Exception
	{
		return ValueResolver.collectProperties(this, index);
	}

	@Override
	public BorderProperties getCollection()
	{
		return m_story.getBorders();
	}

	/**
	 * Left empty because getCollection always returns the frame's own borders, so a new value is
	 * never stored.
	 */
	@Override
	public void setCollection(BorderProperties value)
	{
	}	
}
