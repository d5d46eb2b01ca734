/*
 * A live list of the form fields (node type 25) under one container, with lookup by label and
 * removal through each field's clearValue.
 */
package com.zaldavan.style;

import imaging.Checks;

import java.util.Iterator;

public class FormFieldCollection implements Iterable<FormFieldEnd> {
    private NodeList4 items;

    FormFieldCollection(BookmarkElement container) {
        // Only composite nodes can hold children; any other container gets the shared empty list,
        // so size is 0 and iteration yields nothing.
        if (container.isComposite()) {
            this.items = ((BookmarkSource)container).createRange(25, true);
        } else {
            this.items = EmptyNodeList.EMPTY;
        }

    }

    public int size() {
        return this.items.getCount();
    }

    public FormFieldEnd get(int index) {
        return (FormFieldEnd)this.items.get(index);
    }

    public FormFieldEnd findByName(String bookmarkName) {
        Checks.checkNotNullOrEmpty(bookmarkName, "bookmarkName");

        for(int i = 0; i < this.size(); ++i) {
            if (Checks.areEqual(this.get(i).getLabel(), bookmarkName)) {
                return this.get(i);
            }
        }

        return null;
    }

    public void remove(FormFieldEnd formField) throws Exception {
        if (formField == null) {
            throw new IllegalArgumentException("formField");
        } else {
            formField.clearValue();
        }
    }

    public void removeByName(String name) throws Exception {
        Checks.checkNotNullOrEmpty(name, "formField");
        // An unknown name makes findByName return null, which remove rejects with
        // IllegalArgumentException.
        this.remove(this.findByName(name));
    }

    public void removeAt(int index) throws Exception {
        this.remove(this.get(index));
    }

    public void clear() throws Exception {
        // Runs as many times as there were fields at the start, clearing whatever sits at index 0
        // on each pass.
        for(int i = this.size(); i > 0; --i) {
            this.removeAt(0);
        }

    }

    @Override
    public Iterator iterator() {
        return this.items.iterator();
    }
}
