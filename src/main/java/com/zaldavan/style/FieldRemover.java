package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Removes all nodes within a range from the tree.
 */
class FieldRemover extends NodeWalker {
    /**
     * Gathered on entry and at leaves. All of these are removed before any cell is joined.
     */
    private ArrayList nodesToRemove;
    private int joinMode;
    /**
     * Gathered on exit. releaseNodes never touches these; only the join mode decides what happens
     * to them.
     */
    private ArrayList cells;

    /**
     * Creates a new instance for deleting the nodes in a range.
     */
    FieldRemover(ListItemSource range, int joinMode) {
        super(range);
        // Table column bookmark range removal not supported.
        if (range.hasBookmark())
            throw new IllegalArgumentException(
                    "Table column bookmark range removal is not supported.\r\nParameter name: range");
        this.nodesToRemove = new ArrayList();
        this.cells = new ArrayList();
        this.joinMode = joinMode;
    }

    /**
     * Removes siblings from start up to, but not including, end. A null end removes start and
     * every sibling after it. A non-null end must be a later sibling of start.
     */
    static void deleteNodes(BookmarkElement start, BookmarkElement end) {
        if (end != null && end.getParent() != start.getParent()) {
            throw new IllegalArgumentException("Start and end nodes must have the same parent.");
        }
        BookmarkElement next;

        for (BookmarkElement node = start; node != end; node = next) {
            // The next sibling is read before the node is removed, so the walk never follows links
            // of a removed node.
            next = node.getNextSibling();
            node.remove();
        }
    }

    /**
     * Removes all nodes from start to end, including both nodes.
     */
    static void deleteRange(BookmarkElement start, BookmarkElement end) throws Exception {
        // Both boundary nodes are included, and cells are joined upward (mode 1).
        deleteRange(start, true, end, true);
    }

    /**
     * Removes all nodes from start to end, optionally including nodes at
     * boundary levels.
     */
    static void deleteRange(BookmarkElement start, boolean left, BookmarkElement end, boolean right)
            throws Exception {
        // Defaults the join mode to 1, which joins leftover cells with the cell above.
        deleteRange(start, left, end, right, 1);
    }

    /**
     * Removes all nodes from start to end, optionally including nodes at
     * boundary levels.
     */
    static void deleteRange(BookmarkElement start, boolean left, BookmarkElement end, boolean right,
            int joinMode) throws Exception {
        deleteRange(new ListItemSource(start, left, end, right), joinMode);
    }

    /**
     * Deletes all nodes in the specified range.
     */
    static void deleteRange(ListItemSource range, int joinMode) throws Exception {
        FieldRemover remover = new FieldRemover(range, joinMode);
        remover.run();
    }

    /**
     * Deletes all nodes in the range.
     */
    void run() throws Exception {
        // Gather all nodes in the range.
        walk();
        // Remove all gathered nodes, except for the cells.
        releaseNodes();
        // Delete and join cell appropriately.
        applyJoinMode(joinMode);
    }

    /**
     * Removes only the nodes gathered on entry and at leaves. Cells gathered on exit stay attached
     * so applyJoinMode can still join them.
     */
    private void releaseNodes() {
        for (Iterator nodes = nodesToRemove.iterator(); nodes.hasNext();) {
            ((BookmarkElement) nodes.next()).remove();
        }
    }

    /**
     * Delete and join cells appropriately.
     */
    void applyJoinMode(int joinMode) {
        // When called from run, an invalid mode throws only after the gathered nodes are already
        // removed.
        switch (joinMode) {
        case 0: // Leave cells alone.
            break;
        case 1: // Join cells on top.
            joinCellsUp();
            break;
        case 2: // Join cells on bottom.
            joinCellsDown();
            break;
        default:
            throw new IllegalArgumentException("Parameter name: joinMode");
        }
    }

    /**
     * Join cells with the cell on top.
     */
    private void joinCellsUp() {
        // Each gathered cell that is still attached is merged into its preceding sibling when that
        // sibling is composite. Otherwise the cell's content goes into the sibling's parent, after
        // the sibling. The cell itself is then removed. Every attached cell is assumed to have a
        // previous sibling.
        BookmarkSource cell;
        BookmarkSource upperCell;
        BookmarkElement reference;
        for (Iterator cells = this.cells.iterator(); cells.hasNext();) {
            cell = (BookmarkSource) cells.next();
            // Select upper cell.
            if (cell.getParent() == null)
                continue;
            if (cell.getPrevSibling().isComposite()) {
                upperCell = (BookmarkSource) cell.getPrevSibling();
                // Insert after the last child of the upper cell.
                reference = upperCell.getLastChild();
            } else {
                upperCell = cell.getPrevSibling().getParent();
                // Insert after the previous sibling.
                reference = cell.getPrevSibling();
            }
            // Cells of node type 2 are handled as ElementWrapper. Their content is appended after
            // the upper holder's last child, and the reference node is not used.
            if (cell.getNodeType() == 2) {
                RangeHolder content = ((ElementWrapper) cell).getBody();
                RangeHolder upperContent = ((ElementWrapper) upperCell).getBody();
                upperContent.insertRange(content.getFirstChild(), null, upperContent.getLastChild());
            } else {
                upperCell.insertRange(cell.getFirstChild(), null, reference);
            }
            cell.remove();
        }
    }

    /**
     * Join cells with the cell on bottom.
     */
    private void joinCellsDown() {
        // The surviving node is the later one. The preceding neighbour's content is joined into
        // the cell, then the neighbour is removed. Cells with no previous sibling are skipped.
        BookmarkSource cell;
        BookmarkSource bottomCell;
        for (Iterator cells = this.cells.iterator(); cells.hasNext();) {
            cell = (BookmarkSource) cells.next();
            // Select bottom cell.
            if (cell.getParent() == null || cell.getPrevSibling() == null)
                continue;
            if (cell.getPrevSibling().isComposite()) {
                bottomCell = (BookmarkSource) cell.getPrevSibling();
            } else {
                bottomCell = cell.getPrevSibling().getParent();
            }
            if (cell.getNodeType() == 2) {
                ElementWrapper bottom = (ElementWrapper) bottomCell;
                ElementWrapper next = (ElementWrapper) cell;
                RangeHolder content = bottom.getBody();
                RangeHolder nextContent = next.getBody();
                nextContent.removeRange(content.getFirstChild(), null, nextContent.getFirstChild());
                // Properties are taken from the bottom cell before it is removed below, because
                // they are lost once it is removed.
                transferCellProperties(bottom, next);
            } else {
                cell.removeRange(bottomCell.getFirstChild(), null, cell.getFirstChild());
            }
            bottomCell.remove();
        }
    }

    /**
     * A source property wins only where the target has none or has a default one; explicit target
     * values are kept. The default entry is removed first, so a key is never held twice.
     */
    private static void transferCellProperties(ElementWrapper source, ElementWrapper target) {
        for (CellRange range : source.getHeadersFooters().getBorders()) {
            CellRange targetRange = target.getHeadersFooters().findByStyle(range.getBorderStyle());
            if (targetRange == null || targetRange.hasContent()) {
                // Replace the target's property with the source's.
                if (targetRange != null)
                    targetRange.remove();
                target.getHeadersFooters().add(range);
            }
        }
    }

    @Override
    protected void onEnter() {
        ListUtils.addAllList(nodesToRemove, current());
    }

    @Override
    protected void onExit() {
        // Cells are collected on exit, after everything inside them has been gathered on entry or
        // as leaves.
        ListUtils.addAllList(cells, current());
    }

    @Override
    protected void onLeaf() {
        ListUtils.addAllList(nodesToRemove, current());
    }

}
