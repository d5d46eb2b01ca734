/*
 * Presents one provider as an Iterable that is its own iterator. hasNext reports
 * source.isReadOnly(), and next returns the source without changing any state, so iteration yields
 * the source for as long as isReadOnly returns true.
 */
package imaging;

import com.app.style.data.table.core.ReadOnlyProvider;
import java.util.Iterator;

/**
 * The iterator over a provider of a single value.
 */
class ValueIterable implements Iterable, Iterator {
	
	private ReadOnlyProvider source;
	
	ValueIterable(ReadOnlyProvider source) {
		this.source = source;
	}
	
	@Override
	public Iterator iterator() {
		return this;
	}

	@Override
	public boolean hasNext() {
		return source.isReadOnly();
	}

	@Override
	public Object next() {
		return source;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
