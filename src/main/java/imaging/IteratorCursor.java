/*
 * Cursor over a raw Iterator: advance steps and caches the element, and current returns it. It is
 * null before the first advance and after exhaustion.
 */
package imaging;

import java.util.Iterator;

public class IteratorCursor {
	private final Iterator iterator;
	private Object current;

	public IteratorCursor(Iterator iterator) {
		this.iterator = iterator;
	}

	public boolean advance() {
		if (iterator.hasNext()) {
			current = iterator.next();
			return true;
		}
		current = null;
		return false;
	}

	public Object current() {
		return current;
	}
}
