/*
 * Layout part of type 6 to 11 that borrows its children from its parent and is bound to a
 * SectionBreak frame. layoutFrame ensures a frame's leading and trailing LineLayouts exist,
 * creating them from the section style on first use and locking the context of non-empty ones.
 * balanceWidths then trims their heights against the frame's available width.
 */
package com.zaldavan.style;

class WrapLayout2 extends AbstractPart {
	private int type;
	private SectionBreak frame;
	
	WrapLayout2(PartSource source, int type) {
		super(source);
		
		this.type = type;
	}

	@Override
	int getType() {
		return type;
	}

	@Override
	DocumentPart getFirstChild() {
		// Children come from the parent, and both child setters do nothing, so child links cannot
		// be reassigned here.
		return getParent().getFirstChild();
	}
	
	@Override
	void setFirstChild(DocumentPart parent) {}

	@Override
	DocumentPart getLastChild() {
		return getParent().getLastChild();
	}

	@Override
	void setLastChild(DocumentPart parent) {}

	@Override
	LayoutView createView(DocumentPart parent) {
		// This part never produces a view; calling this always throws.
		throw new IllegalStateException();
	}

	@Override
	boolean isStandalone() {
		return true;
	}
	
	boolean isWrappingType() {
		// Types 6, 7 and 10, the leading types chosen by SectionStyle2, wrap; 8, 9 and 11 do not.
		switch (getType()) {
		case 6:
		case 7:
		case 10:
			return true;
			
		default:
			return false;
		}
	}
	
	SectionLayout getParentBlock() {
		// Null until setFrame is called.
		return (frame == null) ? null : frame.getSectionLayout();
	}
	
	SectionBreak getFrame() {
		return frame;
	}

	void setFrame(SectionBreak frame) {
		this.frame = frame;
	}
	
	static void layoutFrame(SectionBreak frame) throws Exception {
		ensureEdgeLayout(frame, true);
		ensureEdgeLayout(frame, false);
		balanceWidths(frame);
	}
	
	private static boolean ensureEdgeLayout(SectionBreak frame, boolean isLeading) throws Exception {
		LineLayout edge = (isLeading) ? frame.getStartLayout() : frame.getEndLayout();
		
		// A null result is stored too, so a missing prototype is looked up again on the next call.
		if (edge == null) {
			WrapLayout2 boundary = SectionStyle2.createWrapLayout(frame, isLeading);
			edge = (boundary == null) ? null : (LineLayout)boundary.getFirstChild();
			
			if (isLeading)
				frame.setStartLayout(edge);
			else
				frame.setEndLayout(edge);
		}
		
		// Non-empty edges lock their context; the result reports whether any edge exists.
		if (edge != null && !edge.isEmpty()) {
			edge.getContext().setLocked(true);
			return true;
		}
		
		return edge != null;
	}
	
	// Shrinks the leading and trailing layouts so that together they leave room in the frame.
	private static void balanceWidths(SectionBreak frame) throws Exception {
		int startHeight = (frame.getStartLayout() != null) ? frame.getStartLayout().getHeight() : 0;
		int stopHeight = (frame.getEndLayout() != null) ? frame.getEndLayout().getHeight() : 0;
		
		// Skipped when the two heights sum to zero or less.
		if (startHeight + stopHeight <= 0) 
			return;
		
		int refWidth = frame.getAvailableWidth();
		LayoutPolicy policy = frame.getPartSource().getListener();
		
		// Without auto-fit, each edge is limited to the full width if the policy prefers it, else
		// to half; a width of 10000 gives 5000.
		if (!frame.getFormatting().isAutoFit()) {		
			int maxWidth = (int)(0.5 * refWidth);

			LineLayout.applyLimit(frame.getStartLayout(), policy.prefersWidth(true) ? refWidth : maxWidth);
			LineLayout.applyLimit(frame.getEndLayout(), policy.prefersWidth(false) ? refWidth : maxWidth);
		}
		else {
			if (policy.isDisabled())
				return;

			int minWidth = (int)(0.4 * refWidth);
			
			// Auto-fit leaves both edges alone while at least 20% of the width remains. Width
			// 10000 with heights 3000 and 6000 leaves 1000, under 2000, so trimming proceeds.
			if (refWidth - startHeight - stopHeight >= (int)(0.2 * refWidth))
				return;
			
			LineLayout leading = frame.getStartLayout();
			LineLayout trailing = frame.getEndLayout();
			boolean usePreference = false;
			
			// A preference for the start edge puts the end edge first, so the non-preferred edge
			// is trimmed before the preferred one.
			if (policy.prefersWidth(true)) {
				leading = frame.getEndLayout(); 
				trailing = frame.getStartLayout();
				usePreference = true;
			}
			else if (policy.prefersWidth(false)) {
				leading = frame.getStartLayout(); 
				trailing = frame.getEndLayout();
				usePreference = true;
			}
			
			int maxWidth = minWidth;
			// maxWidth is now 40% of the width and minWidth is reused as 140%; a width of 10000
			// gives 4000 and 14000.
			minWidth = (int)((1.0 + 0.4) * refWidth);
			
			// Without a preference the first edge is always cut to 40%; with one, it is cut only
			// when the heights exceed 140%.
			if (!usePreference || startHeight + stopHeight > minWidth)
				LineLayout.applyLimit(leading, maxWidth);

			if (usePreference)
				maxWidth = minWidth - ((leading == null) ? 0 : leading.getHeight());

			LineLayout.applyLimit(trailing, maxWidth);
		}
	}
}
