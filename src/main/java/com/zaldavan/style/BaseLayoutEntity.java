/*
 * Represents a node inside a paragraph that carries its own run properties as BorderProperties and
 * answers layout and revision questions from them. The paragraph is the ancestor of node type 8,
 * and the CharacterFormat cursor is built lazily on first request and then reused. needsLayout and
 * acceptsFilter both depend on the block-level test, which ValueResolver answers. Most of the
 * deprecated Element2 accessors read or change the attributes field directly; getAttributeForIndex
 * and getPropertyValue resolve values through ValueResolver instead.
 */
package com.zaldavan.style;

import imaging.CharUtil;
import imaging.Checks;
import imaging.ObjectUtils;

public abstract class BaseLayoutEntity extends BookmarkElement implements Element2
{
	private BorderProperties attributes;
	
	private CharacterFormat cursor;
	
	BaseLayoutEntity(Document2 root, BorderProperties attributes)
	{
		super(root);
		// Null is rejected here because the property accessors dereference the attributes without
		// checking.
		if (attributes == null)
		{
			throw new IllegalArgumentException("runPr"); //$NON-NLS-1$
		}
		this.attributes = attributes;
	}
	
	/**
	 * Whether the run is a deleted revision: its run properties carry a deletion mark.
	 */
	boolean isDeleted()
	{
		return getAttributesField().hasDeleteRevision();
	}
	
	/**
	 * Whether the run is written as symbol characters: its text starts with a private-use
	 * character and it names its own ASCII font (id 230).
	 */
	boolean isSymbolRun()
	{
		String text = getTextContent();
		// hasText is tested first, so charAt(0) is reached only when it passes; all three
		// conditions must hold for true.
		return Checks.hasText(text) && CharUtil.isPrivateUse(text.charAt(0)) && getAttributesField().containsKey(230);
	}
	
	public Document3 getFirstChild()
	{
		return (Document3) getAncestor(8);
	}
	
	/** The paragraph (node type 8) that holds the run. */
	Document3 getParentParagraph()
	{
		return getFirstChild();
	}
	
	/** The run properties, as the property collectors and writers read them. */
	BorderProperties getProperties()
	{
		return getAttributesField();
	}
	
	public CharacterFormat getCursor()
	{
		if (this.cursor == null)
			this.cursor = new CharacterFormat(this, this.getDocument());
		return this.cursor;
	}
	
	public boolean isInlineLevel()
	{
		return ValueResolver.isRightToLeft(this);
	}
	
	public boolean isBlockLevel()
	{
		return ValueResolver.isKeepLines(this);
	}
	
	boolean acceptsFilter(ElementVisitor filter)
	{
		// A node that is not block-level always passes; a block-level one passes only when the
		// filter is enabled.
		return !this.isBlockLevel() || filter.isEnabled();
	}
	
	boolean needsLayout() throws Exception
	{
		// Block-level nodes return true without touching the cursor; otherwise the cursor is
		// created if needed and asked.
		return isBlockLevel() || getCursor().requiresLayout();
	}
	
	ListNode2 getLayoutHelper()
	{
		return ValueResolver.resolveStyle(this);
	}
	
	BorderProperties getAttributesField()
	{
		return attributes;
	}
	
	void setAttributes(BorderProperties attributes)
	{
		this.attributes = attributes;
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
	
	@Override
	BookmarkElement cloneNode(boolean withChildren, CopyOptions map) throws Exception
	{
		BaseLayoutEntity clone = (BaseLayoutEntity) super.cloneNode(withChildren, map);
		// The copied attributes keep the clone independent of this node, and the cursor, bound to
		// this node, is dropped so the clone builds its own.
		clone.attributes = (BorderProperties) this.attributes.copyAttributes();
		clone.cursor = null;
		return clone;
	}
	
	
	BorderProperties loadAttributes(int depth) throws Exception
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
		return ValueResolver.collectProperties(this, a);
	}
	
	void storeAttributes(BorderProperties cache, int depth) throws Exception
	{
		// Unlike loadAttributes, which returns the collected properties, this writes them into the
		// caller's cache.
		ValueResolver.collectInto(this, cache, depth);
	}
	
	boolean isLayoutSafe()
	{
		// Each check can end the test with false, so true needs a text story type, key 400 off,
		// key 240 on, and equal current and original values.
		if (!TextElement2.isTextStoryType(getStoryType()))
			return false;
		if (getAttributesField().getBoolean(400))
			return false;
		if (!getAttributesField().getBoolean(240))
			return false;
		if (!ObjectUtils.equalsNullSafe(getAttributesField().getCurrentValue(), getAttributesField().getOriginalValue()))
			return false;
		return true;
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
		// Resolves the value through ValueResolver, whereas getProperty reads only this node's own
		// attributes.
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
