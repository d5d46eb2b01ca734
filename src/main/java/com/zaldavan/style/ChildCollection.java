/*
 * Holds a list of the elements in a field's range 1. create builds one only when the field type's
 * kind is nonzero, field updates are not locked and the merge format switch equals 54; otherwise
 * it returns null. refreshItems later replaces each non-composite item with its cloneNode(false)
 * copy and keeps composite items as they are.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.ListUtils;

class ChildCollection implements Iterable {
    private ArrayList items;

    static ChildCollection create(FieldBase field) throws Exception {
        return canCreate(field) ? new ChildCollection(field) : null;
    }

    private static boolean canCreate(FieldBase field) throws Exception {
        if (ValueCheck.kindOf(field.getFieldType()) == 0) return false;
        if (field.getDocument().getFieldOptions().isUpdateLocked()) return false;

        return field.getFormatter().getFormatSwitches().getMergeFormat() == 54;
    }

    private ChildCollection(FieldBase field) {
        items = new ArrayList();
        for (BookmarkElement child : (Iterable<BookmarkElement>) field.getRange(1)) {
            ListUtils.addAndGetIndex(items, child);
        }
    }

    @Override
    public Iterator iterator() {
        // Hands out the backing ArrayList's own iterator, so a remove through it changes this
        // collection.
        return items.iterator();
    }

    void refreshItems() throws Exception {
        for (int i = 0; i < items.size(); ++i) {
            BookmarkElement item = (BookmarkElement) items.get(i);
            if (!item.isComposite()) {
                items.set(i, item.cloneNode(false));
            }
        }
    }
}
