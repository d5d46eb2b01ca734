/*
 * Iterates the siblings that follow a node. It scans the parent's children up to the first one
 * equal to the node and returns the rest. A node without a parent has no following siblings.
 */
package imaging;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class FollowingSiblingIterator implements Iterator {
	private Object node;

	private Navigator navigator;

	private Iterator iterator;

	public FollowingSiblingIterator(Object node, Navigator navigator)
		throws AxisException {
		this.node = node;
		this.navigator = navigator;
		init();
	}

	private void init() throws AxisException {
		Object parent = navigator.parent(node);
		if (parent != null) {
			iterator = navigator.children(parent);
			while (iterator.hasNext()) {
				Object next = iterator.next();
				// Matching uses equals, so the first equal child counts as the node; if none
				// matches, the scan leaves the iterator exhausted.
				if (next.equals(node)) break;
			}
		} else {
			iterator = java.util.Collections.emptyIterator();
		}
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public Object next() throws NoSuchElementException {
		return iterator.next();
	}

	public void remove() throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}
}
