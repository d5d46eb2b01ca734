package imaging;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields each node from childIterator(node) with its descendants, then repeats with the parent's
 * childIterator, never using the root's.
 */
public class FollowingAxisIterator implements Iterator {
    private Object node;

    private Navigator navigator;

    private Iterator children;

    private Iterator current;
    
    

    public FollowingAxisIterator(Object node, Navigator navigator) throws AxisException {
	      this.node = node;
                     this.navigator = navigator;
                     children = navigator.childIterator(node);
                     current = java.util.Collections.emptyIterator();
   }

    /**
     * Moves on to the next node of the current sibling iterator, ascending
     * as needed, and iterates its descendants-or-self.
     *
     * @return false if no more nodes remain
     */
    private boolean advance() {
	      while (!children.hasNext()) {
	          // An exhausted level moves up one parent; ascend returns false once no parent is
	          // left or the root is reached.
	          if (!ascend()) {
                	        return false;
                	    }
                }
	      Object next = children.next();
                current = new DescendantOrSelfIterator(next, navigator);
                return true;
    }

    /**
     * Moves up to the parent and continues with the parent's sibling iterator.
     *
     * @return false if there is no parent or it is the root
     */
    private boolean ascend() {
	      // The root's childIterator is never used, because ascend also stops when the new parent
	      // is the root.
	      if (node == null || navigator.isRoot(node))
                return false;
	      try {
                node = navigator.parent(node);
                if (node == null || navigator.isRoot(node))
                        return false;
                children = navigator.childIterator(node);
                return true;
            } catch (AxisException e) {
                // Wrapped because the Iterator methods that reach here cannot throw checked
                // exceptions.
                throw new AxisRuntimeException(e);
            }
    }

    public boolean hasNext() {
	      // Loops because an exhausted descendant iterator needs the next sibling before anything
	      // can be returned.
	      while (!current.hasNext()) {
            if (!advance())
                return false;
        }
        return true;            
    }

    public Object next() throws NoSuchElementException {
	      if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return current.next();
    }

    public void remove() throws UnsupportedOperationException {
                throw new UnsupportedOperationException();
    }
}
