/*
 * Carries an optional name with its ListFormat2 owner and BookmarkRange source; the no-argument
 * constructor leaves all three null, so hasName reports false.
 */
package com.zaldavan.style;

final class NameBinding {
    private String name;
    private ListFormat2 owner;
    private BookmarkRange source;

    public NameBinding() {
    }

    NameBinding(String name, ListFormat2 owner, BookmarkRange source) {
        this.name = name;
        this.owner = owner;
        this.source = source;
    }

    boolean hasName() {
        return name != null;
    }

    String getName() {
        return name;
    }

    ListFormat2 getOwner() {
        return owner;
    }

    BookmarkRange getSource() {
        return source;
    }
}
