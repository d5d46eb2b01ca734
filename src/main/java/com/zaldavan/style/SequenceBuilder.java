/*
 * Appends the layout items of a path to a list and, when enabled, replaces each newly added path
 * with its offset outline from OutlineTransformer.
 */
package com.zaldavan.style;

import imaging.Path;
import java.util.ArrayList;

class SequenceBuilder extends BaseTransformer {

    SequenceBuilder(Path input, PathState state) {
        super(input, state);
    }

    @Override
    protected void appendItems(ArrayList items, Path path) throws Exception {
        // Marks where the new items start, so items already in the list before this call are left
        // untouched.
        int pathBegin = items.size();
        LayoutVisitor.addLayout(items, path);
        if (this.enabled) {
            for (int i = pathBegin; i < items.size(); ++i) {
                items.set(i, OutlineTransformer.offsetOutline((Path) items.get(i)));
            }
        }
    }
}
