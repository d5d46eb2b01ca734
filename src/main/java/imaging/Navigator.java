package imaging;

import java.util.Iterator;

/**
 * Walks a document tree of some object model for the XPath axis iterators. Nodes are plain
 * objects that only the navigator understands.
 */
public interface Navigator {

    /** The parent of node, or null at the top. */
    Object parent(Object node) throws AxisException;

    /** The children of node, in document order. */
    Iterator children(Object node) throws AxisException;

    /** The siblings that follow node, in document order. */
    Iterator childIterator(Object node) throws AxisException;

    /** Node itself and then its ancestors, nearest first. */
    Iterator precedingOf(Object node) throws AxisException;

    /** True for the document node at the root of the tree. */
    boolean isRoot(Object node);
}
