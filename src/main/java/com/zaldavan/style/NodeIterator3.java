/*
 * Iterates the nodes a NodeTraverser produces, starting from its root, with current as the
 * position and next computed from it on demand. hasNext advances from current without moving it,
 * and currentElement moves current onto that result. If current has been detached from the tree,
 * the lookahead returned by the previous advance is used in its place.
 */
package com.zaldavan.style;

import java.util.Iterator;

class NodeIterator3<T extends BookmarkElement> implements Iterator {
	private NodeTraverser walker;
	private T lookahead;
	private T current;
	private T next;

	NodeIterator3(NodeTraverser walker) {
		this.walker = walker;

		reset();
	}

	public T currentElement() {
		// Recomputes next from current, so calling hasNext first does not move the position twice.
		hasNext();

		current = next;
		if ((current == walker.getRoot()) || (current == null)) {
			// Landing on the root again or running past the end both throw.
			throw new IllegalStateException("Invalid position of the enumerator.");
		}

		return current;
	}

	@Override
	public boolean hasNext() {
		if (current == null) {
			return false;
		}

		next = current;
		if ((current != walker.getRoot()) && (current.getParent() == null)) {
			next = lookahead;
		}

		if ((next != walker.getRoot()) && (next.getParent() == null)) {
			throw new IllegalStateException("Document structure was changed.");
		}

		try {
			BookmarkElement[] holder = { next };
			lookahead = (T) walker.advance(holder);
			next = (T) holder[0];
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return next != null;
	}

	public void reset() {
		current = (T) walker.getRoot();
	}

	public static int countNodes(NodeTraverser walker) {
		NodeIterator3 iterator = new NodeIterator3<>(
				walker);
		int nodeCount = 0;

		while (iterator.hasNext()) {
			// Moves the position directly, the same step currentElement takes, but without its
			// root and null checks.
			iterator.current = iterator.next;
			nodeCount++;
		}

		return nodeCount;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		return currentElement();
	}
}
