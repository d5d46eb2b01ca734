/*
 * Lays out one leading or trailing edge (type 1024) of a section frame, positioned from its
 * section's page setup. layoutLine sets the height from the previous section's bottom and y from
 * the page setup. resultFor later trims the height to a limit by walking back through previous
 * sections, possibly fitting a floating layout, and records the divider in lastLine. lastLine
 * drives containsLayout and is cleared whenever the inherited flag check returns false.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.PackedPoint;
import imaging.Path;
import imaging.Rect;
import imaging.Units;
import java.util.ArrayList;

class LineLayout extends LayoutNode {
	private DocumentPart lastLine;
	private EdgeFormatting formatting = EdgeFormatting.DEFAULT;
	
	@Override
	int getType() {
		return 1024;
	}
	
	@Override
	LayoutView getParent() {
		LayoutView parent = super.getParent();
		
		// Without a parent, the frame of the owning wrap layout stands in, so a detached edge
		// still reports a parent.
		if (parent == null)
			parent = getWrapLayout().getFrame();
		
		return parent;
	}
	
	@Override
	boolean checkFlags(int filter) throws Exception {
		if (super.checkFlags(filter)) {
			return true;
		}
		
		// Forgetting the divider makes containsLayout return false until a limit is applied again.
		lastLine = null;
		DirtyMarker.refreshNodeFlags(filter, this);
		
		return false;
	}

	@Override
	Drawable getApsProperty() throws Exception {
		// Built once and cached through the base property; the clip is a path over the bounds
		// built from 0 to the current height, in pixels.
		if (null == super.getApsProperty()) {
			Descriptor contents = ShapeBuilder3.buildContainer(this, false);
			Rect bounds = ShapeBuilder3.buildBounds(this, 0, getHeight());
			Path clip = Path.fromBounds(Units.rectToPixels(bounds));
			
			contents.setType(clip);
			super.setApsProperty(contents);
		}
		
		return super.getApsProperty();
	}

	void initWidth() throws Exception {
		// Width is the span of the block's packed range, with Y as the upper end and X as the
		// lower, floored at 0.
		setX(findTableRow().getTableWidth());
		long range = getBlock().computeRange(false);
		int left = PackedPoint.getY(range);
		int right = PackedPoint.getX(range);
		
		setWidth(Math.max(0, left - right));
		// A very large initial height, above any ordinary limit.
		setHeight(1073741823);
	}
	
	void layoutLine() throws Exception {
		DocumentPart prev = super.findPrevious(null);
		// Height is the previous section's bottom (its y plus next height), or 0 when there is
		// none or the sum is negative.
		int y = (prev == null) ? 0 : Math.max(0, prev.getY() + prev.getNextHeight());
		
		setHeight(y);

		PageSetup layout = getBlock().getPageSetup();
		
		// Wrapping edges sit at the text width; others sit at page height minus height minus
		// bottom margin, floored at 0. For example, 15840 - 2000 - 1440 = 12400.
		if (isWrapping())
			setY(layout.getTextWidth());
		else
			setY(Math.max(0, layout.getPageHeight() - y - layout.getBottomMargin()));
		
		// The model's listener is notified only after the position is set.
		getOwnerModel().getListener().apply(this);
	}
	
	static void applyLimit(LineLayout edge, int limit) throws Exception {
		if (edge != null)
			edge.resultFor(limit);
	}

	// Cuts the line back until its height fits within ref, splitting a floating layout where possible.
	private void resultFor(int ref) throws Exception {
		// Nothing to do when the height is already within the limit.
		if (getHeight() <= ref)
			return;
		
		PageSetup parentPageSetup = getBlock().getPageSetup();
		int pageHeight = getBlock().getPageSetup().getPageHeight();
		// margin is the text width for wrapping edges and the bottom margin otherwise, as in
		// layoutLine.
		int margin = (isWrapping()) ? parentPageSetup.getTextWidth() : parentPageSetup.getBottomMargin();
		int wrapLimit = ref + margin;
		FloatingLayout fl = null;
		DocumentPart section = super.findPrevious(null);
		
		// Walks back through previous sections, setting the height to each one's bottom, until it
		// fits. fl takes, as a FloatingLayout, the most recent section that still overflowed.
		while (section != null) {
			setHeight(section.getY() + section.getNextHeight());
			
			if (getHeight() <= ref)
				break;
			
			fl = Cast.<FloatingLayout>cast(section, FloatingLayout.class);
			
			section = findPrevious(section);
		}
		
		// exhausted means the walk ran past the first section without finding a fit.
		boolean exhausted = section == null;
		
		// When a section fits, the floating layout after it may be partly fitted. A positive
		// result extends the height and makes the floating layout the divider.
		if (!exhausted && fl != null) {
			int tmp = fitFloating(fl, ref, getHeight());
			if (tmp > 0) {
				setHeight(getHeight() + tmp);
				TreeNavigator.markAll(fl.getFirstGridNode());
				section = fl;
			}
		}
		
		// When nothing fits, a positioned first child empties the edge and starts from the next
		// section. On a non-auto-fit edge, a type-8 first child keeps the full height and divides
		// after that child.
		if (exhausted && TreeNavigator.isPositioned(getFirstChild())) {
			setHeight(0);
			section = findNext(null);
		}
		else if (exhausted && getFirstChild().getType() == 8 && !getFormatting().isAutoFit()) {
			ref = getHeight();
			section = getFirstChild().getNextSibling();
		}
		else if (!exhausted)
			section = section.getNextSibling();
		
		// For example, a non-wrapping edge with page height 15840, ref 2000, height 1800 and
		// margin 1440 gets y = 15840 - 1800 - 1440 = 12600.
		setY((isWrapping()) ? Math.min(wrapLimit, margin) : pageHeight - Math.min(ref, getHeight()) - margin);
		updateSegments(section);
		lastLine = section;
	}
	
	private int fitFloating(FloatingLayout fl, int ref, int h) throws Exception {
		int space = ref - h;
		int fitted = -1;
		
		// Fitting is skipped only when the edge is not auto-fit, fl is last in its list, and its
		// wrap height exceeds the free space; the -1 then returned is not positive, so the caller
		// ignores it. The edge is locked while fitting.
		if (getFormatting().isAutoFit() || !fl.isLastInList() || fl.getWrapHeight() <= space) {
			setLocked(true);
			fitted = FloatingFitter.fit(fl, space);
			setLocked(false);
		}
		
		return fitted;
	}
	
	private void updateSegments(DocumentPart divider) throws Exception {
		// A null divider means there is nothing to split.
		if (divider == null)
			return;
		
		SectionBreak frame = findTableRow();
		BorderStyle filter = frame.getFilter(false);
		ItemList2[] segAry = new ItemList2[] { frame.getStartList(false), frame.getEndList(false) };
		
		for (ItemList2 segments : segAry) {
			if (segments == null)
				continue;
			
			// split is the divider's index in each start or end list. The item there is set again
			// from its own text with the row's filter.
			int split = segments.indexOfItem((ViewNode)divider);
			
			if (split < segments.size()) {
				LayoutItem item = segments.getItem(split);

				segments.setItem(item.getText(), filter);
			}

			// Non-wrapping edges prepare every item before the divider.
			if (!isWrapping()) {
				for (int pos = 0; pos < split; pos++) {
					LayoutItem item = segments.getItem(pos);

					item.prepare();
				}
			}
		}
	}
	
	boolean containsLayout(LayoutItem layout) {
		if (!hasLine())
			return false;
		
		DocumentPart item = layout.getParent();
		// Items with a positive z-order first climb to the ancestor directly under a type-1024
		// view.
		boolean siblingCheck = layout.getZOrder() > 0;
		
		if (siblingCheck)
			while (item.getParent().getType() != 1024)
				item = item.getParent();
		
		// Returns true if lastLine comes first among the children and false if the item does.
		for (DocumentPart row = getFirstChild(); row != null; row = row.getNextSibling()) {
			if (row == lastLine)
				return true;
			else if (row == item)
				return false;
		}
		
		// Reached only if neither lastLine nor the item is a direct child.
		throw new IllegalStateException();
	}
	
	boolean hasLine() {
		return lastLine != null;
	}

	@Override
	void clearCache() {}
	
	@Override
	void handleEvent(Object source, DeferredCall call) throws Exception {
		// Events are ignored while the edge is detached.
		if (!hasParent())
			return;
		
		// Kind 4 carries one element and kind 5 a list of them. Each is unwrapped to its node, and
		// the nearest type-1024 view holding it re-checks the row's section flags.
		switch (call.getKind()) {
		case 4:
			processItem(LayoutElement2.unwrap((LayoutElement2)call.getArguments()[0]), findTableRow().getSectionFlags(), 1024);
			break;
		
		case 5:
			processList((ArrayList)call.getArguments()[0], findTableRow().getSectionFlags());
			break;
		}
	}
	
	/** How this edge is laid out; not auto-fit until the layout sets it. */
	EdgeFormatting getFormatting() {
		return formatting;
	}

	void setFormatting(EdgeFormatting formatting) {
		this.formatting = formatting;
	}
	
	/** Checks the view of the given types that holds the node (this edge for 1024) with the flags. */
	private void processItem(DocumentPart node, int flags, int types) throws Exception {
		LayoutView view = null == node ? null : node.findAncestor(types);
		if (view != null)
			view.checkFlags(flags);
	}

	/** processItem for each floating object of the list, on the node it stands on. */
	private void processList(ArrayList items, int flags) throws Exception {
		for (Object item : items)
			processItem(LayoutElement2.unwrap((LayoutElement2)item), flags, 1024);
	}

	/**
	 * Wrapping depends only on the wrap layout's type.
	 */
	boolean isWrapping() {
		return getWrapLayout().isWrappingType();
	}
	
	private WrapLayout2 getWrapLayout() {
		// Any context other than a WrapLayout2 fails this cast with a ClassCastException.
		return (WrapLayout2)getContext();
	}
	
	private SectionLayout getBlock() {
		return getWrapLayout().getParentBlock();
	}
}
