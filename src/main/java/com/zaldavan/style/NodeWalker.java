/*
 * Walks a ListItemSource's range and calls one hook per node. A composite that is not the range's
 * end node gets onEnter, the end node gets onExit, a leaf gets onLeaf, and the range's start node
 * reached at its end gets onSkip. A hook may call stop to end the walk.
 */
package com.zaldavan.style;

class NodeWalker extends NodeIterator2 {
	
	private boolean stopped;
	
	protected NodeWalker(ListItemSource nodes) {
		super(nodes, true);
	}

	protected void walk() throws Exception {
		stopped = false;
		boolean forward = true;
		BookmarkElement prev = null;
		while (!stopped && advanceTo(forward, false)) {
			// A node reached twice in a row is handled once.
			if (prev == current()) {
				continue;
			}
			if (getCursor().isAtEnd()) {
				if (current().isComposite() && NodeTypes.isSame(getRange().getStart().getNode(), current())) {
					onSkip();
				}
			}
			else if (current().isComposite()) {
				if (!NodeTypes.isSame(getRange().getEnd().getNode(), current())) {
					onEnter();
					forward = false;
				}
				else {
					onExit();
					forward = true;
				}
			}
			else {
				onLeaf();
				forward = false;
			}
			prev = current();
		}
	}
	
	protected void onSkip() { }
	
	protected void onEnter() throws Exception { }
	
	protected void onExit() throws Exception { }
	
	protected void onLeaf() throws Exception { }
	
	protected void stop() {
		stopped = true;
	}

}
