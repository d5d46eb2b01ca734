/*
 * Yields the siblings before a node, nearest first. It collects the parent's children that come
 * before the first one equal to the node, in reverse order. One value is fetched ahead so hasNext
 * only has to test nextValue.
 */
package imaging;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class PrecedingIterator implements Iterator {
	
	private Object node;

	private Navigator navigator;

	private Iterator iterator;
	
	private Object nextValue;

	public PrecedingIterator(Object node, Navigator navigator) 
		throws AxisException {
		this.node = node;
		this.navigator = navigator;
		init();
		if (iterator.hasNext()) {
			nextValue = iterator.next();
		}
	}

	private void init() throws AxisException {
		Object parent = navigator.parent(node);
		if (parent != null) {
			Iterator children = navigator.children(parent);
			LinkedList list = new LinkedList();
			while (children.hasNext()) {
				Object child = children.next();
				if (child.equals(node))
					break;
				// addFirst reverses the order; e.g. children a, b, node give b, a. If no child
				// equals the node, every child is collected.
				list.addFirst(child);
			}
			iterator = list.iterator();
		} else {
			iterator = java.util.Collections.emptyIterator();
		}
	}

	public boolean hasNext() {
		// A null nextValue means exhausted, so a null sibling ends the walk at that point.
		return nextValue != null;
	}

	public Object next() throws NoSuchElementException {
		if (!hasNext())
			throw new NoSuchElementException();
		Object value = nextValue;
		if (iterator.hasNext()) {
			nextValue = iterator.next();
		} else {
			nextValue = null;
		}
		return value;
	}

	public void remove() throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}
}
