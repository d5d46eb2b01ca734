/*
 * Copies the nodes of a range next to sourceNode while a NodeWalker visits them, rebuilding the
 * copies' parent chain as it goes. findStart first copies the boundary ancestors that enclose the
 * range start; the walk then reports skips, entries, exits and leaves. Each copy either becomes a
 * child of the open run node or is inserted before or after the cursor node found at the copy's
 * tree level. A Section builder inserts at most one paragraph near sourceNode, guarded by done,
 * when nodes of types 2, 5 or 8 open or close.
 */
package com.zaldavan.style;

class SubtreeRebuilder extends NodeWalker {
	private BookmarkElement sourceNode;

	private ElementFilter sourceContext;

	private CopyOptions bodyContext;

	private Section builder;

	private boolean keepStructure;

	private boolean wrapContent;

	/**
	 * The outermost ancestor copied by findStart; onSkip ends the run when the walk steps past it.
	 */
	private BookmarkElement lastNode;

	/**
	 * The copy that receives further copies as children; while null, copies are placed relative to
	 * cursor.
	 */
	private BookmarkSource currentRun;

	/**
	 * The node at the copy's level next to which copies are inserted. It starts as the sibling
	 * after sourceNode and falls back to sourceNode when null.
	 */
	private BookmarkElement cursor;

	/**
	 * Set when the exit of a type-2 or type-8 node moves the cursor. From then on, copies go after
	 * the cursor and insert points are searched upward from sourceNode.
	 */
	private boolean pendingSplit;

	/**
	 * Set once the builder has inserted a paragraph; startRun, closeRun and openRun each check it
	 * first, so after one of them has inserted, the others return early.
	 */
	private boolean done;

	/**
	 * Set only by startRun; after that, flushNode skips any type-8 node that isInlineGroupStart
	 * accepts.
	 */
	private boolean markedDone;

	private SubtreeRebuilder(ListItemSource range, BookmarkElement root,
			ElementFilter document, CopyOptions context, boolean isWrapped,
			boolean autoWrap)
			throws Exception {
		super(range);

		this.sourceNode = root;
		this.sourceContext = document;
		this.bodyContext = context;
		this.keepStructure = isWrapped;
		this.wrapContent = autoWrap;

		cursor = root.getNextSibling();
		builder = new Section(root.getDocument());
	}

	static void rebuild(ListItemSource range, BookmarkElement root,
			ElementFilter document) throws Exception {
		rebuildWithContext(range, root, document, (CopyOptions) null, false);
	}

	static void rebuildWithContext(ListItemSource range, BookmarkElement root,
			ElementFilter document, CopyOptions context, boolean isWrapped)
			throws Exception {
		// Always enables autoWrap, so isExcluded drops text-like nodes from the walk.
		rebuildWithOptions(range, root, document, context, isWrapped, true);
	}

	static void rebuildWithOptions(ListItemSource range, BookmarkElement root,
			ElementFilter document, CopyOptions context, boolean isWrapped,
			boolean autoWrap)
			throws Exception {
		ListItemSource boundedRange = range;
		// When the range ends at the end of a composite node, the walk uses a copy of the end
		// moved by moveTo, which leaves the caller's cursor untouched.
		boolean needLimit = range.getEnd().getNode().isComposite()
				&& range.getEnd().isAtEnd();

		if (needLimit) {
			TreeCursor end = range.getEnd().copy();
			end.moveTo(null, true, false, false, false, false);
			boundedRange = new ListItemSource(range.getStart(), end);
		}

		new SubtreeRebuilder(boundedRange, root, document, context, isWrapped,
				autoWrap).run();
	}

	static void rebuildFramed(ListItemSource range, BookmarkElement root,
			ElementFilter document, ChangeTracker framer, boolean isWrapped)
			throws Exception {
		rebuildFramedOptions(range, root, document, framer, isWrapped, false);
	}

	static void rebuildFramedOptions(ListItemSource range, BookmarkElement root,
			ElementFilter document, ChangeTracker framer, boolean isWrapped,
			boolean unwrap)
			throws Exception {
		// Cursors at root's start, taken before and after copying, bound framedRange; that range
		// goes to the framer and is then collapsed.
		TreeCursor start = TreeCursor.createAtStart(root);
		start.moveTo(null, false, false, false, false, false);

		// unwrap is passed as the isWrapped argument and so sets keepStructure, while this
		// method's own isWrapped reaches only FieldStack.collapse.
		rebuildWithContext(range, root, document, (CopyOptions) framer, unwrap);

		TreeCursor end = TreeCursor.createAtStart(root);

		ListItemSource framedRange = new ListItemSource(start, end);

		if (framer != null) {
			framer.onCopyFinished(range, framedRange);
		}

		FieldStack.collapse(framedRange, isWrapped);
	}

	private void run() throws Exception {
		findStart();
		walk();
	}

	private void findStart() throws Exception {

		// There is nothing to copy when no ancestor of the range start, the start itself included,
		// is a boundary.
		if (!hasBoundary()) {
			return;
		}

		// FirstNodeFinder returns the node that was current at the last skip before the walk's
		// first exit, or null if there was no skip.
		BookmarkElement node = new FirstNodeFinder(getRange()).find();
		if (node == null) {
			return;
		}

		BookmarkElement boundary = getRange().getStart().getNode();

		// Each step moves node one level toward boundary. node must be an ancestor of boundary,
		// since previousSibling climbs from boundary until it reaches node's child.
		while ((node != boundary) && !isBoundary(node)) {
			node = previousSibling(boundary, node);
		}

		if (node == boundary) {
			return;
		}

		// Climbs while node is an end or top node of a kind that sourceNode is not, so copying
		// starts above such nodes.
		while (isSplitPoint(node)) {
			node = node.getParent();
		}

		// Copies each node from node down toward boundary while matches accepts it. Each
		// handleNode makes its copy the new run, so the chain is rebuilt nested.
		for (BookmarkElement cur = node; (cur != boundary) && matches(cur); cur = previousSibling(
				boundary, cur)) {
			handleNode(cur);
		}

		lastNode = node;
	}

	private boolean hasBoundary() {
		for (BookmarkElement t = getRange().getStart().getNode(); t != null; t = t
				.getParent()) {
			if (isBoundary(t)) {
				return true;
			}
		}

		return false;
	}

	private boolean isBoundary(BookmarkElement node) {
		return (node.getNodeType() == 5) || (node.getNodeType() == 18)
				|| NodeTypes.isEnd(node) || NodeTypes.isTop(node);
	}

	private boolean isSplitPoint(BookmarkElement node) {
		return ((NodeTypes.isEnd(node)) && (!NodeTypes
				.isEnd(sourceNode)))
				|| ((NodeTypes.isTop(node)) && (!NodeTypes
						.isTop(sourceNode)));
	}

	// Walks up from start to the node whose parent is ancestor.
	private static BookmarkElement previousSibling(BookmarkElement start,
			BookmarkElement ancestor) {
		BookmarkElement prev = start;
		while (prev.getParent() != ancestor) {
			prev = prev.getParent();
		}
		return prev;
	}

	private void handleNode(BookmarkElement node) throws Exception {

		BookmarkElement newNode = processNode(node, false);
		handleSwitch(node);
		placeNode(node, newNode);
		// The placed copy becomes the run, so later copies nest inside it; a null copy from
		// resolve clears the run.
		currentRun = (BookmarkSource) newNode;
	}

	private BookmarkElement processNode(BookmarkElement source, boolean isLeaf)
			throws Exception {
		// flushNode passes true for entered nodes and leaves, while handleNode passes false for
		// nodes whose children follow.
		return resolve(source, sourceContext, bodyContext, true, isLeaf);
	}

	private void handleSwitch(BookmarkElement node) throws Exception {
		// Builder insertions happen only while no run is open.
		if (hasRun()) {
			return;
		}

		switch (node.getNodeType()) {
		case 2:
			openRun();
			break;

		case 5:
		case 8:
			// With the range's ends in different type-2 nodes, a run opens unless node is a first
			// child of a composite sourceNode. Otherwise the run is closed.
			if (!getRange().matchesAt(2)) {
				if (node.isFirstChild() && sourceNode.isComposite()) {
					break;
				}

				openRun();
				break;
			}

			closeRun(node);
			break;
		}
	}

	@Override
	protected void onSkip() {
		// When the walk steps past a matching node, the cursor moves to the open run and the run
		// moves up to its parent. At lastNode the run ends, and copies return to cursor placement.
		if ((hasRun()) && (matchesCurrent())) {
			cursor = currentRun;

			currentRun = (current() != lastNode) ? currentRun
					.getParent() : null;
		}
	}

	@Override
	protected void onEnter() throws Exception {
		// Nodes that matches rejects are ignored here, while onExit stops the whole walk for them.
		if (!matchesCurrent()) {
			return;
		}

		handleSwitch(current());
		flushNode();
	}

	@Override
	protected void onExit() throws Exception {
		if (!matchesCurrent()) {
			stop();
			return;
		}

		// Inside a run, or on a boundary node, the node is copied and becomes the new run.
		if ((hasRun()) || (isBoundary(current()))) {
			handleNode(current());
			return;
		}

		switch (current().getNodeType()) {
		case 2:
			openRun();
			// cursor is set to sourceNode first, so findInsertPoint searches from sourceNode and
			// not from the old cursor.
			cursor = sourceNode;

			cursor = findInsertPoint();
			// From here on, placeNode inserts after the cursor.
			pendingSplit = true;
			break;

		case 8:
			closeRun(current());
			cursor = sourceNode;
			cursor = findInsertPoint();
			pendingSplit = true;
			break;
		}
	}

	@Override
	protected void onLeaf() throws Exception {
		flushNode();
	}

	private void flushNode() throws Exception {
		if ((markedDone) && (isInlineGroupStart(current()))) {
			return;
		}

		BookmarkElement newNode = processNode(current(), true);

		placeNode(current(), newNode);
	}

	@Override
	protected boolean isExcluded(BookmarkElement node) {
		return (wrapContent) && (NodeTypes.isTextLike(node));
	}

	private void placeNode(BookmarkElement sourceNode, BookmarkElement newNode) {
		if (newNode == null) {
			return;
		}

		// The run takes precedence; otherwise a null cursor or a pending split selects insertion
		// after the insert point, and anything else selects insertion before it.
		if (hasRun()) {
			addToRun(newNode);
		} else if ((cursor == null) || (pendingSplit)) {
			insertAfter(sourceNode, newNode);
		} else {
			insertBefore(sourceNode, newNode);
		}
	}

	private void addToRun(BookmarkElement newNode) {
		currentRun.appendChild(newNode);
	}

	private void insertBefore(BookmarkElement sourceNode,
			BookmarkElement newNode) {
		cursor = locateInsertPoint(sourceNode);
		// cursor stays on the following node, so nodes keep their order.
		cursor.getParent().insertBefore(newNode, cursor);
	}

	private void insertAfter(BookmarkElement sourceNode, BookmarkElement newNode) {

		boolean emptyDocument = cursor == null;

		cursor = locateInsertPoint(sourceNode);
		cursor.getParent().insertAfter(newNode, cursor);

		// With no earlier cursor, the copy becomes the cursor, so the next copy at the same level
		// is inserted after this one.
		if (emptyDocument) {
			cursor = newNode;
		}
	}

	@Override
	public void onMove(int nodeType) {
		if (hasRun()) {
			return;
		}

		// Without an open run, moving into a node of type 4 or 5 recomputes the cursor for the new
		// level.
		switch (nodeType) {
		case 4:
		case 5:
			cursor = findInsertPoint();
			break;
		}
	}

	private void startRun() throws Exception {
		if (done) {
			return;
		}

		// Inserts a paragraph at sourceNode and writes a break into it, then sets both flags.
		builder.moveTo(sourceNode);
		builder.insertParagraph();

		builder.write(TextPatterns.BREAK);

		done = true;
		markedDone = true;
	}

	private void closeRun(BookmarkElement node) throws Exception {
		if (done) {
			return;
		}

		// The paragraph is inserted only when node's type differs from sourceNode's and sourceNode
		// is not an inline type-21 node. Otherwise done stays false, and a later call can still
		// insert.
		boolean inlineCheck = (sourceNode.getNodeType() != node.getNodeType())
				&& ((sourceNode.getNodeType() != 21) || (!NodeTypes
						.isInline(sourceNode)));

		if (inlineCheck) {
			builder.moveTo(sourceNode);
			builder.insertParagraph();

			// The properties go to the node that follows the builder's current paragraph.
			copyProperties(builder.getCurrentParagraph().getNextSibling());

			done = true;
			return;
		}
	}

	private void copyProperties(BookmarkElement node) throws Exception {
		if (!keepStructure) {
			return;
		}

		// Copies paragraph format and break font into node from the type-8 node at or above the
		// range start, but only when both are type 8.
		if ((node != null) && (node.getNodeType() == 8)) {
			Document3 destination = (Document3) node;

			BookmarkElement current = getRange().getStart()
					.getNode();
			BookmarkElement source = NodeTypes.getOrSelf(current,
				8);
			if (source.getNodeType() != 8) {
				return;
			}

			Document3 sourceParagraph = (Document3) source;
			CharacterRun sourceRun = (CharacterRun) sourceParagraph
					.getParagraphFormat().copyAttributes();

			destination.setParagraphFormat(sourceRun);
			destination.setBreakFont((BorderProperties) sourceParagraph
					.getBreakFont().copyAttributes());
		}
	}

	private void openRun() throws Exception {
		// Does nothing outside a type-3 ancestor; inside a type-20 ancestor it uses the
		// break-writing startRun instead.
		if (sourceNode.getAncestor(3) == null) {
			return;
		}

		if (sourceNode.getAncestor(20) != null) {
			startRun();
			return;
		}

		if (done) {
			return;
		}

		builder.moveTo(sourceNode);

		BookmarkElement current = getRange().getEnd().getNode();
		// The new paragraph takes the style of the range end's paragraph (type 8).
		int lastStyle = ((Document3) NodeTypes.getOrSelf(current, 8))
				.getFormat().getStyleId();

		builder.applyStyle(lastStyle);

		if (sourceNode.getNodeType() == 8) {
			// A type-8 sourceNode is moved to the end of the current section's body.
			builder.getCurrentSection().getBody().appendChild(sourceNode);
		}

		applyProperties();

		// The paragraph the builder left is removed when nothing was written into it.
		if (!builder.getCurrentParagraph().hasChildren()) {
			builder.getCurrentParagraph().remove();
		}

		done = true;
	}

	private void applyProperties() throws Exception {
		if (!keepStructure) {
			return;
		}

		// The wrapper is the node after the builder's current section. It takes the properties of
		// the type-2 node at or above the range start, and its body's last child then receives
		// paragraph properties.
		ElementWrapper wrapper = (ElementWrapper) builder.getCurrentSection()
				.getNextSibling();
		if (wrapper == null) {
			return;
		}

		BookmarkElement current = getRange().getStart().getNode();
		BookmarkElement source = NodeTypes.getOrSelf(current,
			2);
		wrapper.setProperties(((ElementWrapper) source)
				.getProperties().copyAttributes());

		copyProperties(wrapper.getBody().getLastChild());
	}

	private BookmarkElement findInsertPoint() {
		return locateInsertPoint((current() != null) ? current()
				: getRange().getStart().getNode());
	}

	private BookmarkElement locateInsertPoint(BookmarkElement target) {
		if (cursor == null) {
			cursor = sourceNode;
		}

		// A target at the cursor's level returns the cursor. Otherwise, with no pending split, the
		// search climbs from the cursor and, if no ancestor is at that level, descends through its
		// last children; with a pending split, it climbs from sourceNode only.
		if (NodeTypes.getLevel(target) == NodeTypes.getLevel(cursor)) {
			return cursor;
		}

		if (!pendingSplit) {
			BookmarkElement result = findMatchingNode(target, cursor);
			return (result != null) ? result : findMatchingRun(target,
					cursor);
		}

		return findMatchingNode(target, sourceNode);
	}

	private static BookmarkElement findMatchingNode(BookmarkElement target,
			BookmarkElement current) {
		// Returns null when no ancestor reached through resolveAlias has the target level.
		while ((current != null) && (NodeTypes.getLevel(current) != NodeTypes.getLevel(target))) {
			current = resolveAlias(current.getParent());
		}

		return current;
	}

	private static BookmarkElement findMatchingRun(BookmarkElement target,
			BookmarkElement current) {
		// Stops at the first non-composite node even when its level differs, so the result may not
		// be at the target level.
		while ((current != null) && (current.isComposite())
				&& (NodeTypes.getLevel(current) != NodeTypes.getLevel(target))) {
			current = resolveLink(((BookmarkSource) current).getLastChild());
		}

		return current;
	}

	private boolean hasRun() {
		return currentRun != null;
	}

	private static boolean isInlineGroupStart(BookmarkElement node) {
		// True only for a type-8 first child of a type-3 parent whose type-2 ancestor is not
		// itself a first child.
		if (node.getNodeType() != 8) {
			return false;
		}

		if (!node.isFirstChild()) {
			return false;
		}

		if (node.getParent().getNodeType() != 3) {
			return false;
		}

		if (node.getAncestor(2).isFirstChild()) {
			return false;
		}

		return true;
	}

	/**
	 * Walks the same range only until the first exit and keeps the node that was current at the
	 * latest skip.
	 */
	private class FirstNodeFinder extends NodeWalker {
		private BookmarkElement first;

		FirstNodeFinder(ListItemSource range) {
			super(range);
		}

		BookmarkElement find() throws Exception {
			walk();
			return first;
		}

		@Override
		protected void onSkip() {
			first = current();
		}

		@Override
		protected void onExit() {
			stop();
		}
	}
}
