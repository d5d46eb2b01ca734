/*
 * A deferred action that rebuilds the subtree covered by its range, using a ReferenceRewriter on
 * that range; null, detached or empty ranges are skipped.
 */
package com.zaldavan.style;

class RangeTrimmer extends DeferredAction {
    private ListItemSource range;

    RangeTrimmer(FieldBase doc, ListItemSource range) {
        super(doc);
        this.range = range;
    }

    @Override
    protected void doExecute() throws Exception {
        if (range == null)
            return;
        // Nothing to do for a detached or empty range.
        if (range.touchesDocumentEdge() || range.isEmpty()) {
            return;
        }
        SubtreeRebuilder.rebuildWithOptions(range, getContext().getSeparator(), new ReferenceRewriter(range, true),
                null, false, true);
        return;
    }
}
