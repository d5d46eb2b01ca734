/*
 * Yields the start node and then each parent that the navigator reports, ending once the navigator
 * returns null. The navigator's checked AxisException is rethrown as AxisRuntimeException because
 * Iterator.next cannot declare it.
 */
package imaging;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class AncestorOrSelfIterator implements Iterator {
    /** Current node */
    private Object node;

    private Navigator navigator;

    public AncestorOrSelfIterator(Object node, Navigator navigator) {
        this.node = node;
        this.navigator = navigator;
    }

    public boolean hasNext() {
        // Null marks exhaustion, so a null start node yields nothing.
        return node != null;
    }

    public Object next() {
        try {
            if (!hasNext()) {
                throw new NoSuchElementException("Exhausted ancestor-or-self axis");
            }
            Object answer = node;
            // Advancing before returning lets hasNext see the null parent after the topmost node.
            node = navigator.parent(node);
            return answer;
        } catch (AxisException e) {
            throw new AxisRuntimeException(e);
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
