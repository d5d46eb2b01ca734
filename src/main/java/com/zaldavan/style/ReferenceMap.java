/*
 * Records the nodes of certain ASK and FILL-IN fields found in a context, then, as nodes are
 * copied, maps each copy back to the recorded node it came from. scan must run before copying:
 * with no recorded keys, onNodeCopied does nothing, and lookup answers null until some copy has
 * been mapped.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;

class ReferenceMap implements CopyOptions {
    private ArrayList keys;
    private HashMap values;

    void scan(Context context) {
        new CollectingVisitor(this).accept(context);
    }

    void clear() {
        keys = null;
        values = null;
    }

    Object lookup(BookmarkElement node) {
        return values == null ? null : values.get(node);
    }

    @Override
    public void onNodeCopied(BookmarkElement source, BookmarkElement copy) {
        if (keys == null) {
            return;
        }

        Object value = null;

        if (values != null) {
            value = values.get(source);
        }

        // A source with no mapping yet must itself be a recorded key; otherwise the copy is
        // ignored.
        if (value == null) {
            if (!keys.contains(source)) {
                return;
            }
            value = source;
        }

        if (values == null) {
            values = new HashMap();
        }

        // Chains resolve to the first node. Copying recorded A to B stores B→A, and copying B to C
        // finds B→A and stores C→A.
        values.put(copy, value);
    }

    private class CollectingVisitor extends StepVisitor {
        private ReferenceMap owner;

        CollectingVisitor(ReferenceMap owner) {
            this.owner = owner;
        }

        @Override
        protected void onMatch() throws Exception {
            if (!isMergeField()) {
                return;
            }

            if (owner.keys == null) {
                owner.keys = new ArrayList();
            }

            ListUtils.addAndGetIndex(owner.keys, getCurrentStep().getNode());
        }

        /**
         * Only ASK and FILL-IN fields qualify, and only when FieldResultHelper.hasOutlineSwitch
         * reports true for the current step.
         */
        private boolean isMergeField() throws Exception {
            switch (getCurrentType()) {
                case FieldType.FIELD_ASK:
                case FieldType.FIELD_FILL_IN:
                    return FieldResultHelper.hasOutlineSwitch(getCurrentStep());
                default:
                    return false;
            }
        }
    }
}
