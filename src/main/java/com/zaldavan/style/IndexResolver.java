package com.zaldavan.style;

abstract class IndexResolver {
    
    abstract Document3 createFrame(CellField node, BoxBuilder builder) throws Exception;
        
    protected abstract int indexOf(FieldBase step) throws Exception;
    
    /**
     * Returns the value of indexOf wrapped in an IntValue, or null when it is -1.
     */
    FormatBase indexAdapter(FieldBase step) throws Exception {
        int value = indexOf(step);
        return value != -1 ? new IntValue(value) : null;
    }
    
    ElementWrapper resolve(CellField node) throws Exception {
        int index;
        // A negative index means the node has no section, and null is returned.
        if ((index = indexFor(node)) >= 0) {
            return ((Context) node.getDocument()).getSections().get(index);
        } else { /* Not found. */
            return null;
        }
    }
    
    /**
     * Returns the section index for the given node, or a negative value if there is none.
     */
    protected abstract int indexFor(CellField node) throws Exception;
    
    abstract boolean accepts(FieldBase step, boolean wrapped) throws Exception;
    
    abstract ServiceHolder getType();
    
}
