/*
 * Represents a node that holds child nodes and its own BorderProperties, and answers style queries
 * about itself and its paragraphs. Children are looked up by node type 8, and only children that
 * NodeTypes.isStart accepts may be added. The cursor and the two line collections are built lazily
 * on first request and then reused, while the settings are created with the node. Most of the
 * deprecated Element2 accessors read or change the attributes field directly; getAttributeForIndex
 * and getPropertyValue resolve values through ValueResolver instead.
 */
package com.zaldavan.style;

public abstract class BaseLayoutContainer extends BookmarkSource<BookmarkElement> implements Element2
{
	private BorderProperties attributes;
	
	private CharacterFormat cursor;
	
	private LineCollection lines;
	
	private LineCollection frames;
	
	private ContainerSettings settings = new ContainerSettings();
	
	BaseLayoutContainer(Document2 pFormatCache, BorderProperties pRunPr)
	{
		super(pFormatCache);
		// The attributes must not be null at construction, because the property accessors below
		// dereference them without checking.
		if (pRunPr == null)
		{
			throw new IllegalArgumentException("runPr"); //$NON-NLS-1$
		}
		attributes = pRunPr;
	}
	
	public abstract int getKind();
	
	public Document3 getFirstChild()
	{
		return (Document3) getNodeAt(8, 0, false);
	}
	
	public Document3 getFirstChildAtLevel()
	{
		return (Document3) getNodeAt(8, 0, false);
	}
	
	public Document3 getLastChild()
	{
		// Index -1 selects the last node of type 8, where the getters above pass 0 for the first.
		return (Document3) getNodeAt(8, -1, false);
	}
	
	public LineCollection getLines()
	{
		// Created once per instance and bound to this node; clones reset it, so each clone builds
		// its own.
		if (this.lines == null)
			this.lines = new LineCollection(this);
		return this.lines;
	}
	
	public LineCollection getFrames()
	{
		if (this.frames == null)
			this.frames = new LineCollection(this);
		return this.frames;
	}
	
	public boolean isInlineLevel()
	{
		return ValueResolver.isRightToLeft(this);
	}
	
	public boolean isBlockLevel()
	{
		return ValueResolver.isKeepLines(this);
	}
	
	public CharacterFormat getCursor()
	{
		if (this.cursor == null)
			this.cursor = new CharacterFormat(this, this.getDocument());
		return this.cursor;
	}
	
	ContainerSettings getSettings()
	{
		return settings;
	}
	
	/**
	 * The first paragraph of the story (getRootChild), as Document3.getRootNode gives a
	 * paragraph's first node.
	 */
	Document3 getRootNode()
	{
		return getRootChild();
	}
	
	BorderProperties getAttributesField()
	{
		return attributes;
	}
	
	@Override
	@Deprecated
	@Unstable
	public BorderProperties getAttributes()
	{
		return attributes;
	}
	
	@Override
	@Deprecated
	@Unstable
	public void setAttributesDeprecated(BorderProperties attributes)
	{
		this.attributes = attributes;
	}
	
	void setAttributes(BorderProperties attributes)
	{
		// Unlike the constructor, this does not reject null, so callers must keep the attributes
		// non-null.
		this.attributes = attributes;
	}
	
	@Override
	BookmarkElement cloneNode(boolean withChildren, CopyOptions map) throws Exception
	{
		BaseLayoutContainer clone = (BaseLayoutContainer) super.cloneNode(withChildren, map);
		// The clone gets its own copy of the attributes and settings, so edits to one node do not
		// reach the other; the lazy caches are cleared because they are bound to this node.
		clone.attributes = (BorderProperties) this.attributes.copyAttributes();
		clone.settings = this.settings.copy();
		clone.cursor = null;
		clone.lines = null;
		clone.frames = null;
		return clone;
	}
	
	public void relayout()
	{
		StyleFactory.refresh(this);
	}
	
	
	@Override
	boolean acceptChild(BookmarkElement child)
	{
		return NodeTypes.isStart(child);
	}
	
	
	BorderProperties loadAttributesAt(int depth) throws Exception
	{
		return ValueResolver.collectProperties(this, depth);
	}
	
	@Override
	@Deprecated
	@Unstable
	public Document3 getRootChild()
	{
		return this.getFirstChild();
	}
	
	@Override
	@Deprecated
	@Unstable
	public Document2 getRootDocument()
	{
		return this.getDocument();
	}
	
	@Override
	@Deprecated
	@Unstable
	public BorderProperties getAttributeForIndex(int a) throws Exception
	{
		// Same resolution as loadAttributesAt, with the argument used as the depth.
		return ValueResolver.collectProperties(this, a);
	}
	
	@Override
	@Deprecated
	@Unstable
	public int getIntProperty(int a)
	{
		return this.attributes.getInt(a);
	}
	
	@Override
	@Deprecated
	@Unstable
	public Object getProperty(int a)
	{
		return this.attributes.getObject(a);
	}
	
	@Override
	@Deprecated
	@Unstable
	public int getPropertyCount()
	{
		return this.attributes.size();
	}
	
	@Override
	@Deprecated
	@Unstable
	public Object getPropertyValue(int a) throws Exception
	{
		return ValueResolver.getProperty(this, a);
	}
	
	@Override
	@Deprecated
	@Unstable
	public void setProperty(int a, Object b)
	{
		this.attributes.setValue(a, b);
	}
	
	@Override
	@Deprecated
	@Unstable
	public void removeProperty(int a)
	{
		this.attributes.removeKey(a);
	}
	
	@Override
	@Deprecated
	@Unstable
	public void clearProperties()
	{
		this.attributes.clearAttributes();
	}
}
