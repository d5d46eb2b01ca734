package com.zaldavan.style;

import java.util.Iterator;

/**
 * Represents a collection of LINKEDFIELD elements in a container.
 */
public class ElementCollection implements Iterable<FieldBase> {
    /**
     * Child LINKEDFIELD elements.
     */
    private NodeList4 elements;

    /**
     * Creates an instance of the object.
     *
     * @param node The node to which this collection belongs.
     */
    ElementCollection(BookmarkElement node) {
        // A non-container node gets the shared empty list, so size is 0 and elementAt returns
        // null.
        elements = node.isComposite()
               ? ((BookmarkSource) node).createRange(22, true)
               : EmptyNodeList.EMPTY;
    }

    /**
     * Gets the number of elements.
     *
     * @return The number of elements.
     */
    public int size() {
        return elements.getCount();
    }

    /**
     * Returns a specific member of the collection.
     *
     * @param index The member's index.
     * @return The requested member of the collection.
     * @throws Exception General error.
     */
    public FieldBase elementAt(int index) throws Exception {
        CellField fq = (CellField) elements.get(index);
        // An index out of range yields null when get returns null for it.
        return fq != null ? fq.getTarget() : null;
    }

    /**
     * Disposes the specified field.
     *
     * @param object A link field.
     * @throws Exception General error.
     */
    public void release(FieldBase object) throws Exception {
        if (object == null) {
            throw new IllegalArgumentException("field");
        }

        object.release();
    }

    /**
     * Removes the link at the specified index.
     *
     * @param index The member's index.
     * @throws Exception General error.
     */
    public void removeAt(int index) throws Exception {
        CellField source = (CellField) elements.get(index);
        // An index with no element is rejected instead of being ignored.
        if (source == null) {
            throw new IllegalArgumentException("Parameter name: index");
        }

        unlink(source);
    }

    /**
     * Breaks the link between the current field and the target field.
     *
     * @param link Element to be unlinked.
     * @throws Exception General error.
     */
    private void unlink(CellField link) throws Exception {
        FieldGroup group = FieldGroup.of((LinkedElement) link);
        FieldRemover.deleteRange(link, group.getEndMarker());
    }

    /**
     * Breaks the relationship between all LINKEDFIELD objects and their corresponding target fields.
     *
     * @throws Exception General error.
     */
    public void clear() throws Exception {
        // Each unlink removes the first element from the live list, so index 0 is read again until
        // the list is empty.
        for (; ; ) {
            CellField source = (CellField) elements.get(0);
            if (source == null) {
                break;
            }

            unlink(source);
        }
    }

    @Override
    public Iterator iterator() {
        return new ElementIterator(elements);
    }

    /**
     * Used to iterate through the element collection.
     */
    private class ElementIterator implements Iterator {
        private NodeList4 source;
        private int index;
        private CellField current;

        ElementIterator(NodeList4 source) {
            this.source = source;
            reset();
        }

        @Override
        public Object next() {
            try {
                if (current == null) {
                    // next fails until hasNext has returned true at least once.
                    throw new IllegalStateException("The operation can not be performed until successful movement to the next item.");
                }

                return current.getTarget();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public boolean hasNext() {
            try {
                // hasNext moves the cursor itself, so calling it twice in a row skips an element.
                BookmarkElement element = source.get(index + 1);
                if (element == null) {
                    return false;
                }

                index++;
                current = (CellField) (element);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }

            return true;
        }

        public void reset() {
            index = -1;
            current = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
