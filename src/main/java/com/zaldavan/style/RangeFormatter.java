package com.zaldavan.style;

/**
 * Iterates nodes in the tree and adjusts its formats.
 * 
 */
class RangeFormatter extends NodeIterator2 {
    private ElementFilter source;
    private ElementVisitor attributes;
    private int mode;

    /**
     * Creates a new instance for formatting the specified nodes.
     */
    RangeFormatter(ListItemSource range, ElementVisitor attributes, ElementFilter source, int mode) {
        super(range);
        this.attributes = attributes;
        this.source = source;
        this.mode = mode;
    }

    /**
     * Composite nodes get their start format here. Their end format is applied in onMove when the
     * move type is 4. A null owner for a leaf leaves that node unformatted.
     */
    void acceptsCurrent() throws Exception {
        // Apply style to all nodes.
        for (; canAdvance();) {
            // Handle formatting depending on type.
            if (current().isComposite()) {
                ((BookmarkSource) current()).checkBefore(attributes);
            } else {
                // Apply style to the node at the current point.
                BookmarkElement owner = resolveAt(source, mode);
                // Set the style for this node.
                if (owner != null) {
                    owner.accept(attributes);
                }
            }
        }
    }

    @Override
    public void onMove(int type) {
        try {
            if (type == 4)
                ((BookmarkSource) current()).checkAfter(attributes);
        } catch (Exception e) {
            // onMove declares no checked exceptions, so a failure is rethrown wrapped in
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
