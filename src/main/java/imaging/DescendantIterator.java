/*
 * Walks the nodes below a start node in depth-first pre-order, excluding the start node itself. An
 * explicit stack holds the partly read sibling iterators of the enclosing levels. next pushes the
 * current iterator and descends into the returned node's children. hasNext pops back to the
 * enclosing level once the current level runs out.
 */
package imaging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class DescendantIterator implements Iterator
{
    private ArrayList stack;
    private Iterator current;
    private Navigator navigator;
    
    public DescendantIterator(Object node, Navigator navigator) throws AxisException {
        this(navigator, navigator.children(node));
    }
    
    /**
     * Walks every node of the given iterator, each followed by its descendants.
     */
    public DescendantIterator(Navigator navigator, Iterator children) {
        stack = new ArrayList();
        this.navigator = navigator;
        current = children; 
    }

    public boolean hasNext() {
        while (!current.hasNext()) {
            if (stack.isEmpty()) {
                return false;
            }
            // Resumes the enclosing level's remaining siblings once the current level is
            // exhausted.
            current = (Iterator) stack.remove(stack.size() - 1);            
        }        
        return true;
    }

    public Object next() {
        try {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            Object node = current.next();
            stack.add(current);
            // The navigator must return a non-null iterator even for leaves, because hasNext calls
            // it without a check.
            Iterator children = navigator.children(node);
            current = children;
            return node;
        } catch (AxisException e) {
            throw new AxisRuntimeException(e);
        }    
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
