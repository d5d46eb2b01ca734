package com.zaldavan.style;

/**
 * Node that carries an element name, a URI and a collection of properties.
 */
public class ListUtil extends BookmarkSource<BookmarkElement> implements MarkupNode
{
	/**
	 * Element and uri start as empty strings rather than null.
	 */
	private String element = "";
	private String uri = "";
	private StyleList3 properties;

	public ListUtil(Document2 doc)
	{
		super(doc);
		properties = new StyleList3();
	}

	@Override
	public int getNodeType()
	{
		return 27;
	}

	@Override
	@Unstable
	@Deprecated
	public int getMarkupType()
	{
		return 1;
	}

	/**
	 * Exchanges all three fields with other. Properties are swapped by reference, not copied.
	 */
	void swapWith(ListUtil other)
	{
		String tempText = element;
		element = other.element;
		other.element = tempText;
		tempText = uri;
		uri = other.uri;
		other.uri = tempText;
		StyleList3 tempProperties = properties;
		properties = other.properties;
		other.properties = tempProperties;
	}

	/**
	 * Takes over the element, uri and properties of the nested tag child, whose content then
	 * moves up into this node.
	 */
	void unwrap(ListUtil child)
	{
		swapWith(child);
		child.removeFromDocument();
	}

	@Override
	BookmarkElement cloneNode(boolean deep, CopyOptions options) throws Exception
	{
		// The clone gets properties.copy() instead of sharing this node's list.
		ListUtil s = (ListUtil) super.cloneNode(deep, options);
		s.properties = properties.copy();
		return s;
	}

	@Override
	public boolean accept(ElementVisitor visitor) throws Exception
	{
		return acceptChildren(visitor);
	}

	@Override
	int checkBefore(ElementVisitor visitor) throws Exception
	{
		return visitor.visit(this);
	}

	@Override
	int checkAfter(ElementVisitor visitor) throws Exception
	{
		return visitor.leave(this);
	}

	@Override
	boolean acceptChild(BookmarkElement node)
	{
		// Only nodes that NodeTypes.isRunLike accepts may become children.
		return NodeTypes.isRunLike(node);
	}

	public String getElement()
	{
		// Returns the element name, not any child text.
		return element;
	}

	/**
	 * Sets the element name.
	 */
	public void setElement(String value)
	{
		imaging.Checks.checkNotNull((Object) value, "Element");
		element = value;
	}

	/**
	 * Gets the URI of the element.
	 */
	public String getUri()
	{
		return uri;
	}
        
	public void setUri(String value)
	{
		imaging.Checks.checkNotNull((Object) value, "Uri");
		uri = value;
	}

	/**
	 * Updates the fields in the tag's content (BookmarkSource.updateFields reaches them through
	 * the tags it holds); fields of a nested tag are left to that tag.
	 */
	void update()
	{
		try
		{
			for (Object start : createRange(22, true))
				if (((CellField) start).getAncestor(27) == this)
					((CellField) start).getTarget().update();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the collection of properties.
	 */
	public StyleList3 getProperties()
	{
		return properties;
	}
}
