/*
 * A document node of type 7, treated as a cell, that keeps its own Settings bag. lookupValue first
 * uses the local value. It then tries a Sheet from the parent's block style, then the parent row's
 * properties for some ids, and finally Settings defaults. Sibling navigation skips nodes of other
 * types. The border, fill and stroke helpers are built lazily and cleared on clone, so a copy
 * builds its own.
 */
package com.zaldavan.style;

import imaging.Cast;

/// <summary>
/// Represents a styled block of content.
/// </summary>
public class StyledNode
	extends BookmarkSource<BookmarkElement>
	implements PropertyStore
{
	private Settings properties;
	private ElementStyle borderHelper;
	private FillHelper fillHelper;
	private StrokeHelper strokeHelper;

	public StyledNode(Document2 document)
	{
		this(document, new Settings());
	}

	StyledNode(Document2 document, Settings properties)
	{
		super(document);
		this.properties = properties;
	}

	@Override
	public int getNodeType()
	{
		return 7;
	}

	Block2 getDefaultStyle()
	{
		return getParent().getBlock();
	}

	StyledNode getPrevious()
	{
		BookmarkElement previous = getPrevSibling();
		// Steps back past siblings of other types and returns null when no type-7 sibling is left.
		while (previous != null && previous.getNodeType() != 7)
			previous = previous.getPrevSibling();
		return (StyledNode)previous;
	}

	StyledNode getNext()
	{
		BookmarkElement next = getNextSibling();
		while (next != null && next.getNodeType() != 7)
			next = next.getNextSibling();
		return (StyledNode)next;
	}

	public FieldNode3 getParent()
	{
		return (FieldNode3)super.getParent();
	}

	public Document3 getFirstChild()
	{
		// Children of type 8: index 0 gives the first, −1 the last.
		return (Document3)getNodeAt(8, 0, false);
	}

	public Document3 getLastChild()
	{
		return (Document3)getNodeAt(8, -1, false);
	}

	public boolean isFirst()
	{
		return getParent() != null && this == getParent().getFirstCell();
	}

	public boolean isLast()
	{
		return getParent() != null && this == getParent().getLastCell();
	}

	/** The cell's text is complete at the last cell of its row. */
	boolean isComplete()
	{
		return isLast();
	}

	/** The last child node of the cell, whatever its type. */
	BookmarkElement getNode()
	{
		return super.getLastChild();
	}

	/** The first direct child of the node type, or null. */
	BookmarkElement findChild(int nodeType)
	{
		return getNodeAt(nodeType, 0, false);
	}

	int getIndex()
	{
		FieldNode3 paragraph = getParent();
		return paragraph != null ? paragraph.indexOf(this) : -1;
	}

	int getChildCount()
	{
		// Number of cells in the parent, or −1 without a parent.
		return getParent() != null ? getParent().getCells().getCount() : -1;
	}

	public ElementStyle getBorderHelper()
	{
		// Built on first use and cached on this node.
		if (borderHelper == null)
			borderHelper = new ElementStyle(this);
		return borderHelper;
	}

	public FillHelper getFillHelper()
	{
		if (fillHelper == null)
			fillHelper = new FillHelper(this);
		return fillHelper;
	}

	public StrokeHelper getStrokeHelper()
	{
		if (strokeHelper == null)
			strokeHelper = new StrokeHelper(this);
		return strokeHelper;
	}

	Settings getProperties()
	{
		return properties;
	}

	void setProperties(Settings value)
	{
		properties = value;
	}

	@Override
	BookmarkElement cloneNode(boolean b, CopyOptions e)
		throws Exception
	{
		StyledNode newField = (StyledNode)super.cloneNode(b, e);
		// The copy gets its own attribute copy instead of sharing the bag.
		newField.properties = (Settings)properties.copyAttributes();
		newField.borderHelper = null;
		newField.fillHelper = null;
		newField.strokeHelper = null;
		return newField;
	}

	@Override
	public boolean accept(ElementVisitor visitor)
		throws Exception
	{
		return acceptChildren(visitor);
	}

	@Override
	int checkBefore(ElementVisitor visitor)
		throws Exception
	{
		return visitor.visit(this);
	}

	@Override
	int checkAfter(ElementVisitor visitor)
		throws Exception
	{
		return visitor.leave(this);
	}

	public void notifyChanged()
	{
		StyleFactory.update(this);
	}

	@Override
	boolean acceptChild(BookmarkElement node)
	{
		return NodeTypes.isStart(node);
	}

	@Override
	@Deprecated
	@Unstable
	public Object lookupRaw(int propId)
	{
		// Local value only, with no fallback.
		return properties.getLocalValue(propId);
	}

	Object getProperty(int propId)
	{
		return lookupValue(propId);
	}

	Object getExtensionValue(int propId)
	{
		if (getParent() == null)
			return null;

		Sheet handler = Cast.as(
				getDefaultStyle().getStyle(), Sheet.class);
		// Only a default style that is a Sheet supplies a value.
		return (handler != null) ? handler.getValueForCell(propId, this) : null;
	}

	@Override
	public Object lookupValue(int propId)
	{
		Object obj = properties.getLocalValue(propId);
		if (obj == null)
			return lookupOrDefault(propId);

		Attribute2 flag = Cast.as(obj, Attribute2.class);
		// An Attribute2 whose hasNext is true counts as unset and is resolved like a missing
		// value.
		if (flag != null && flag.hasNext())
			return lookupOrDefault(propId);

		return obj;
	}

	@Override
	@Deprecated
	@Unstable
	public Object lookupOrDefault(int propId)
	{
		Object obj = getExtensionValue(propId);
		if (obj != null)
			return obj;

		if (getParent() != null)
		{
			ValueBuffer parent = getParent().getProperties();
			switch (propId)
			{
				case 3070: return parent.getSecondAt(4300);
				case 3080: return parent.getSecondAt(4310);
				case 3090: return parent.getSecondAt(4020);
				case 3100: return parent.getSecondAt(4320);

				// Edge ids use the outer value at the table edge and a shared inner value
				// elsewhere; a middle cell asking for 3120 gets 4100.
				case 3110:
					return parent.getSecondAt(getParent().isFirstRow() ? 4050 : 4090);

				case 3120:
					return parent.getSecondAt(isFirst() ? 4060 : 4100);

				case 3130:
					return parent.getSecondAt(getParent().isLastRow() ? 4070 : 4090);

				case 3140:
					return parent.getSecondAt(isLast() ? 4080 : 4100);
			}
		}

		// Last resort is the static Settings default.
		return Settings.getValue(propId);
	}

	@Override
	@Deprecated
	@Unstable
	public void storeValue(int propId, Object value)
	{
		properties.storeValue(propId, value);
	}

	@Override
	@Deprecated
	@Unstable
	public void resetAll()
	{
		// Clears the local values, so later lookups use the fallbacks.
		properties.clear();
	}
}
