/*
 * Keeps layout offsets in step after a node changes. updateField clears the node's flag and, for a
 * node that has a parent and is not disposed, updates three things in order: the field-scope
 * paragraph found in the node, then a layer selected from its first child, then (for type 2
 * frames) a trailing node that takes the frame's end offset. The first two copy a parent offset
 * onto a target and mark its owner dirty. findFirstLayout is shared by the field-scope search and
 * the frame fix, and the sibling helpers walk across layout owners, not the direct child list.
 */
package com.zaldavan.style;

/**
 * Represents utility operations for maintaining field values.
 */
class FieldUpdater {
    /**
     * Updates the specified layout node and the layouts related to it.
     * 
     * @param node layout node to update
     * @param touch flag passed on to the target selection
     */
    static void updateField(LayoutNode node, boolean touch) throws Exception {
        // The flag is cleared before any check, so a detached or disposed node still ends with it
        // false; fixField can set it again on the same frame.
        node.setFlagged(false);
        if (node.hasParent() && !node.isDisposed()) {
            updateFieldSet(node);
            
            updateLinkedField(node, touch);
            // Only type 2 nodes are cast to FrameItem, because fixField needs frame members.
            if (node.getType() == 2)
                fixField((FrameItem)node);
        }
    }
        
    private static void updateLinkedField(LayoutNode node, boolean predicate) throws Exception {
        // Context type 5 is skipped only when document settings are disabled, while context type 3
        // is always skipped.
        if (node.getContext().getType() == 5 && !node.getDocument().getSettings().isEnabled())
            return;
        
        if (node.getContext().getType() == 3)
            return;
        
        // Only a first child of type 32 is handled; any other first child leaves the node
        // untouched.
        DocumentLayer layout = node.getFirstChild().getType() == 32 ? (DocumentLayer)node.getFirstChild() : null;
        if (layout == null)
            return;
        
        if (!layout.getNode().getFormat().isUpdatable())
            return;
        
        if (layout.isUpdatePending())
            return;
        
        if (FieldTypes.isExcluded(layout.getField().getFieldType()))
            return;

        // The target can be the original layer, its next layer, or null.
        DocumentLayer target = selectTarget(layout, predicate);
        if (target == null)
            return;

        FrameItem frame = (FrameItem)target.findAncestor(2);
        // With context type 2, a target whose enclosing frame has a sibling on either side is
        // skipped, so only a frame standing alone is updated.
        if (node.getContext().getType() == 2 &&
            (frame.getPreviousSibling() != null || frame.getNextSibling() != null))
            return;
        
        target.setOffset(target.getParent().getOffset());
        target.getOwner().setDirty(true);
    }
    
    private static void fixField(FrameItem layout) throws Exception {
        if (layout.isDisposed() || layout.isUpdatePending())
            return;
        
        ViewNode target = findFirstLayout(layout);
        if (target == null)
            return;
        
        // flag records whether the first layout is a non-pending floating layout (type 8); a
        // non-pending paragraph (type 32) ends the fix at once.
        boolean flag = target.getType() == 8 && !target.isUpdatePending();
        if (target.getType() == 32 && !target.isUpdatePending())
            return;
        
        ViewNode result = target;
        // Walks forward over blank nodes while each has a previous sibling that cannot join, or
        // flag is set; walking out of this frame leaves result null.
        while (result != null && result.isBlank()) {
            ViewNode sibling = previousSibling(result);
            if (sibling == null || sibling.canJoin(null) && !flag)
                break;
            
            result = nextSibling(result);
            if (result != null && result.getParent() != layout)
                result = null;
        }
        
        // With no usable node, a non-empty frame falls back to its last child; a final node is
        // discarded.
        if (result == null) {
            if (!layout.isEmpty())
                result = (ViewNode) layout.getLastChild();
        }
        else if (result.isFinal())
            result = null;
        else {
            ViewNode sibling = previousSibling(target);
                        
            // For three floating layouts where result is not at a row start and lies in another
            // row than target's previous sibling, with settings disabled, result becomes null if a
            // blocking sibling exists, otherwise its previous sibling.
            if (result.getType() == 8 &&
                sibling.getType() == 8 &&
                target.getType() == 8 &&
                !result.getLayoutOwner().isRowStart() && result.getLayoutOwner().getRow() != sibling.getLayoutOwner().getRow() &&
                !result.getDocument().getSettings().isEnabled())
                if (hasBlockingSibling((FloatingLayout)result))
                    result = null;
                else
                    result = (ViewNode)result.getPreviousSibling();
            else {
                // Otherwise the previous sibling is kept only when flag was already set or
                // isMismatch holds; flag ends up equal to that test.
                result = (ViewNode)result.getPreviousSibling();
                if (flag || isMismatch(result, sibling)) {
                    flag = true;
                }
                else {
                    flag = false;
                }
                if (!flag)
                    result = null;
            }
        }
        
        if (result != null) {
            // The chosen node takes the frame's end offset, and the frame's flag is set again.
            result.setOffset(layout.getEndOffset());
            layout.setFlagged(true);
        }
    }
    
	private static boolean isMismatch(ViewNode area, ViewNode sibling) throws Exception {
		// A paragraph area or a floating sibling counts as a mismatch at once; otherwise the
		// floating area mismatches when its row block differs from its anchor node's row, or the
		// owning table's parent block is not final.
		if (area.getType() == 32 || sibling.getType() == 8) {
            return true;
        }
		else {
            FloatingLayout frame = (FloatingLayout)area;
            TableBlock block = frame.getParentRow().getBlock();
			
	        return block != frame.getParentView().getAnchor().getNode().getRow() || !block.getOwnerTable().getParentBlock().isFinal();
        }
	}

	private static boolean hasBlockingSibling(FloatingLayout drawing) throws Exception {
        FrameItem frame = (FrameItem)drawing.getParentView();
        // Scans following non-blank siblings inside the same frame: a paragraph, or a floating
        // sibling that starts a row in another block, returns false; running past the frame
        // returns true.
        for (ViewNode sibling = nextSibling(drawing); sibling != null && sibling.getParent() == frame; sibling = nextSibling(sibling))
            if (!sibling.isBlank()) 
                switch (sibling.getType()) {
                case 8:
                    if (sibling.getLayoutOwner().getRow() != drawing.getParentRow().getBlock() && sibling.getLayoutOwner().isRowStart())
                        return false;
                    break;
                
                case 32:
                    return false;

                default:
                    // Ignore type of the sibling.
                    break;
                }

        return true;
	}
    
    private static void updateFieldSet(LayoutView parent) throws Exception {
        // Flow containers and context type 5 are never updated here.
        if (parent instanceof FlowContainer)
            return;

        if (parent.getContext().getType() == 5)
            return;
        
        DocumentLayer target = findFieldSource(parent);
        if (target == null)
            return;
            
        target.setOffset(target.getParent().getOffset());
        target.getOwner().setDirty(true);
    }
    
    /**
     * Returns next sibling of the specified layout node.
     */
    private static ViewNode nextSibling(ViewNode node) {
        // If the owner has no next, a floating node continues from the next block of its parent
        // row. A table block (type 4) yields the left node of its first row, floating and
        // paragraph owners yield their left node, and any other type throws.
        LayoutOwner holder = node.getLayoutOwner().getNext();
        if (holder == null && node.getType() == 8)
            holder = ((FloatingLayout)node).getParentRow().getBlock().getNext();
        
        if (holder == null)
            return null;
        
        switch (holder.getType()) {
        case 4:
            return (ViewNode)((TableBlock)holder).getFirstRow().getLeft();
            
        case 8:
        case 32:
            return (ViewNode)holder.getLeft();
            
        default:
            throw new IllegalStateException("Unexpected layout type.");
        }
    }
    
    /**
     * Returns previous sibling of the specified layout node.
     */
    private static ViewNode previousSibling(ViewNode node) {
        LayoutOwner owner = node.getLayoutOwner().getPrevious();
		// Unlike nextSibling there is no block fallback; it returns the right node of the previous
		// owner.
		return owner == null ? null : (ViewNode)owner.getRight();
    }
    
    /**
     * Returns closest parent layout treated as a field scope.
     */
    private static DocumentLayer findFieldSource(LayoutView layout) throws Exception {
        // Returns null unless the first layout is a non-pending paragraph whose owner field is not
        // excluded, whose node format is a field scope and which is not the layout's own anchor
        // node; the result is that node's layer.
        if (layout.isDisposed() || layout.isUpdatePending())
            return null;
        
        DocumentPart child = findFirstLayout(layout);
        if (child == null || child.getType() != 32)
            return null;
        
        DocumentLayer paragraph = (DocumentLayer)child;
        if (FieldTypes.isExcluded(paragraph.getOwnerField().getFieldType()))
            return null;
        
        DocumentNode paragraphNode = paragraph.getNode();
        if (!paragraphNode.getFormat().isFieldScope())
            return null;
        
        if (layout.getAnchor().getNode() == paragraphNode)
            return null;

        if (paragraph.isUpdatePending())
            return null;
        
        return paragraphNode.getLayer();
    }
    
    private static ViewNode findFirstLayout(LayoutView layout) throws Exception {
        DocumentPart layer = layout.getFirstChild();
        // A collapsed paragraph resumes the scan after its node's layer rather than after itself,
        // which can skip several children.
        while (layer != null && layer.getParent() == layout) {
            switch (layer.getType()) {
            case 8:
                FloatingLayout floating = (FloatingLayout)layer;
                if (!floating.isInline())
                    return floating;
                break;

            case 32:
                DocumentLayer paragraph = (DocumentLayer)layer;
                if (!paragraph.getNode().isCollapsed())
                    return paragraph;
                layer = paragraph.getNode().getLayer().getNextSibling();
                continue;
                
            default:
                break;
            }
            
            layer = layer.getNextSibling();
        }
        
        return null;
    }
    
    /**
     * Selects synthesized target layout for the original layer.
     * 
     * @param original layer to select target for
     * @param pred flag passed on to the layout resolver
     * @return selected layer or null
     */
    private static DocumentLayer selectTarget(DocumentLayer original, boolean pred) throws Exception {
        LayoutView table = original.getParent();
        // When the parent is not pending, the original is kept only if it has text or a break.
        if (!Checker.canSplit(original, pred))
            return null;
        
        if (!original.getParent().isUpdatePending()) {
            return isVisible(original) ? original : null;
        }
        
        // A next layer in the same parent is preferred when visible and not blocked; with pred
        // set, a next layer with a break cancels the whole selection.
        DocumentLayer report = original.getNextLayer();
        if (report == null) {
            return original;
        }
        else if (report.getParent() != table) {
            return original;
        }
        else if (report.hasBreak() && pred) {
            return null;
        }
        else if (isVisible(report) && !isBlocked(report))
            return report;
        else
            return original;
    }
    
    private static boolean isBlocked(DocumentLayer report) {
        // Only an unlocked frame (type 2) can block: when its parent row is not disposed and its
        // row position equals the previous one, so positions {0, 120, 120} with rowIndex 2 give
        // 120 == 120 and block.
        if (report.getParent().getType() == 2 && !((FrameItem)report.getParent()).isLocked()) {
            FrameItem frame = (FrameItem)report.getParent();
            
            int rowIndex = frame.getRowIndex();
            int[] rows = frame.getTableLayout().getGrid().getRowPositions();
            return !frame.getParentRow().isDisposed() && rows[rowIndex - 1] == rows[rowIndex];
        }

        return false;
    }
    
    private static boolean isVisible(DocumentLayer layer) throws Exception {
        // A null layer is never visible.
        return null != layer && (layer.hasText() || layer.hasBreak());
    }
}
