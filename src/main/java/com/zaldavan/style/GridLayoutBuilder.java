/*
 * Collects cell boxes into a grid of LayoutNode3 nodes, then walks that grid and hands each pair
 * of bordering points to a ChartBorderPainter. Along a row, next/previous links join boundary
 * points; child/parent links join a point to the point below it. The cursor fields current,
 * previous, pending and last carry the insertion point from one added box to the next. Positions
 * are x,y pairs packed into a long by PackedPointF, and coordinates within 0.005 of each other
 * count as equal. Each of build and renderTo aligns rows and computes overlaps, runs the backward,
 * forward and child connection passes in that order, and then clears every node field.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.PackedPointF;

class GridLayoutBuilder {
	
	/**
	 * Mode 2 makes normalizeRows align all rows; every connect call receives mode == 0 as its
	 * flag.
	 */
	private int mode;
	private ChartBorderPainter tree;
	/**
	 * First node of the first row; translate, the overlap pass and every connect pass start from
	 * it.
	 */
	private LayoutNode3 head;
	/**
	 * Node at the left edge of the box being placed; after advanceRow, it is the left edge of the
	 * next box.
	 */
	private LayoutNode3 current;
	/**
	 * Node after current on the same row, marking the box's right edge; null when current ends the
	 * row.
	 */
	private LayoutNode3 previous;
	/**
	 * Node on the line below the current row that the next bottom-edge node is linked after; null
	 * at the start of a row.
	 */
	private LayoutNode3 pending;
	/**
	 * Start node of the most recently opened line below, which reset makes the new current.
	 */
	private LayoutNode3 last;
	
	GridLayoutBuilder(int mode) {
		this.mode = mode;
		tree = new ChartBorderPainter();
	}
	
	// --- collect cell boxes into rows of linked nodes
	
	void reset() {
		// Before the first box there is no row to move to.
		if (current == null)
			return;
		// Moves the cursor to the start of the line opened below and drops pending, so
		// ensurePending opens a fresh line under the new row.
		this.current = last;
		this.previous = current.getNext();
		this.pending = null;
	}
	
	// add a cell box to the grid
	void addEntry(Bounds c, LineFormat2 n1, LineFormat2 n2, LineFormat2 n3, LineFormat2 n4) throws Exception {
		// Placing first leaves current, previous and pending describing this box; advanceRow then
		// moves the cursor past its right edge.
		placeBox(c, n1, n2, n3, n4);
		advanceRow(n2, n4);
	}

	// the same box with its edges given left, top, right, bottom
	void configure(Bounds c, LineFormat2 left, LineFormat2 top, LineFormat2 right, LineFormat2 bottom) throws Exception {
		// Reorders the edges into addEntry's left, right, top, bottom order, the order in which
		// inset applies them.
		addEntry(c, left, right, top, bottom);
	}
		
	private void placeBox(Bounds c, LineFormat2 n1, LineFormat2 n2, LineFormat2 n3, LineFormat2 n4) throws Exception {
		// Shrinks the box by each smooth edge's scaled width before its corner and sides become
		// node positions.
		c = inset(c, n1, n2, n3, n4);
		long cellPos = PackedPointF.pack(c.getX(), c.getY());
		// Order matters: make sure a row exists, open a new row if the box lies lower, give the
		// row a right neighbor, then locate the left edge, the right edge and the node below.
		ensureHead(cellPos);
		appendRow(cellPos);
		ensurePrevious(c.getRight(), n3);
		findPosition(c.getX());
		updateRowEnd(c.getRight(), n3);
		ensurePending(c.getHeight(), n1);
	}
	
	private void advanceRow(LineFormat2 n1, LineFormat2 n2) {
		// The node under the right edge is built before the cursor moves, because createNode reads
		// previous and pending.
		LayoutNode3 fwdLeft = createNode(n2, n1);
		// The box's right edge becomes the left edge of the next box on the row, and the new node
		// becomes the pending point below.
		this.current = previous;
		this.previous = current.getNext();
		this.pending = fwdLeft;
	}
	
	// add a text cell with overlap to the top or bottom grid line
	void addRun(Bounds c, LineFormat2 n1, LineFormat2 n2, LineFormat2 n3, LineFormat2 n4, LineFormat2 down, LineFormat2 up, int level) throws Exception {
		placeBox(c, n1, n2, n3, n4);
		// Bottom and top edges are set only here, and connectChildren reads them to link this run
		// to neighbors.
		current.setBottomEdge(down);
		current.setLevel(level);
		pending.setTopEdge(up);
		advanceRow(n2, n4);
	}

	private static Bounds inset(Bounds c, LineFormat2 n1, LineFormat2 n2, LineFormat2 n3, LineFormat2 n4) throws Exception {
		float x = c.getX();
		float y = c.getY();
		float width = c.getWidth();
		float height = c.getHeight();
		// adjust cell box
		if (n1.isSmooth()) {
			x += n1.getScaledWidth();
			width -= n1.getScaledWidth();
		}
		if (n2.isSmooth()) {
			width -= n2.getScaledWidth();
		}
		if (n3.isSmooth()) {
			y += n3.getScaledWidth();
			height -= n3.getScaledWidth();
		}
		if (n4.isSmooth()) {
			height -= n4.getScaledWidth();
		}
		return new Bounds(x, y, width, height);
	}

	// setup head node
	private void ensureHead(long cellPos) {
		// Only the first box of an empty builder creates the head.
		if (current == null) {
			current = new LayoutNode3();
			current.setPosition(cellPos);
			head = current;
		}
	}

	// add to a new row by comparing the y position of the cell
	private void appendRow(long cellPos) {
		// A box more than 0.005 below the current node's y opens a new row whose start node hangs
		// below current; smaller differences keep the box on the current row.
		if (PackedPointF.getY(cellPos) - PackedPointF.getY(current.getPosition()) > 0.005F) {
			last = new LayoutNode3();
			last.setPosition(cellPos);
			current.setChild(last);
			last.setParent(current);
			last.setEndEdge(LineFormat2.DEFAULT);
			// reset makes the new row start the current node.
			reset();
		}
	}
	
	// setup previous node
	private void ensurePrevious(float cellX, LineFormat2 n1) {
		// Gives a freshly opened row a right boundary at the box's right x, so findPosition and
		// updateRowEnd have a node to walk to.
		if (previous == null) {
			previous = new LayoutNode3();
			previous.setPosition(PackedPointF.pack(cellX, PackedPointF.getY(current.getPosition())));
			previous.setStartEdge(n1);
			current.setNext(previous);
			previous.setPrevious(current);
		}
	}
	
	// find the insert position in the current row, starting from the current node
	private void findPosition(float cellX) {
		LayoutNode3 fwdLeft;
		// Walks right while the box's left x lies more than 0.005 past the node, stopping at the
		// row's last node.
		for (fwdLeft = current; cellX - PackedPointF.getX(fwdLeft.getPosition()) > 0.005F; ) {
			if (fwdLeft.isLast())
				break;
			fwdLeft = fwdLeft.getNext();
		}
		LayoutNode3 fwdPrev;
		// A node at the same x becomes the left edge and its successor the candidate right edge;
		// otherwise a node is inserted at the box's x.
		if (Math.abs(cellX - PackedPointF.getX(fwdLeft.getPosition())) < 0.005F) {
			fwdPrev = fwdLeft;
			fwdLeft = fwdLeft.getNext();
		} else if (cellX > PackedPointF.getX(fwdLeft.getPosition())) {
			// insert after last
			fwdPrev = fwdLeft.insertAfter(cellX); // insert into row horizontally
			fwdPrev.setStartEdge(LineFormat2.DEFAULT);
			// Nothing follows the appended node, so updateRowEnd will append the right edge too.
			fwdLeft = null;
		} else if (fwdLeft.isRoot()) {
			// insert before root
			fwdPrev = fwdLeft.insertBefore(cellX);
			// After inserting before the root, the old root gets a default start edge.
			fwdLeft.setStartEdge(LineFormat2.DEFAULT);
		} else {
			// insert before
			fwdPrev = fwdLeft.insertBefore(cellX);
			// The inserted node takes over the start edge of the node it is inserted before.
			fwdPrev.setStartEdge(fwdLeft.getStartEdge());
		}
		// Leaves current on the box's left edge and previous on the next node to its right, or on
		// null.
		this.current = fwdPrev;
		previous = fwdLeft;
	}

	private void updateRowEnd(float cellX, LineFormat2 n1) throws Exception {
		LayoutNode3 fwdEnd = previous;
		LayoutNode3 fwdPrev = current;
		for (; fwdEnd != null && cellX - PackedPointF.getX(fwdEnd.getPosition()) > 0.005F; fwdEnd = fwdEnd.getNext()) {
			// Every node strictly inside the box has its start edge merged with the given edge by
			// LineFormat2.choose.
			fwdEnd.setStartEdge(LineFormat2.choose(fwdEnd.getStartEdge(), n1));
			fwdPrev = fwdEnd;
		}
		LayoutNode3 fwdRight;
		// Three cases for the right edge: past the row end, a node is appended; a node at the same
		// x is reused and merged; otherwise a node is inserted before the next one, merging that
		// node's start edge.
		if (fwdEnd == null) {
			fwdRight = fwdPrev.insertAfter(cellX);
			fwdRight.setStartEdge(n1);
		} else if (Math.abs(cellX - PackedPointF.getX(fwdEnd.getPosition())) < 0.005F) {
			fwdRight = fwdEnd;
			fwdEnd.setStartEdge(LineFormat2.choose(fwdEnd.getStartEdge(), n1));
		} else {
			fwdRight = fwdPrev.insertAfter(cellX);
			fwdRight.setStartEdge(LineFormat2.choose(fwdEnd.getStartEdge(), n1));
		}
		// previous now marks the box's right edge for advanceRow.
		previous = fwdRight;
	}

	// setup a zero sized node for the forward link to the next line
	private void ensurePending(float cellHeight, LineFormat2 n1) throws Exception {
		// The first box of a row opens the line below at its y plus the box height (y 50, height
		// 20 gives 70) and records its start as last; later boxes on the row only merge their edge
		// into it.
		if (pending == null) {
			pending = new LayoutNode3();
			pending.setPosition(PackedPointF.pack(PackedPointF.getX(current.getPosition()),
					PackedPointF.getY(current.getPosition()) + cellHeight));
			pending.setEndEdge(n1);
			current.setChild(pending);
			pending.setParent(current);
			last = pending;
		} else {
			pending.setEndEdge(LineFormat2.choose(pending.getEndEdge(), n1));
		}
	}
	
	// create new node below the previous node, on the line of the pending node
	private LayoutNode3 createNode(LineFormat2 n1, LineFormat2 n2) {
		LayoutNode3 fwdLeft = new LayoutNode3();
		// Example: previous at x 120 and pending at y 70 put the new node at (120, 70).
		fwdLeft.setPosition(PackedPointF.pack(PackedPointF.getX(previous.getPosition()),
				PackedPointF.getY(pending.getPosition())));
		fwdLeft.setStartEdge(n1);
		fwdLeft.setEndEdge(n2);
		// Linked both below previous and after pending, so it joins the line below and ties the
		// two lines together.
		previous.setChild(fwdLeft);
		fwdLeft.setParent(previous);
		pending.setNext(fwdLeft);
		fwdLeft.setPrevious(pending);
		return fwdLeft;
	}
	
	// --- build overlap and connection tree
	
	void build(Descriptor in) throws Exception {
		if (isActive()) {
			// Wraps the given descriptor in a new render stack; renderTo runs the same passes on a
			// caller-owned stack.
			RenderStack adx = new RenderStack(in, new RenderContext2());
			resetCursor();
			connectBackward(adx);
			connectForward(adx);
			connectChildren(adx);
			// Clearing drops the grid, so isActive is false until another box is added.
			clear();
		}
	}
	
	void renderTo(RenderStack adx) throws Exception {
		if (isActive()) {
			resetCursor();
			connectBackward(adx);
			connectForward(adx);
			connectChildren(adx);
			clear();
		}
	}
	
	Descriptor build() throws Exception {
		Descriptor in = null;
		if (isActive()) {
			in = new Descriptor();
			RenderStack adx = new RenderStack(in, new RenderContext2());
			resetCursor();
			connectBackward(adx);
			connectForward(adx);
			connectChildren(adx);
			clear();
		}
		// Null when no box was added since the last clear.
		return in;
	}
	
	void translate(float xOffset, float yOffset) {
		// Shifts every node of every row; rows are reached through nextRow, so the walk ends at a
		// row whose nodes have no children.
		LayoutNode3 fwdRow = head;
		while (fwdRow != null) {
			for (LayoutNode3 fwdLeft = fwdRow; fwdLeft != null; fwdLeft = fwdLeft.getNext())
				fwdLeft.translate(xOffset, yOffset);
			fwdRow = nextRow(fwdRow);
		}
	}
	
	private static LayoutNode3 nextRow(LayoutNode3 fwdRow) {
		LayoutNode3 fwdLeft = fwdRow;
		LayoutNode3 west;
		// Returns the first node of the row below, reached through the first node in this row that
		// has a child; null when no node has one.
		do {
			west = fwdLeft.getChild();
			fwdLeft = fwdLeft.getNext();
		} while (west == null && fwdLeft != null);
		return west == null ? null : west.getFirst();
	}
	
	private void resetCursor() throws Exception {
		// Rows are aligned before overlaps are computed, so overlaps use the aligned positions.
		normalizeRows();
		for (LayoutNode3 fwdRow = head; fwdRow != null; fwdRow = nextRow(fwdRow)) {
			for (LayoutNode3 fwdLeft = fwdRow; fwdLeft != null; fwdLeft = fwdLeft.getNext())
				fwdLeft.computeOverlap();
		}
	}
	
	private void normalizeRows() {
		if (mode != 2)
			return;
		// align rows to a common left x = minLeft and width = maxWidth
		float minLeft = 2.1474836E09F;
		float maxWidth = -2.1474836E09F;
		// Follows child links from each row start; each row start needs a next node, whose x is
		// read as the row's right end.
		for (LayoutNode3 fwdRow = head; fwdRow != null; fwdRow = fwdRow.getChild()) {
			minLeft = Math.min(minLeft, PackedPointF.getX(fwdRow.getPosition()));
			maxWidth = Math.max(maxWidth, PackedPointF.getX(fwdRow.getNext().getPosition()));
		}
		// Example: rows spanning 10 to 110 and 5 to 90 give minLeft 5 and maxWidth 105, so every
		// row is stretched to span 5 to 110.
		maxWidth -= minLeft;
		for (LayoutNode3 fwdRow = head; fwdRow != null; fwdRow = fwdRow.getChild()) {
			fwdRow.setPosition(PackedPointF.pack(minLeft, PackedPointF.getY(fwdRow.getPosition())));
			fwdRow.getNext().setPosition(PackedPointF.pack(minLeft+maxWidth, PackedPointF.getY(fwdRow.getPosition())));
		}
	}
	
	// reset cursor fields
	private void clear() {
		head = null;
		current = null;
		previous = null;
		pending = null;
		last = null;
	}

	// connect cell boxes along the child links of each node
	private void connectBackward(RenderStack adx) throws Exception {
		LayoutNode3 head = this.head;
		while (head != null) {
			LayoutNode3 fwdRow = head;
			while (fwdRow != null) {
				// Only root nodes start a vertical chain, and the anchor fwdLeft moves down the
				// child links.
				if (fwdRow.isRoot()) {
					LayoutNode3 fwdLeft = fwdRow;
					LayoutNode3 fwdEnd = fwdRow.getChild();
					while (fwdEnd != null) {
						// When the anchor's child end edge is disabled, nothing is drawn and the
						// anchor just moves down. A second-contact node is passed over without
						// moving the anchor, so the next connection starts from the same anchor.
						if (fwdLeft.getChildEndEdge().isEnabled() == false) {
							fwdLeft = fwdEnd;
						} else if (fwdEnd.isSecondContact() == false) {
							tree.connect(fwdLeft, fwdEnd, mode == 0, adx);
							fwdLeft = fwdEnd;
						}
						fwdEnd = fwdEnd.getChild();
					}
				}
				fwdRow = fwdRow.getNext();
			}
			head = nextRow(head);
		}
	}

	// connect cell boxes along the next links of each row
	private void connectForward(RenderStack adx) throws Exception {
		LayoutNode3 head = this.head;
		while (head != null) {
			LayoutNode3 fwdLeft = head;
			LayoutNode3 fwdRow = fwdLeft.getNext();
			while (fwdRow != null) {
				// Along the row the same rule holds: a disabled start edge moves the anchor
				// without drawing, and first-contact nodes are passed over, so one connection can
				// span them.
				if (fwdLeft.getPreviousStartEdge().isEnabled() == false) {
					fwdLeft = fwdRow;
				} else if (fwdRow.isFirstContact() == false) {
					tree.connect(fwdLeft, fwdRow, mode == 0, adx);
					fwdLeft = fwdRow;
				}
				fwdRow = fwdRow.getNext();
			}
			head = nextRow(head);
		}
	}
	
	// connect overlapping elements for top and bottom connections, starting from the head node
	private void connectChildren(RenderStack adx) throws Exception {
		LayoutNode3 head = this.head;
		while (head != null) {
			LayoutNode3 fwdRow = head;
			while (fwdRow != null) {
				// A null or disabled top or bottom edge, or a missing sibling, means no connection
				// for that side.
				if (fwdRow.getTopEdge() != null && fwdRow.getTopEdge().isEnabled()
						&& fwdRow.findSiblingAfter() != null) {
					tree.connect(fwdRow, fwdRow.findSiblingAfter(), mode == 0, adx);
				}
				if (fwdRow.getBottomEdge() != null && fwdRow.getBottomEdge().isEnabled()
						&& fwdRow.findPreviousSibling() != null) {
					tree.connect(fwdRow, fwdRow.findPreviousSibling(), mode == 0, adx);
				}
				fwdRow = fwdRow.getNext();
			}
			head = nextRow(head);
		}
	}
	
	/**
	 * True from the first added box until build or renderTo clears the grid.
	 */
	boolean isActive() {
		return head != null;
	}
}
