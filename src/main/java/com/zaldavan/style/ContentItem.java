/*
 * Holds one char, converted once in the constructor to a one-character string that both text
 * getters return. The start and end index accessors read and write the first and last entries of
 * the inherited attributes field.
 */
package com.zaldavan.style;

/**
 * ContentItems provide an interface for working with a single Unicode character.
 */
public class ContentItem extends BaseLayoutEntity implements MetadataNode
{
	private String text;

	ContentItem(Document2 doc, char c, BorderProperties shadow)
	{
		super(doc, shadow);
		text = Character.toString(c);
	}

	@Override
	public int getNodeType()
	{
		return 26;
	}

	@Override
	public boolean accept(ElementVisitor visitor) throws Exception
	{
		// The visitor's result for this node goes through finish, which produces the returned
		// boolean.
		return finish(visitor.visit(this));
	}

	@Override
	public String getTextContent()
	{
		return text;
	}

	public String getText()
	{
		return getTextContent();
	}

	@Override
	@Unstable
	@Deprecated
	public IndexedClone getStartIndex()
	{
		return getAttributesField().getFirst();
	}

	@Override
	@Unstable
	@Deprecated
	public void setStartIndex(IndexedClone value)
	{
		getAttributesField().setFirst(value);
	}

	@Override
	@Unstable
	@Deprecated
	public IndexedClone getEndIndex()
	{
		return getAttributesField().getLast();
	}

	@Override
	@Unstable
	@Deprecated
	public void setEndIndex(IndexedClone value)
	{
		getAttributesField().setLast(value);
	}
}
