package com.zaldavan.style;

import imaging.PackedPoint;
import java.util.ArrayList;

/**
 * Layout node for one page-setup section. Holds the span of frames (first/last) and the section
 * breaks bounding it (prev/next); section state is tied to this node's owner checks.
 */
class SectionLayout extends LayoutNode2 {
	@Override 
	DocumentPart getFirstItem() { 
		return getFirstFrame(); 
	}
	@Override
	void setFirstItem(DocumentPart value) { 
		setFirstFrame((FrameItem)value); 
	}
	@Override 
	DocumentPart getLastItem() { 
		return getLastFrame(); 
	}
	@Override
	void setLastItem(DocumentPart value) { 
		setLastFrame((FrameItem)value); 
	}
	@Override
	void insertNode(CachedValue affected) throws Exception {
		// An implicit break left in front is dropped before the new page setup is applied, so it
		// is not kept alongside the one built for this section.
		if (null != getPrevSection() && getPrevSection().isImplicit())
			getPrevSection().detach();
		DirtyMarker.flushIfMatch(this, (PageSetup)affected);
		super.insertNode(affected);
	}
	@Override
	LayoutOwner newInstance() throws Exception { 
		SectionLayout sectionLayout = new SectionLayout();
		// The copy is rebuilt from the same source through insertNode, so it gets page setup
		// applied but none of this node's frames or breaks.
		sectionLayout.insertNode(this.getSource());
		return sectionLayout;
	}
	@Override 
	boolean isEmpty() { 
		// Empty only when neither a frame nor a leading section break has been attached.
		return (null == getFirstFrame() && null == getPrevSection()); 
	}
	@Override
	void reset() {
		super.reset(); 
		// Zero means "not yet computed" for both cached page-parity answers; clearing them forces
		// a rescan.
		firstSectionCached = lastSectionCached = 0;
	}
	// Item types: 1 is a section break, 2 is a frame
	@Override
	void insertBetween(DocumentPart prevNode, DocumentPart nextNode, DocumentPart insertedNode, boolean useNextSibling) throws Exception {
		if (insertedNode.getType() == 2) {
			super.insertBetween(prevNode, nextNode, insertedNode, useNextSibling);
			return;
		}
		if (insertedNode.getType() == 1) {
			// With no neighbours given, a break from an earlier layout is tried first, then one
			// from a later layout, so the new break still joins the chain.
			if (prevNode == null && nextNode == null)
				nextNode = findTrailingSection();
			if (prevNode == null && nextNode == null)
				prevNode = findLeadingSection();
			// One-element arrays let linkIntoList replace the prev/next section fields; they are
			// written back right after the call.
			DocumentPart[] prevSectionRef = new DocumentPart[] { _prevSection };
			DocumentPart[] nextSectionRef = new DocumentPart[] { _nextSection };
			linkIntoList(prevNode, nextNode, insertedNode, prevSectionRef, nextSectionRef);
			_prevSection = prevSectionRef[0];
			_nextSection = nextSectionRef[0];
			// Breaks are also linked into the parent layout's list, so both levels see the same
			// order.
			getParent().insertBetween(prevNode, nextNode, insertedNode, useNextSibling);
		}
	}
	@Override
	void removeItem(DocumentPart removed) throws Exception {
		switch (removed.getType()) {
		case 1:
			getParent().removeItem(removed);
			if (null != removed.previousSibling)
				removed.previousSibling.nextSibling = removed.nextSibling;
			if (null != removed.nextSibling)
				removed.nextSibling.previousSibling = removed.previousSibling;
			if (removed == getPrevSection()) {
				// When the leading break goes, the next break takes its place only if it still
				// belongs to this layout; otherwise the field is cleared.
				setPrevSection(getPrevSection().getNextBreak());
				if (null != getPrevSection() && this != getPrevSection().getOwner())
					setPrevSection(null);
			}
			if (removed == getNextSection()) {
				// Mirror of the leading case: step back to the previous break, keeping it only if
				// this layout owns it.
				setNextSection(getNextSection().getPrevBreak());
				if (null != getNextSection() && this != getNextSection().getOwner())
					setNextSection(null);
			}
			removed.setOwner(null);
			break;
		case 2:
			FrameItem frameItem = (FrameItem)removed;
			if (frameItem.hasColumnGroup()) {
				//Collect the frames of the column group
				ArrayList frameItems = frameItem.getColumnGroup();
				//Get first/last frames
				FrameItem firstFrame = (FrameItem)frameItems.get(0);
				// A column group is removed as a whole; its first and last frames give the
				// boundaries used to relink neighbours.
				FrameItem lastFrame = (FrameItem)frameItems.get(frameItems.size() - 1);
				//Remove frames from section
				if (getFirstFrame() == firstFrame)
					setFirstFrame(lastFrame.getNextAfterGroup());
				if (getLastFrame() == lastFrame)
					setLastFrame(firstFrame.getPrevFrame());
				//Unlink the group from its neighbours
				if (null != lastFrame.nextSibling)
					lastFrame.nextSibling.previousSibling = firstFrame.previousSibling;
				if (null != firstFrame.previousSibling)
					firstFrame.previousSibling.nextSibling = lastFrame.nextSibling;
				//Detach every frame of the group
				for (FrameItem f : (ArrayList<FrameItem>) frameItems) {
					// Every frame in the group is fully detached, including its first-column link,
					// so none still points into this section.
					f.setOwner(null);
					f.previousSibling = null;
					f.nextSibling = null;
					f.setFirstColumn(null);
				}
			}
			break;
		}
	}
	@Override
	LayoutView createView(DocumentPart item) throws Exception {
		// Section breaks have no view; frames resolve to a break; any other item is content
		// needing a frame.
		if (item.getType() == 1)
			return null;
		if (item.getType() == 2)
			return resolveFrame((FrameItem)item);
		return getOrCreateFrames((LayoutView)item);
	}

	//////////////////////////////////////////////////////////////////////////////

	SectionBreak getPrevSection() { return (SectionBreak)_prevSection; }
	void setPrevSection(SectionBreak value) { _prevSection = value; }
	SectionBreak getNextSection() { return (SectionBreak)_nextSection; }
	void setNextSection(SectionBreak value) { _nextSection = value; }
	FrameItem getFirstFrame() { return firstItem; }
	void setFirstFrame(FrameItem value) { firstItem = value; }
	FrameItem getLastFrame() { return lastItem; }
	void setLastFrame(FrameItem value) { lastItem = value; }
	/** The first node laid out in the section: the first child of its first frame. */
	DocumentPart getFirstNode() { return null == firstItem ? null : firstItem.getFirstChild(); }
	SectionLayout getPrevLayout() { return (SectionLayout)getPrevious(); }
	SectionLayout getNextLayout() { return (SectionLayout)getNext(); }
	/** The last section of the document: no layout follows it. */
	boolean isLastNode() { return null == getNextLayout(); }
	PageSetup getPageSetup() { return (PageSetup)getSource(); }
	PageListLayout getDocumentLayout() { return (PageListLayout)getParent(); }
	/** The frame properties in force for this section: those of its document layout. */
	FrameProperties getFrameProperties() { return getDocumentLayout().getFrameProperties(); }

	//////////////////////////////////////////////////////////////////////////////

	long computeRange(boolean forward) {
		//Compute head/tail trim sizes
		int leadingMargin = getPageSetup().getRightMargin();
		int trailingMargin = getPageSetup().getLeftMargin();
		//Decide whether the margins swap sides
		boolean swap;
		// Column count of the frame properties selects the margin orientation rule; values above 4
		// are rejected.
		switch (getDocumentLayout().getFrameProperties().getColumnCount()) {
		case 0:
			swap = false;
			break;
		case 1:
			swap = !forward;
			break;
		case 2:
		case 3:
		case 4:
			swap = forward;
			break;
		default:
			{
				throw new IllegalStateException("Unexpected multiple page setup value.");
			}
		}
		//Swap sides for horizontal flow layout
		if (swap && isHorizontalFlow()) {
			// XOR swap of the two margins. Example: 10 and 30 become 30 and 10.
			leadingMargin  ^= trailingMargin;
			trailingMargin ^= leadingMargin;
			leadingMargin  ^= trailingMargin;
		}
		//Gutter only applies in horizontal flow
		int thisGutter = isHorizontalFlow()
			? getPageSetup().getGutter()
			: 0;
		//Add gutter to one of the trim sizes
		if (isSectionStart(forward))
			trailingMargin += thisGutter;
		else
			leadingMargin += thisGutter;
		//range = (left trim, page width - right trim)
		return PackedPoint.pack(trailingMargin, getPageSetup().getPageWidth() - leadingMargin);
	}
	boolean isHorizontalFlow() {
		FrameProperties frameProperties = getDocumentLayout().getFrameProperties();
		switch (frameProperties.getColumnCount()) {
		case 0:
			return frameProperties.isSuppressHyphens();
		case 1:
			return true;
		case 2:
		case 3:
		case 4:
			// For counts 2–4, a portrait or square page counts as horizontal flow.
			return getPageSetup().getPageWidth() <= getPageSetup().getPageHeight();
		default:
			{
				throw new IllegalStateException("Unexpected multiple page setup value.");
			}
		}
	}
	int getMarginSpan() {
		//Compute page setup with for margin
		int marginSpan = Math.abs(getPageSetup().getTopMargin());
		//Adjust margin span for gutter when vertical flow
		if (!isHorizontalFlow())
			marginSpan += getPageSetup().getGutter();
		return marginSpan;
	}
	SectionStyle2 getSectionStyle() throws Exception { return getNode().getOrCreateData(); }
	boolean canMergeWithPrevious() {
		if (null == getPrevLayout())
			return false;
		// Compares this setup with the previous layout's one; the first node never merges.
		return hasCompatibleSetup(getPageSetup(), getPrevLayout().getPageSetup());
	}
	static boolean hasCompatibleSetup(PageSetup thisSetup, PageSetup prevSetup) {
		//Section sizes match
		if (!(thisSetup.getPageWidth() == prevSetup.getPageWidth() && thisSetup.getPageHeight() == prevSetup.getPageHeight()))
			return false; //No
		//Section page orientations match
		if (!(thisSetup.getOrientation() == 0 || prevSetup.getOrientation() == 0 ||
			thisSetup.getOrientation() == prevSetup.getOrientation()))
			return false; //No
		//Section start resets or matches a multicolumn section
		if (!(prevSetup.getSectionStart() == 0 || (prevSetup.getSectionStart() == 1 &&
			prevSetup.getTextColumnCount() > 1 &&
			thisSetup.getTextColumnCount() == prevSetup.getTextColumnCount())))
			return false; //No
		return true;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	boolean startsOnEvenPage() throws Exception {
		if (this.firstSectionCached == 0)
			this.firstSectionCached = (this.hasMatchingSection(2) ? 1 : -1);
		return (this.firstSectionCached > 0);
	}
	boolean startsOnOddPage() throws Exception {
		if (this.lastSectionCached == 0)
			this.lastSectionCached = (this.hasMatchingSection(3) ? 1 : -1);
		return (this.lastSectionCached > 0);
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	private LayoutView resolveFrame(FrameItem frameItem) throws Exception {
		// Columns after the first share the group's first-column break.
		if (!frameItem.isFirstColumn())
			return frameItem.getFirstColumn().getSectionBreak(); //Use the break of the group's first column
		else if (null != getPrevSection() && getPrevSection() == getNextSection() && getPrevSection().isImplicit())
			return getPrevSection(); //There is an unambiguous section break
		//Find previous and next frames around this point
		FrameItem previousFrame = frameItem.findPrevFrame(true);
		FrameItem nextFrame = frameItem.findNextFrame(true);
		//Handle case with no frames
		SectionBreak newSectionBreak = null;
		if (null == previousFrame && null == nextFrame) {
			newSectionBreak = new SectionBreak();
			insertBetween(null, null, newSectionBreak, true);
			return newSectionBreak;
		}
		int boundaryType = classifyBoundary(previousFrame, nextFrame);
		// Low two bits pick which neighbour's break is used; value 2 means the previous frame's.
		boolean insertAtNext = (boundaryType & 3) == 2;
		// High bits select the action: 16 reuse, 32 create, 48 share; see classifyBoundary.
		switch (boundaryType & ~3) {
		case 16: //Reuse an existing break
			newSectionBreak = (insertAtNext
				? previousFrame.getSectionBreak()
				: nextFrame.getSectionBreak());
			break;
		case 32: //Create a new break
			//Create orphan section
			newSectionBreak = new SectionBreak();
			//Link frames and nodes into section list
			if (insertAtNext || nextFrame.getSectionBreak() == nextFrame.getSectionLayout().getPrevSection()) 
				insertBetween(insertAtNext ? previousFrame.getSectionBreak()
					: null, insertAtNext
					? null
					: nextFrame.getSectionBreak(), newSectionBreak, true);
			else
				insertBetween(null, nextFrame.getSectionLayout().getPrevSection(), newSectionBreak, true);
			break;
		case 48: //Shared break
			//Attach the previous frame to its break
			previousFrame.getSectionBreak().attachFrame(previousFrame);
			newSectionBreak = (insertAtNext
				? previousFrame.getSectionBreak()
				: nextFrame.getSectionBreak());
			break;
		}
		//If start/end not assigned yet
		if (null == getPrevSection() || getPrevSection().getPrevBreak() == newSectionBreak)
			setPrevSection(newSectionBreak); //Use section break
		if (null == getNextSection() || getNextSection().getNextBreak() == newSectionBreak)
			setNextSection(newSectionBreak); //Use section break
		return newSectionBreak;
	}
	// At least one frame is non-null. High bits: 0x10 reuse a break, 0x20 create a break,
	// 0x30 share the break; low bits: 1 takes the next frame's break, 2 the previous frame's.
	private int classifyBoundary(FrameItem before, FrameItem after) {
		if (null == before && null == after)
			throw new IllegalStateException();
		if (null == after) {
			if (this != before.getSectionLayout() && this.canMergeWithPrevious())
				return 0x12;
			return 0x22;
		}
		if (null == before) {
			if (this != after.getSectionLayout() && after.getSectionLayout().canMergeWithPrevious())
				return 0x11;
			return 0x21;
		}
		if (this == before.getSectionLayout() && this == after.getSectionLayout())
			return 0x22;
		if (this != before.getSectionLayout() && this != after.getSectionLayout()) {
			if (before.getSectionBreak() == after.getSectionBreak())
				return this.canMergeWithPrevious() ? 0x12 : 0x31;
			if (this.canMergeWithPrevious())
				return 0x12;
			if (after.getSectionLayout().canMergeWithPrevious())
				return 0x11;
			return 0x22;
		} 
		if (this != before.getSectionLayout()) {
			if (before.getSectionBreak() == after.getSectionBreak())
				return 0x32;
			if (this.canMergeWithPrevious())
				return 0x12;
			return 0x22;
		} 
		if (before.getSectionBreak() == after.getSectionBreak())
			return 0x31;
		if (after.getSectionLayout().canMergeWithPrevious())
			return 0x11;
		return 0x22;
	}
	private LayoutView getOrCreateFrames(LayoutView layoutItem) throws Exception {
		//If there are no frames
		if (null == getFirstFrame())
			return createFrames(); //Create the column frames
		return findView(layoutItem); //Otherwise use the host of a neighbouring view
	}
	private LayoutView createFrames() throws Exception {
		int count = getPageSetup().getTextColumnCount();
		FrameItem nextItem = null;
		for (int index = 0; index < count; index++) {
			//Create frame 
			FrameItem newFrame = new FrameItem();
			// Every frame of the new group points at the group's first frame; the first frame
			// points at itself.
			newFrame.setFirstColumn(null == nextItem ? newFrame : nextItem.getFirstColumn());
			//Link host into layout
			insertBetween(nextItem, null, newFrame, true);
			//Set item to prev
			nextItem = newFrame;
		}
		return getFirstFrame();
	}
	private LayoutView findView(LayoutView layoutItem) {
		//Find a view item around this node
		LayoutView nextItem = previousNonEmpty(layoutItem);
		if (null == nextItem)
			nextItem = nextNonEmpty(layoutItem);
		//Get associated host, or fall back to the first frame
		if (null != nextItem)
			return nextItem.getHost();
		return getFirstFrame();
	}
	/**
	 * Links the break between its neighbours and makes it the leading (first) or trailing (last)
	 * break of this section where the section has none or it comes before or after the one held.
	 */
	private void linkIntoList(DocumentPart prevNode, DocumentPart nextNode, DocumentPart insertedNode, DocumentPart[] first, DocumentPart[] last) {
		insertedNode.previousSibling = prevNode;
		insertedNode.nextSibling = nextNode;
		if (null != prevNode)
			prevNode.nextSibling = insertedNode;
		if (null != nextNode)
			nextNode.previousSibling = insertedNode;
		if (null == first[0] || nextNode == first[0])
			first[0] = insertedNode;
		if (null == last[0] || prevNode == last[0])
			last[0] = insertedNode;
		insertedNode.setOwner(this);
	}
	private SectionBreak findLeadingSection() {
		SectionLayout sectionLayout = getNextLayout(); //See if there is a section break
		// Skips layouts with no trailing break, or whose trailing break is already this layout's
		// leading break.
		while (sectionLayout != null && (null == sectionLayout.getNextSection() || getPrevSection() == sectionLayout.getNextSection()))
			sectionLayout = sectionLayout.getNextLayout(); //No
		return (sectionLayout == null)
			? null 
			: sectionLayout.getNextSection();
	}
	private SectionBreak findTrailingSection() {
		SectionLayout sectionLayout = getPrevLayout(); //See if there is a section break
		while (sectionLayout != null && (null == sectionLayout.getPrevSection() || getNextSection() == sectionLayout.getPrevSection()))
			sectionLayout = sectionLayout.getPrevLayout(); //No
		return (sectionLayout == null)
			? null 
			: sectionLayout.getPrevSection();
	}

	//////////////////////////////////////////////////////////////////////////////
	
	private static LayoutView nextNonEmpty(LayoutView layoutItem) {
		ViewNode view = (ViewNode) layoutItem;
		while (view != null) {
			view = (ViewNode) view.getNextSibling();
			if (null == view || null != view.getHost())
				break;
		}
		return view;
	}
	private static LayoutView previousNonEmpty(LayoutView layoutItem) {
		ViewNode view = (ViewNode) layoutItem;
		while (view != null) {
			view = (ViewNode) view.getPreviousSibling();
			if (null == view || null != view.getHost())
				break;
		}
		return view;
	}
	private boolean hasMatchingSection(int page) throws Exception {
		LayoutElement firstElement = getNode();
		ListCursor lcurs = getDocumentLayout().getContent().copyCursor();
		lcurs.seek(firstElement);
		// Scans backwards from the section's first element, stopping at the previous section
		// boundary.
		while (lcurs.movePrevious()) {
			LayoutElement e = (LayoutElement) lcurs.getCurrent();
			if (FieldTypes.isSectionBreak(e.getKind()))
				break;
			if (e.isActive()) {
				if ((e instanceof FieldElement) && e.getSpacing() == page)
					return true;
			}
		}
		return false;
	}
	private boolean isSectionStart(boolean forward) {
		FrameProperties frameProperties = getDocumentLayout().getFrameProperties();
		// Widow control or columns keep the forward/backward distinction; otherwise every call
		// counts as a section start. Right-to-left inverts the result.
		boolean keepLines = frameProperties.isWidowControl() || frameProperties.hasColumns();
		boolean sectionStart = forward || !keepLines;
		if (getPageSetup().isRightToLeft())
			sectionStart = !sectionStart;
		return sectionStart;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	private DocumentPart _prevSection, _nextSection;
	private FrameItem firstItem, lastItem;
	private int firstSectionCached, lastSectionCached;
	// The story part waiting for this section to be attached; null (nothing pending) until set.
	private AbstractPart pendingPart;
	AbstractPart getPendingPart() {
		return pendingPart;
	}
	void setPendingPart(AbstractPart value) {
		pendingPart = value;
	}
}
