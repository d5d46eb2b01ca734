/*
 * Walks a Row array in order, with a fresh iterator for each iterator() call, and rejects removal.
 */
package imaging;

import com.app.style.data.table.core.Row;
import java.util.Iterator;

/**
 * The iterator over an array of instances.
 */
class ArrayIterable implements Iterable {
	
	private class ArrayIterator implements Iterator {
		
		private Row[] items;
		private int index;

		ArrayIterator(Row[] items) {
			this.items = items;
			reset();
		}
		
		/**
		 * hasNext advances the index and next only reads it, so call hasNext exactly once before
		 * each next; index starts at -1, so the first hasNext moves to 0.
		 */
		public boolean hasNext() {
			return ++index < items.length;
		}
		
		public void reset() {
			index = -1;
		}
		
		public Object next() {
			return items[index];
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
	
	private Row[] items;

	ArrayIterable(Row[] items) {
		this.items = items;
	}
	
	@Override
	public Iterator iterator() {
		return new ArrayIterator(this.items);
	}
}
