package com.zaldavan.style;

import imaging.Cast;
import imaging.Units;

/**
 * A break or mark element whose kind comes from getTypeCode(). The primaryData and secondaryData
 * slots are shared by several typed accessors.
 */
class PartKey extends LayoutElement
{
	private BookmarkElement sourceNode;
	private SectionStyle2 field;
	private int breakType;
	private FrameSettings frameSettings;
	private CachedValue primaryData;
	private CachedValue secondaryData;
	// null/0 until set: a bidi paragraph mark without an owner part is 0 wide
	private OwnerPart ownerPart;
	private int offset;
	// null until set: the story registered on this mark then hangs from the mark itself
	private LayoutElement hostNode;
	private EmptyPr emptyPr = EmptyPr.DEFAULT;

	PartKey(int breakType, BookmarkElement textBuffer)
	{
		this.breakType = breakType;
		sourceNode = textBuffer;
	}

	@Override
	int getTypeCode() throws Exception
	{
		if (FieldTypes.isFieldMark(breakType) && null != getTgRef()) 
		{
			LayoutNode2 part = getTgRef().getLayoutNode();
			// the section kind of the preceding part decides which section break this is
			if (part.asTextNode().hasSections() && 
				null != part.getPrevious() && 
				null != part.getPreviousStory().getSource()) 
			{
				// Kinds 1, 3, 4 and 0 map to distinct section-break codes. Any other kind gets
				// 21857, which typeName shows as Next Page.
				switch (((PageSetup)part.getPreviousStory().getSource()).getKind()) {
					case 1: 
						breakType = 21861;
						break;
					case 3: 
						breakType = 21860;
						break;
					case 4:
						breakType = 21859;
						break;
					case 0: 
						breakType = 21858;
						break;
					default:
						breakType = 21857;
						break;
				}
			}
		}
		else if (!testFlag(512) && hasOwner() && 21788 == breakType) 
		{
			if (getContext().hasSections() && 
				getZOrder() <= 0 && 
				!getOrCreateFormat().isEmpty() &&
				(!getParent().isRoot() || !getParent().getParent().isRoot()) &&
				FieldTypes.isFootnoteMark(NodeCursor3.findNode(getNextNode(), getNextNode(), null, true, false).getTypeCode())) 
			{
				// A page break meeting every condition becomes 10528, which getLength gives a
				// fixed length of 144 points.
				breakType = 10528;
		    }            

		    setFlag(512, true);            
		}

		return breakType;        
	}      

	@Override
	int getLevel() {
		return hasFlag4() ? 0 : 1;
	}

	@Override
	String getText() throws Exception
	{
		return typeName(getTypeCode());
	}

	@Override
	int getWidth() throws Exception
	{
		if (getTypeCode() == 10528) {
			return Units.toUnits(144);
		}

		if (FieldTypes.isBidiParagraph(getTypeCode())) {
			
			// The length runs from this offset to the owner part's end. It is 0 when there is no
			// owner part or the owner part has no end.
			return (getOwnerPart() != null && getOwnerPart().hasEnd()) ? getOwnerPart().getEnd() - getOffset() : 0;
		}

		return super.getWidth();
	}

	@Override
	LayoutElement copyInto(LayoutElement target) throws Exception
	{
		if (null == target) {
			// The new copy is built from the resolved type, not the raw field.
			target = new PartKey(getTypeCode(), getSourceNode());
		}

		PartKey copy = (PartKey)target;

		copy.setFrame(getFrame());
		// The data slots are shared, not cloned, so the copy and the source refer to the same
		// objects.
		copy.primaryData = primaryData;
		copy.secondaryData = secondaryData;
		return super.copyInto(target);
	}

	@Override
	SectionStyle2 getOrCreateData() throws Exception
	{
		// Created lazily only for line-break types. Other types return whatever was set, which may
		// be null.
		if (null == field && FieldTypes.isLineBreak(getTypeCode())) {
			field = new SectionStyle2();
		}
		return field;
	}

	@Override
	void setData(SectionStyle2 data)
	{
		field = data;
	}

	/**
	 * Hands the header/footer, section properties and field data to other before clearing them
	 * here, because the clearing setters null those same slots. Both elements then become pilcrow
	 * types.
	 */
	void copyTo(PartKey other) throws Exception
	{
		other.setHeaderFooter(getHeaderFooter());
		other.setSectionProps(getSectionProps());
		other.field = field;

		setHeaderFooter((FrameProperties)null);
		setSectionProps((PageSetup)null);
		setData((SectionStyle2)null);

		breakType = 21537;
		other.breakType = 21639;
	}

	boolean isPageBreakFirst() throws Exception
	{
		if (getTypeCode() != 21577) {
			return false;
		}

		if (getOrCreateFormat().isSuppressed()) {
			return false;
		}

		if (isEmptyPr().getOwnerInfo()) {
			return false;
		}

		if (getTgRef() != null && getTgRef().getBlock() != null) {
			LayoutBlock block = getTgRef().getBlock();
			if (!block.getModel().isFirstInBlock()) {
				return false;
			}

			if (!(block.getFirstItem().hasOwner().getParent() == getTgRef())) {
				return false;
			}

			LayoutElement node = getTgRef().getOwnerNode().getLayoutNode();
			// True only when the first node found from the owner's layout node is this element.
			return NodeCursor3.findNode(node, node, null, true, false) == this;
		} else {
			return false;
		}
	}

	FrameSettings getFrame()
	{
		return frameSettings;
	}

	void setFrame(FrameSettings frame)
	{
		frameSettings = frame;
	}

	/**
	 * Never returns null. An empty slot yields the interned default format, which is not stored
	 * back.
	 */
	ParagraphFormat getOrCreateFormat()
	{
		ParagraphFormat format = (ParagraphFormat)this.primaryData;
		if (null == format) {
			format = ParagraphFormat.intern((ParagraphFormat)null);
		}
		return format;
	}

	void setFormat(ParagraphFormat format)
	{
		this.primaryData = format;
	}

	/**
	 * These getters cast whatever object occupies the shared slot and throw ClassCastException if
	 * a different type was stored there last.
	 */
	PageMargins2 getColumnFormat()
	{
		return (PageMargins2)primaryData;
	}

	void setColumnFormat(PageMargins2 columnFormat)
	{
		this.primaryData = columnFormat;
	}

	// Named apart from LayoutElement's int getSpacing, which this class inherits.
	ParagraphSpacing getParagraphSpacing()
	{
		return (ParagraphSpacing)secondaryData;
	}

	void setParagraphSpacing(ParagraphSpacing spacing)
	{
		this.secondaryData = spacing;
	}

	PageSetup getSectionProps()
	{
		return (PageSetup)primaryData;
	}

	void setSectionProps(PageSetup sectionProps)
	{
		this.primaryData = sectionProps;
	}

	FrameProperties getHeaderFooter()
	{
		return (FrameProperties)secondaryData;
	}

	void setHeaderFooter(FrameProperties headerFooter)
	{
		this.secondaryData = headerFooter;
	}

	BookmarkElement getSourceNode()
	{
		return sourceNode;
	}

	/** The part whose end a bidi paragraph mark runs to (getWidth). */
	OwnerPart getOwnerPart()
	{
		return ownerPart;
	}

	void setOwnerPart(OwnerPart ownerPart)
	{
		this.ownerPart = ownerPart;
	}

	/** Where this mark starts in its owner part. */
	int getOffset()
	{
		return offset;
	}

	void setOffset(int offset)
	{
		this.offset = offset;
	}

	/**
	 * The element a story registered on this mark hangs from (LayoutNode2.getNode); until one is
	 * set, the mark itself, which lies in the anchor paragraph.
	 */
	LayoutElement getHostNode()
	{
		return hostNode != null ? hostNode : this;
	}

	void setHostNode(LayoutElement hostNode)
	{
		this.hostNode = hostNode;
	}

	/** The cell end mark's own state, read by isPageBreakFirst; never null. */
	EmptyPr isEmptyPr()
	{
		return emptyPr;
	}

	void setEmptyPr(EmptyPr emptyPr)
	{
		this.emptyPr = emptyPr;
	}

	/**
	 * The paragraph layout that owns this mark (its tag); its spans are the lines laid out for the
	 * paragraph. getContext() is the story part, not the paragraph.
	 */
	@Override
	DocumentNode getSource()
	{
		return getTgRef();
	}

	/** The first span laid out for the owning paragraph, or null before it is laid out. */
	Span getFirstSpan()
	{
		return (Span)getSource().getLayer();
	}

	private static String typeName(int type)
	{
		switch (type) {
			case 21513:
				return "↔";
			case 21514:
				return "\uf038";
			case 21515:
			case 21536:
			case 21537:
			case 21639:
				return "¶";			
			case 21577:
			case 21586:
			case 21595:
				return "¤";

			case 21779:
				return "Column Break";
			case 21788:
			case 10528:
			    return "Page Break";
			case 21860:
				return "Section Break (Even Page)";
			case 21859:
				return "Section Break (Odd Page)";
			case 21858:
				return "Section Break (Continuous)";
			case 21861:
				return "Section Break (Next Column)";
			case 21857:					
				return "Section Break (Next Page)";
			default:
				// Any unlisted code throws, so every type isUnlaid can return needs a case here.
				throw new IllegalStateException("Unexpected break type.");
		}
	}
}
