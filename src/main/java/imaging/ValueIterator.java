/*
 * A single-value iterator that takes all its behavior from SingletonIterator unchanged.
 */
package imaging;

public class ValueIterator extends SingletonIterator {
    
    public ValueIterator(Object value) {
		super(value);
	}

}
