/*
 * Static helpers that mark parts of the layout tree for refresh. Each method checks the type code,
 * flag bits or state of the node it is given, then calls checkFlags, mostly with 3 and sometimes
 * with 5 or the caller's flags, or calls layoutIfNeeded on a related node: a sibling, group
 * member, layer, previous or next section, or an outer node. The methods share no state, and none
 * depends on another having run first.
 */
package com.zaldavan.style;

class DirtyMarker {

	static void refreshNodeFlags(int flags, DocumentPart target)
			throws Exception {
		// The type code must be 1024 before target is cast to LineLayout, so any other type
		// returns here.
		if ((target == null) || (target.getType() != 1024)) {
			return;
		}
		LineLayout sb = (LineLayout) target;
		// Only bit 0x2 goes further; for example flags 5 (0x1 | 0x4) returns here.
		if ((flags & 0x2) == 0) {
			return;
		}
		SectionBreak ll = sb.findTableRow();
		if (null != ll) {
			// The caller's flags are passed through unchanged, not replaced by a fixed value.
			ll.checkFlags(flags);
		}
	}

	static void markDirty(GridNode gn) throws Exception {
		gn.checkFlags(5);
	}

	static void markParentChain(FrameItem r) throws Exception {
		FrameItem item = r;
		// The walk starts at r and goes forward while each item still names r as its group head,
		// so it stops at the first item of another group or at the end of the chain.
		while ((item != null) && (item.getGroupHead() == r)) {
			item.checkFlags(5);
			item = item.getNext();
		}
	}

	static void markSiblings(DocumentPart p) throws Exception {
		// The walk stops at the first part that is not dirty, so only the leading run of dirty
		// siblings gets checkFlags(3).
		while ((p != null) && (p.isDirty())) {
			p.checkFlags(3);
			p = p.getNextSibling();
		}
	}

	static void flushDirty(int flags, DocumentPart current) throws Exception {
		if ((current == null) || (current.getType() != 2))
			return;
		// Either bit 0x1 or bit 0x4 lets it go on; flags 2 on its own returns.
		if (((flags & 0x1) == 0) && ((flags & 0x4) == 0))
			return;
		FrameItem fi = (FrameItem) current;
		if ((fi.isFlagged()) && (!fi.isFloating()) && (!fi.isUnlaid())
				&& (fi.nextSibling != null) && (fi.getLayoutNode().isFlagged())) {
			fi.nextSibling.checkFlags(3);
		}
	}

	static void refreshCurrent(SectionLayout layout) throws Exception {
		if (null != layout.getPrevLayout()) {
			// The previous layout is reset before its previous section is flagged.
			layout.getPrevLayout().reset();
			if (null != layout.getPrevLayout().getPrevSection())
				layout.getPrevLayout().getPrevSection().checkFlags(3);
		}
	}

	static void markIfDirty(FrameItem fi) throws Exception {
		if ((fi == null) || (!fi.getLayoutNode().isAutoSized()))
			return;
		fi.checkFlags(3);
	}

	static void refreshTable(LayoutOwner n) throws Exception {
		if ((n == null) || (n.getType() != 32))
			return;
		DocumentNode dn = (DocumentNode) n;
		if ((dn.getLeading() != null)
				&& (dn.getLeading().getLayoutType() == 16)
				&& (dn.getTrailing() != null)
				&& (dn.getTrailing().getLayoutType() == 4)
				&& (dn.getContainer() != null)
				&& (dn.getContainer().isTableContainer())
				&& ((dn.getContainer() instanceof DocumentNode))) {
			DocumentNode parent = (DocumentNode) dn.getContainer();
			// The parent must hold exactly one child, with first equal to last.
			if ((parent.isEmptyList()) || (parent.getFirst() != parent.getLast()))
				return;
			DocumentLayer layer = parent.getLayer();
			if ((layer != null) && (layer.getContent() != null)
					&& (!layer.isCollapsed())
					&& (layer.getStartItem() == layer.getEndItem())
					&& (layer.getStartItem().getTypeCode() == 21577))
				layer.checkFlags(3);
		}
	}

	static void markRow(LayoutOwner n) throws Exception {
		for (DocumentLayer layer = ((DocumentNode) n).getLayer(); null != layer; layer = layer
				.getNextLayer())
			layer.checkFlags(3);
	}

	static void refreshNode(LayoutElement e) throws Exception {
		if (e.computeWidth() == 5121)
			return;
		// The paginated and first-child checks walk three parent levels up, and the outer node is
		// reached four levels up.
		if ((null != e.getParent()) && (e.getDocLayer().isPaginated()) && (e.getParent().getParent().getParent().isFirstChild()) && (e.getParent().getParent().getParent().getParent().getOuterNode() != null))
			e.getParent().getParent().getParent().getParent().getOuterNode().layoutIfNeeded();
	}

	static void flushMedia(LayoutElement e) throws Exception {
		if (((10754 == e.getTypeCode()) || (FieldTypes.isParagraphMark(e.getTypeCode())))
				&& (null != e.getParent())
				&& (null != e.getParent().nextSibling))
			e.getParent().nextSibling.checkFlags(3);
	}

	static void flushChild(LayoutElement e) throws Exception {
		if ((null != e.getParent()) && (null != e.getParent().nextSibling)
				&& (e.getParent().nextSibling.isDirty())
				&& (!e.getParent().isFloating()))
			e.getParent().nextSibling.checkFlags(3);
	}

	static void flushIfMatch(SectionLayout prev, PageSetup setup)
			throws Exception {
		if (null != setup)
			if (null != prev.getPageSetup()) {
				SectionLayout next = prev.getNextLayout();
				if ((null != next) && (null != next.getLastFrame())
						&& (SectionLayout.hasCompatibleSetup(next.getPageSetup(), setup)))
					next.getLastFrame().layoutIfNeeded();
			}
	}

	static void markIfChanged(FrameItem subject, FrameItem predecessor,
			int oldLength) throws Exception {
		// Because && binds tighter than ||, a true getZOrder() alone flags the predecessor, even
		// when the length is unchanged.
		if ((subject.getLength() != oldLength)
				&& (predecessor.getParent() == subject.getParent())
				|| (predecessor.getLayout().getZOrder()))
			predecessor.checkFlags(3);
	}

	static void markLinked(FloatingLayout fl) throws Exception {
		if (!fl.getContent().isTableContainer())
			return;
		DocumentPart target = TreeNavigator.resolveTarget(fl, fl.getParent());
		if ((target != null) && (target.isDirty()))
			target.checkFlags(3);
		if ((target instanceof DocumentLayer)) {
			DocumentLayer i = (DocumentLayer) target;
			if (i.isDirty())
				i.checkFlags(3);
		}
	}
}
