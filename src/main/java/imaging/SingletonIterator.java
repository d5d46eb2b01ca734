/*
 * Yields one value exactly once, even a null one, then reports exhaustion; removal is unsupported.
 */
package imaging;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SingletonIterator implements Iterator {
    
    private Object value;
    
    /**
     * Consumption is tracked apart from the value, so a null value is still returned once.
     */
    private boolean consumed;
    
    public SingletonIterator(Object value) {
		this.value = value;
		this.consumed = false;
	}
    
    public boolean hasNext() {
		return !consumed;
	}

    public Object next() {
		if (hasNext()) {
			consumed = true;
			return value;
		} else {
			throw new NoSuchElementException();
		}
	}
    
   public void remove() {
        throw new UnsupportedOperationException();
    }
}
