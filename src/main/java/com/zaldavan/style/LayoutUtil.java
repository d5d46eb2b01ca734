package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

/**
 * Layout helpers for grid nodes: children, neighbours and partial sections.
 */
class LayoutUtil {
    
    /**
     * Lays out a complete grid node.
     * 
     * @param gm specifies the node to lay out.
     * @param offsetGiven passed negated to applyLayout.
     */
    static void layoutNode(GridNode gm, boolean offsetGiven) throws Exception {
        // Applies the layout first, then the children. A node that is still incomplete is
        // traversed with limit 1073741823 (2^30 - 1), which effectively means no height cap,
        // before it is marked done.
        gm.applyLayout(!offsetGiven);
        
        layoutChildren(gm);
        
        if (!gm.isComplete()) {
            TraversalState cb = new TraversalState();
            cb.run(gm, 1073741823, true, false);
        }
        gm.setLayoutDone(true);
    }

    /**
     * Lays out the children of a node, then its neighbour for directions other than 0 and 1.
     * 
     * @param gm specifies the node.
     */
    static void layoutChildren(GridNode gm) throws Exception {
        gm.beginLayout();
        // The loop only ends when no first sibling remains, so each branch must remove a sibling
        // or the loop never stops.
        for (; null != gm.getFirstSibling(); ) {
            if (gm.getFirstSibling().isComplete()) { 
                gm.previousSibling.getParent().ensureMeasured(gm.previousSibling, true);
                gm.previousSibling.detach();
            }
            else {
                if (false == gm.isComplete()) {
                    if (gm.getContent().getType() == 8) {
                        // Content of type 8 is released only for an incomplete node, before all
                        // its children are dropped.
                        Cleaner.release((FloatingLayout)gm.getContent());
                    }
                }
                gm.removeAll();
            }
        }

        // Directions 0 and 1 have no neighbour pass. For other directions the neighbour is flagged
        // while it is laid out, and the flag is cleared afterwards.
        if ((gm.getView().getDirection() != 0) && (gm.getView().getDirection() != 1)) {

            GridNode gmPeer = LayoutUtil.findNeighbor(gm, /*fAttach*/false);
            if (null != gmPeer) {
                gmPeer.getItem().setFlag(true);

                layoutChildren(gmPeer);

                // A full layout runs only when both nodes share the same grandparent.
                if (gmPeer.getParent().getParent() == gm.getParent().getParent()) {
                    layoutNode(gmPeer, /*offsetGiven*/false);
                }
                gmPeer.getItem().setFlag(false);
            }
        }
    }

    /**
     * Measures a node and, if it exceeds the available height, splits it.
     * 
     * @param gm specifies the node.
     * @param heightUsed available height
     * @param margins added to the bottom of each child
     */
    static void layoutSection(GridNode gm, int heightUsed, int margins) throws Exception {
        // The measuring flag stays set during the trial layout and is cleared at the end, even
        // when no split occurs. An exception skips that reset.
        gm.setMeasuring(true);
        gm.setOffset(0);

        // lay out complete node
        GridNode gmChild = new GridNode();
        gm.getView().layoutChild(gm, /*gmBefore*/null, gmChild, /*fMax*/true);
        if (!gm.isComplete() && !gm.isHidden()) {

            // A split happens only when the measured offset exceeds the available height.
            if (heightUsed < GridMath.computeOffset(gm)) {
                layoutSectionFrom(gm, heightUsed, margins, gmChild);
            }
        }
        // clean up
        gm.setMeasuring(false);
    }

    private static void layoutSectionFrom(GridNode gm, int available, int margins, GridNode gmChild) throws Exception {
        // find split
        DocumentPart spChild = gm.getFirstChild();
        boolean hasSpanAware = gm.getView().getRootLayout().isSpanAware();
        int exceed = 0;
        // The result is reset to 0 first, so it stays 0 when nothing exceeds the space.
        gm.resultFor(0);
        while (null != spChild) {
            if (spChild.getType() == 8 && ((FloatingLayout)spChild).getCondition() != null) {
                Condition cond = ((FloatingLayout)spChild).getCondition();
                exceed = 0;
                // A condition that is higher than the space is split inside itself, which ends the
                // search.
                if (cond.getSettings().getLevel() > available) {
                    spChild = findSplitInCondition(cond, available);
                    break;
                }
                spChild = cond.getBody().getNextSibling();
            }
            else {
                int adjust = 0;
                if (hasSpanAware && (spChild.getType() == 32)) {
                    Span cs = (Span) spChild;
                    // On span-aware roots, a type-32 span is tested with its height reduced by
                    // next minus wrap height. For example, bottom 100 plus margins 10 with an
                    // adjust of 15 gives 95, which fits an available height of 100.
                    adjust = cs.getNextHeight() - cs.getWrapHeight();
                }
                int used = spChild.getBottom() + margins;
                if ((used - adjust) <= available) {
                    // This can be negative. Only a positive value from the last fitting child is
                    // recorded.
                    exceed = used - available;
                    spChild = spChild.getNextSibling();
                }
                else {
                    spChild = findSplit(spChild, available);
                    break;
                }
            }
        }
        if (exceed > 0) {
            gm.resultFor(exceed);
        }
        // A split at the first child would leave nothing before it, so no section is attached.
        if (spChild != null && !spChild.isFirstChild()) {
            gm.attachSection(spChild, gmChild);
        }
        finishSection(available, gm, gmChild);
    }

    private static void finishSection(int heightUsed, GridNode gm, GridNode gmChild) throws Exception {
        BorderStyle bm = gm.getOrCreateBorders(false);
        if (bm != null && bm.isActive()) {
            TraversalState cb = new TraversalState();
            cb.run(gm, heightUsed, /*fMin*/true, false);
        }

        SectionBreak branch = gm.findTableRow();
        ItemList2 tops = branch.getOrCreateTops(false);
        if (tops != null) {
            tops.apply(gmChild);
        }
    }

    private static DocumentPart findSplit(DocumentPart spChild, int available) throws Exception {
        FloatingLayout ob = (spChild instanceof FloatingLayout) ? (FloatingLayout)spChild : null;
        // The split goes inside the box only if its owner has a fixed width, or if the box's right
        // edge fits within the space minus its depth.
        if ((null != ob) && ((!ob.getOwner().getWidth().isAutoOrUnset()) || 
                             (ob.getRightEdge() <= (available - ob.getDepth()))))
        {
            DocumentPart spChildSplit;
            if ((ob.getBottomEdge() <= (available - ob.getDepth())) || spChild.isFirstChild()) {
                spChildSplit = spChild;
                int cut = Cleaner.computeFit(ob, available - ob.getDepth());
                // A positive cut means part of the box fits, so the split moves to the box's next
                // node.
                if (0 < cut) {
                    spChildSplit = ob.getNextNode();
                }
                else if (ob.isFirstChild()) {
                    spChildSplit = spChild.getNextSibling();
                }
            }
            else {
                spChildSplit = spChild;
            }
            return spChildSplit;
        }
        // Never splits before a first child; the split moves to its next sibling instead.
        return spChild.isFirstChild() ? spChild.getNextSibling() : spChild; 
    }
    
    private static DocumentPart findSplitInCondition(Condition cond, int available) throws Exception {
        boolean attachedHidden = (cond.getAnchor().getKind() == 2) && (cond.getAnchor().getOffset() < 0);
        DocumentPart spChildSplit;
        int cy = available - cond.getSettings().getMargin();
        // Hidden anchored conditions (kind 2 with a negative offset), inactive conditions and
        // conditions that do not fit are not split. The split moves before them, or past them when
        // they start the list.
        if (attachedHidden || !cond.isActive() || !cond.fits(cy)) {
            spChildSplit = cond.getFirst().isFirstChild() ? cond.getBody().getNextSibling() : cond.getFirst();
        }
        else {
            cond.advance();
            spChildSplit = cond.getBody().getNextSibling();
        }
        return spChildSplit;
    }

    /**
     * Finds the neighbour of a node in the owner list of its view.
     *
     * @param node GridNode
     * @param fAttach whether missing neighbours are built
     * @return the neighbour, or null
     * @throws java.lang.Exception 
     */
    static GridNode findNeighbor(GridNode node, boolean fAttach) throws Exception {
        GridNode[] pPrevious = null;
        GridNode[] pPeer = null;
        // Only the first path's last entry is returned; the peer result is not used here.
        collectNeighbors(node, fAttach, pPrevious = new GridNode[] {null}, pPeer = new GridNode[] {null});
        GridNode pResult = pPrevious[0];
        GridNode sibling = pPeer[0];
        return pResult;
    }

    /**
     * The cell of the given row frame that stands at the grid column where block starts, e.g. the
     * continuation of a vertically merged cell in a later row; null past the row's last cell.
     */
    static LayoutBlock findBlockFor(LayoutBlock block, FrameNode3 frame) {
        return frame.findFrameAt(block.computeOffset());
    }

    /** Find first list entry owned by the given view. */
    static GridNodeList findBranch(GridNodeList start, GridView pGV) {
        GridNodeList list = start;
        while (null != list) {
            if (list.getOwner() == pGV.getRootLayout()) {
                break;
            }
            list = list.getNext();
        }
        return list;
    }
            
    /** Compares both neighbour paths and returns the last entries of each. */
    static void collectNeighbors(GridNode node, boolean fAttach, GridNode[] pPrevious, GridNode[] pPeer) throws Exception {
        ArrayList[] ahList=null, pahList=null;
        collectPaths(node, ahList =new ArrayList[] { null }, pahList =new ArrayList[] { null });
        ArrayList ah = ahList[0];
        ArrayList pah = pahList[0];
        // When the paths differ in length, the peer is taken from the longer path. Missing entries
        // are built only when fAttach is set, and the last one built is returned.
        if (ah.size() == pah.size()) {
            pPrevious[0] = (GridNode) ah.get(ah.size()-1);
            pPeer[0] = (GridNode) pah.get(pah.size()-1);
        }
        else {
            pPeer[0] = (GridNode) pah.get(pah.size()-1);
            pPrevious[0] = null;
            if (fAttach == false) {
                return;
            }
            // build the entries missing from the first path
            for (int n = ah.size(); n < pah.size(); ++n) {
                GridNode gm = (GridNode) pah.get(n);
                pPrevious[0] = buildNeighbor(gm);
            }
        }
    }

    /** Walks the sibling path and the candidate path from the first item of the owner list up to the given node. */
    private static void collectPaths(GridNode node, ArrayList[] ahList, ArrayList[] pahList) {
        ahList [0] = new ArrayList<>();
        pahList [0] = new ArrayList<>();
        GridNode gm = node.getView().getOwnerList().getFirstItem();
        GridNode pGMSiblingPrev = gm;
        while (null != gm || null != pGMSiblingPrev) {
            if ((null != gm) && (null != pGMSiblingPrev)) {
                // Nodes whose items differ are reparented to match the candidate path, which keeps
                // both paths aligned.
                if (gm.getItem() != pGMSiblingPrev.getItem()) {
                    gm.setParent(pGMSiblingPrev.getParent()); 
                }
            }

            if (null != gm) {
                ListUtils.addAndGetIndex(ahList[0], gm);
            }
            if (null != pGMSiblingPrev) {
                ListUtils.addAndGetIndex(pahList[0], pGMSiblingPrev);
            }
            
            if ((gm == node) || (pGMSiblingPrev == node)) {
                // reached starting point
                break;
            }
            
            if (null != gm) {
                gm = gm.getFirstSibling();
            }
            if (null != pGMSiblingPrev) {
                // advance while the candidates stay under the same parent
                FloatingLayout ownerOld = pGMSiblingPrev.getItem();
                do {
                    pGMSiblingPrev = nextCandidate(pGMSiblingPrev);
                    if (null == pGMSiblingPrev) {
                        break;
                    }
                    // Candidates are skipped only while they stay under the old item's parent.
                    // Reaching the node returns early, leaving the lists as collected so far.
                    if (ownerOld.getParent() != pGMSiblingPrev.getParent().getParent()) {
                        break;
                    }
                    if (node == pGMSiblingPrev) {
                        // reached starting point
                        return;
                    }
                } while (null != pGMSiblingPrev);
            }
        }
    }
                   
    /** Lays out the last item of the owner list so that a neighbour for the given node exists. */
    private static GridNode buildNeighbor(GridNode node) 
            throws Exception
    {
        GridNodeList list = node.getView().getOwnerList();
        GridNode first = list.getLastItem();
        FloatingLayout owner = first.getItem();
        // The height is the parent's height minus the box depth, capped by the node's maximum
        // span.
        int cy = owner.getParent().getHeight() - owner.getDepth();
        int cyChild = GridMath.computeSpan(first, /*fMax*/true);
        cy = Math.min(cy, cyChild);

        FloatingLayout pBoxBranch = (FloatingLayout) first.getView().findChild(first);
        // The branch box is flagged during the section layout and unflagged before the full
        // layout.
        pBoxBranch.setFlag(true);

        FloatingLayout pOldBranch = node.getItem().getPeer();
        int cyOffset = pOldBranch.getAdjust();
        layoutSection(first, cy, cyOffset);

        GridNode firstNew = first.getFirstSibling();
        // The old peer box is detached from layout and from its list before the new node is laid
        // out.
        pOldBranch.detach();
        
        detachBox(list, pOldBranch);

        pBoxBranch.setFlag(false);
        // When the new node is last, its parent's child is reset to the previous sibling.
        if (firstNew.isLastChild()) {
            firstNew.getParent().setLastChild(firstNew.getPreviousSibling());
        }
        layoutNode(firstNew, /*offsetGiven*/false);

        firstNew.setParent(node.getItem());
        return firstNew;
    }
    
    /** Detaches the node holding the given box. */
    private static void detachBox(GridNodeList list, FloatingLayout pBox) throws Exception {
        // Both walks assume the owner and the box exist; otherwise they reach null and throw.
        while (list.getOwner() != pBox.getOwner()) {
            list = list.getNext();
        }
        GridNode first = list.getFirst();
        while (first.getItem() != pBox) {
            first = first.getFirstSibling();
        }
        Cleaner.detach(first, /*layout*/0, /*fRemove*/true, /*fKeep*/false);
    }
    
    /** Returns the next candidate node, moving on to the next layout where needed.
        @param candidate GridNode
        @return the next candidate, or null
     */
    private static GridNode nextCandidate(GridNode candidate) {
        // Outside the root layout, or at the end of a sibling chain, the next layout's first item
        // is taken. In direction 1, leaving the root layout also jumps to that item.
        if (candidate.getItem().getOwner() == candidate.getView().getRootLayout()) {
            if (null == candidate.getFirstSibling()) {
                return null == candidate.getView().getNextLayout() ? null : candidate.getView().getNextLayout().getFirstItem();
            }
            else if((candidate.getView().getDirection() == 1) && (candidate.getFirstSibling().getItem().getOwner() != candidate.getView().getRootLayout())) {
                return candidate.getView().getNextLayout().getFirstItem();
            }
            return candidate.getFirstSibling();
        }
        return null == candidate.getView().getNextLayout() ? null : candidate.getView().getNextLayout().getFirstItem();
    }
};
