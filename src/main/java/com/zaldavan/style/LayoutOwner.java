package com.zaldavan.style;

import java.util.List;

/**
 * A layout part that sits in its owner's linked list of parts (see LinkedNodeList) and may hold
 * such a list itself. previous, next and owner are the links that the owning list maintains.
 */
abstract class LayoutOwner extends AbstractPart {
    private LayoutOwner previous;
    private LayoutOwner next;
    private LayoutOwner owner;
    private DocumentPart left;
    private DocumentPart right;

    LayoutOwner getPrevious() {
        return previous;
    }

    void setPrevious(LayoutOwner previous) {
        this.previous = previous;
    }

    LayoutOwner getNext() {
        return next;
    }

    void setNext(LayoutOwner next) {
        this.next = next;
    }

    LayoutOwner getContainer() {
        return owner;
    }

    void setOwner(LayoutOwner owner) {
        this.owner = owner;
    }

    /**
     * The first and the last view made for this part; both null until the part has a view.
     */
    DocumentPart getLeft() {
        return left;
    }

    void setLeft(DocumentPart left) {
        this.left = left;
    }

    DocumentPart getRight() {
        return right;
    }

    void setRight(DocumentPart right) {
        this.right = right;
    }

    /** The last view made for this part, where a walk along the views jumps past the whole part (ImageElement2). */
    ViewNode getTailNode() {
        // A null last view passes the cast as null; a last view that is not a ViewNode throws
        // ClassCastException.
        return (ViewNode) getRight();
    }

    /** The first view made for this part, whose box metrics (baseline) its drawn text frame follows (FrameNode). */
    LayoutNode getFontSettingsHolder() {
        // A null first view passes the cast as null; a first view that is not a LayoutNode throws
        // ClassCastException.
        return (LayoutNode) getLeft();
    }

    /** The kind of list this part keeps; 0 for a part that keeps none. */
    int getListKind() {
        return 0;
    }

    /** First pass of an update: the part is marked for layout again. */
    void prepareUpdate() throws Exception {
        invalidate();
    }

    /** Second pass of an update: the part counts as laid out and valid again. */
    void applyUpdate() throws Exception {
        setDirty(false);
        setValid(true);
    }

    /** Updates the part in both passes; a list part runs each pass over its nodes instead. */
    void updateAll() throws Exception {
        // applyUpdate runs last, so after an update the part is always left not dirty and valid.
        prepareUpdate();
        applyUpdate();
    }

    /** The root part has no owner. */
    boolean isRoot() {
        return null == owner;
    }

    /** The table part (type 4) that this part lies in, e.g. a row's table; null outside tables. */
    TableBlock getRow() {
        // getAncestor starts from this part, so a table part returns itself.
        return (TableBlock) getAncestor(4);
    }

    /**
     * Whether the part is a table part (type 4) or lies in one, e.g. a row frame or a cell's
     * paragraph; a frame outside tables is not.
     */
    boolean isTableContainer() {
        return null != getRow();
    }

    /** True for the first part in its owner's list, e.g. the first row of a table. */
    boolean isRowStart() {
        return null == previous;
    }

    LinkedNodeList getOwnerList() {
        // Null for the root part; an owner that is not a LinkedNodeList throws ClassCastException.
        return (LinkedNodeList) owner;
    }

    /**
     * A new empty part of the same class, e.g. the list that takes the nodes split off this one.
     */
    LayoutOwner newInstance() throws Exception {
        // Every subclass needs a no-argument constructor, or this throws NoSuchMethodException.
        return getClass().getDeclaredConstructor().newInstance();
    }

    /**
     * The nearest part of the given type, starting from this one and following the owners.
     */
    LayoutOwner getAncestor(int type) {
        LayoutOwner part = this;
        // Returns null when no part up to the root has the type.
        while (part != null && part.getType() != type) {
            part = part.getContainer();
        }
        return part;
    }

    void removeFromOwner() throws Exception {
        // A root part sits in no list, so there is nothing to remove it from.
        if (owner != null) {
            getOwnerList().removeNode(this);
        }
    }

    /**
     * Moves this part to the front of target, by default the list after its own.
     */
    void moveToNext(LinkedNodeList target) throws Exception {
        if (target == null) {
            // The default target is found through the current owner, so it is looked up before the
            // part is removed.
            target = (LinkedNodeList) getOwnerList().getNext();
        }
        getOwnerList().removeNode(this);
        target.insertBetween((LayoutOwner) null, (LayoutOwner) null, this);
    }

    /**
     * Moves this part to the end of target, by default the list before its own.
     */
    void moveToPrevious(LinkedNodeList target) throws Exception {
        if (target == null) {
            // Looked up before removeNode, for the same reason as in moveToNext.
            target = (LinkedNodeList) getOwnerList().getPrevious();
        }
        getOwnerList().removeNode(this);
        target.insertBetween(target.getLast(), (LayoutOwner) null, this);
    }

    // Only a list part (LinkedNodeList) holds child parts; the other parts refuse child edits.

    void insertBetween(LayoutOwner after, LayoutOwner before, LayoutOwner node) throws Exception {
        throw new IllegalStateException("This layout part holds no child parts.");
    }

    void removeNode(LayoutOwner node) throws Exception {
        throw new IllegalStateException("This layout part holds no child parts.");
    }

    void removeAfter(LayoutOwner after) throws Exception {
        throw new IllegalStateException("This layout part holds no child parts.");
    }

    List collectBetween(LayoutOwner after, LayoutOwner before) {
        throw new IllegalStateException("This layout part holds no child parts.");
    }

    void detach() throws Exception {
        throw new IllegalStateException("This layout part holds no child parts.");
    }
}
