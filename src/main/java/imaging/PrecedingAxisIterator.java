/*
 * Walks the preceding axis. For each node from navigator.precedingOf, a PrecedingIterator supplies
 * its earlier siblings, nearest first. Each sibling's subtree is emitted in reverse document
 * order: the last descendant comes first and the subtree's root comes last. listFor builds a list
 * of a node followed by its children and reads it backwards. A stack keeps the partly read lists
 * of enclosing levels.
 */
package imaging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class PrecedingAxisIterator implements Iterator
{
    private Iterator nodes;
    private Iterator preceding;
    private ListIterator current;
    private ArrayList stack;
    private Navigator navigator;
    
    public PrecedingAxisIterator(Object node, Navigator navigator) throws AxisException {
        
        this.navigator = navigator;
        nodes = navigator.precedingOf(node);
        preceding = java.util.Collections.emptyIterator();
        current = java.util.Collections.emptyListIterator();
        stack = new ArrayList();        
    }
    
    public boolean hasNext() {
        try {
            // Refills from the stack first, so an enclosing level resumes before the walk moves
            // on. Only with an empty stack does it take the next preceding sibling, opening a new
            // sibling iterator when one runs out.
            while (!current.hasPrevious()) {
                if (stack.isEmpty()){
                    while (!preceding.hasNext()) {
                        if (!nodes.hasNext()) {
                            return false;
                        } else {
                            Object node = nodes.next();
                            preceding = new PrecedingIterator(node, navigator);
                        }
                    }
                    current = listFor(preceding.next());
                } else {
                    ArrayList top = stack;
                    current = (ListIterator)top.remove(top.size() - 1);
                }
            }
            return true;
        } catch (AxisException e) {
            throw new AxisRuntimeException(e);
        }
     }

    private ListIterator listFor(Object node) {
	
        try {
            ArrayList list = new ArrayList();
            list.add(node);
            Iterator children = navigator.children(node);
            // A null children iterator is treated as a leaf.
            if (children != null) {
        	while (children.hasNext()) {
        	    list.add(children.next());
                }
            }
            // Starts at the end, so previous() reads the children last to first and the node
            // itself last.
            return list.listIterator(list.size());
        } catch (AxisException e) {
            throw new AxisRuntimeException(e);
        }
    }

    
    public Object next() throws NoSuchElementException {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object node;
        while (true) {
                node = current.previous();
                // Index 0 holds the list's own node, whose children were already read, so reaching
                // it returns the node after its subtree.
                if (!current.hasPrevious()) {
                    return node;
                }
                // Any other element is a child not yet expanded, so this level is saved and the
                // walk descends into it; e.g. a leaf child's list is just [child], and the next
                // pass returns it.
                stack.add(current);
                current = listFor(node);
        }       
    }
    
    public void remove() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
}
