/*
 * Watches a node copy and, once it ends, repairs field results in the copy. onNodeCopied is called
 * for each copied node and only acts on unlocked nodes of type 22. Drop-down form fields go to a
 * deferred list, unless the tracker's step has the FIELD_TOC type code. Other field types map the
 * copy to the node it came from. onCopyFinished then rewrites each deferred node's form-field
 * result and inserts the source's collected values before each mapped copy. Both passes skip nodes
 * that have no parent, and both collections are created only when first needed.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class ChangeTracker implements CopyOptions {
    
    /**
     * The step whose type code decides whether drop-downs are deferred, and which is passed to
     * FieldValues.collectValues when origins are propagated.
     */
    private FieldBase step;
    
    private HashMap origins;
    
    private ArrayList deferred;
    
    ChangeTracker(FieldBase step) {
        this.step = step;
    }
    
    @Override
    public void onNodeCopied(BookmarkElement original, BookmarkElement copy) {
        if (original.getNodeType() != 22) {
            return;
        }
        CellField cell = (CellField) original;
        if (cell.isLocked()) {
            return;
        }
        switch (cell.getIndex()) {
            case FieldType.FIELD_FORM_DROP_DOWN:
                if (step.getTypeCode() != FieldType.FIELD_TOC) {
                    addDeferred(copy);
                }
                break;
            default:
                if (FieldValues.isFieldType(cell.getIndex())) {
                    recordOrigin(original, copy);
                }
                break;
        }
    }
    
    private void addDeferred(BookmarkElement t) {
        if (!hasDeferred()) {
            this.deferred = new ArrayList();
        }
        ListUtils.addAndGetIndex(deferred, t);
    }
    
    private void recordOrigin(BookmarkElement original, BookmarkElement copy) {
        Object previous = null;
        if (!hasOrigins()) {
            this.origins = new HashMap();
        } else {
            previous = origins.get(original);
        }
        // Chained copies map to the first original: if original was itself recorded as a copy, its
        // stored origin is reused, so copying A to B and then B to C maps C to A.
        origins.put(copy, previous != null ? previous : original);
    }
    
    public void onCopyFinished(ListItemSource source, ListItemSource target) throws Exception {
        // Deferred form-field results are written before origin values are inserted.
        flushDeferred();
        flushOrigins();
    }
    
    private void flushDeferred() throws Exception {
        if (!hasDeferred()) {
            return;
        }
        for (CellField cell : (ArrayList<CellField>) deferred) {
            if (isSkipped(cell)) {
                continue;
            }
            formatNode(cell);
        }
    }
    
    private void formatNode(CellField node) throws Exception {
        FormFieldEnd end = node.getFormField();
        // A form field without an end has no result to rewrite, so the node is left as it is.
        if (end == null) {
            return;
        }
        Section page = new Section(node.getDocument());
        page.moveTo(node);
        FieldResultWriter.write(page, end.getResult(), false);
    }
    
    private void flushOrigins() throws Exception {
        if (!hasOrigins()) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) origins.entrySet()) {
            CellField key = (CellField) entry.getKey();
            if (isSkipped(key)) {
                continue;
            }
            propagateOrigin((CellField) entry.getValue(), key);
        }
    }
    
    private void propagateOrigin(CellField source, CellField target) throws Exception {
        for (TextElement2 run : (ArrayList<TextElement2>) FieldValues.collectValues(source, step)) {
            // Each run is inserted directly ahead of target, not ahead of the previous run, so the
            // runs keep their collected order.
            target.getParent().insertBefore(run, target);
        }
    }
    
    private static boolean isSkipped(BookmarkElement t) {
        // A node whose parent is null is no longer in a tree, so nothing is written or inserted
        // for it.
        return t.getParent() == null;
    }
    
    private boolean hasDeferred() {
        return deferred != null;
    }
    
    private boolean hasOrigins() {
        return origins != null;
    }
}
