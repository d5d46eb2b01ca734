package com.zaldavan.style;

/**
 * A story or layout part of the document layout. Its type is the story type: 1 the main story,
 * 2 to 4 the document's note and comment stories, 5 a wrapper, 6 to 11 the section stories and
 * 12 to 15 the special stories. Its laid-out elements are kept in one list (getContent); its
 * child parts run from the first to the last child through their sibling links. The root, the
 * PartSource, has no parent.
 */
abstract class AbstractPart {
    private AbstractPart parent;
    private final ListCursor content = new ListCursor();
    private DocumentPart firstChild;
    private DocumentPart lastChild;
    private boolean dirty;
    private boolean locked;
    private boolean valid;
    // True until set: a view of the part is then placed wherever its own list position allows.
    private boolean placementAllowed = true;
    // 200 until set: a usual check-box size (10 pt) in layout units, 20 per point, as ListControlBox reads it.
    private int nestingLevel = 200;

    AbstractPart() {
    }

    AbstractPart(AbstractPart parent) {
        this.parent = parent;
    }

    AbstractPart getParent() {
        return parent;
    }

    /**
     * The document layout at the root of the parent chain; null for a part that is not attached.
     */
    PartSource asDocumentLayout() {
        // Each part defers to its parent, so the answer comes from the top of the chain; a part
        // without a parent yields null here.
        return parent == null ? null : parent.asDocumentLayout();
    }

    boolean isDetached() {
        return asDocumentLayout() == null;
    }

    PartSource getDocument() {
        return asDocumentLayout();
    }

    RenderContext2 getSettings() {
        // Call only on an attached part: a detached part has no document layout, and this
        // dereferences null.
        return asDocumentLayout().getSettings();
    }

    void setSettings(RenderContext2 value) {
        // Same precondition as getSettings: the part must be attached.
        asDocumentLayout().setSettings(value);
    }

    /** The side, in points, of a check-box form field laid out in the part (ListControlBox.computeValue). */
    int getNestingLevel() {
        return nestingLevel;
    }

    void setNestingLevel(int value) {
        nestingLevel = value;
    }

    /** A part takes the flags of its document layout. */
    int getFlags() {
        // A part without a parent has no flags (0).
        return parent == null ? 0 : parent.getFlags();
    }

    /** Messages go up to the document layout, which handles them. */
    void sendAsync(Object value, DeferredCall call) {
        // The part must have a parent; this walks up one level at a time.
        parent.sendAsync(value, call);
    }

    void resetListGroups() {
        if (parent != null) {
            // A part without a parent ends the walk quietly, unlike sendAsync.
            parent.resetListGroups();
        }
    }

    int getType() {
        return 0;
    }

    /**
     * True for the stories that lie on the pages themselves: the main story and the section
     * stories.
     */
    boolean isStandalone() {
        int type = getType();
        // Type 1 and types 6 to 11 are standalone; a wrapper (5) or a note story (2 to 4) is not.
        return type == 1 || (type >= 6 && type <= 11);
    }

    /** Only the main story holds section breaks. */
    boolean hasSections() {
        return getType() == 1;
    }

    ListCursor getContent() {
        return content;
    }

    boolean hasChildren() {
        return getFirstChild() != null;
    }

    DocumentPart getFirstChild() {
        return firstChild;
    }

    void setFirstChild(DocumentPart part) {
        this.firstChild = part;
    }

    DocumentPart getLastChild() {
        return lastChild;
    }

    void setLastChild(DocumentPart part) {
        this.lastChild = part;
    }

    /** A part builds no view of its own unless it says so. */
    LayoutView createView(DocumentPart part) throws Exception {
        return null;
    }

    DocumentNode getLocation(PartKey key) throws Exception {
        // The part must have a parent; the key is passed up unchanged.
        return parent.getLocation(key);
    }

    /**
     * The layout node of the paragraph that holds key (the node of its paragraph piece), where a
     * part that keeps its own elements locates a key; null outside paragraphs.
     */
    DocumentNode computeLocation(PartKey key) {
        return (DocumentNode) key.getParagraph();
    }

    LayoutNode getContainer(DocumentPart part) throws Exception {
        return parent.getContainer(part);
    }

    /**
     * Links item into the child chain between previous and next; with neither given it goes at
     * the end.
     */
    void insertBetween(DocumentPart previous, DocumentPart next, DocumentPart item, boolean ignored) throws Exception {
        // With neither neighbour given, the item is appended. In an empty part previous stays
        // null, so the item becomes both first and last child.
        if (previous == null && next == null) {
            previous = getLastChild();
        } else if (next == null) {
            // With only previous given, the item goes right after it.
            next = previous.nextSibling;
        } else if (previous == null) {
            // With only next given, the item goes right before it. With both given, they are taken
            // as adjacent and are not checked.
            previous = next.previousSibling;
        }
        // The item's own links are set before its neighbours are pointed at it.
        item.previousSibling = previous;
        item.nextSibling = next;
        if (previous == null) {
            setFirstChild(item);
        } else {
            previous.nextSibling = item;
        }
        if (next == null) {
            setLastChild(item);
        } else {
            next.previousSibling = item;
        }
        // The new child takes this part as its owner, and the part is marked for layout again.
        item.setOwner(this);
        invalidate();
    }

    void removeItem(DocumentPart item) throws Exception {
        // The item must be a child of this part. The first and last child follow it when it sits
        // at either end.
        if (item.previousSibling == null) {
            setFirstChild(item.nextSibling);
        } else {
            item.previousSibling.nextSibling = item.nextSibling;
        }
        if (item.nextSibling == null) {
            setLastChild(item.previousSibling);
        } else {
            item.nextSibling.previousSibling = item.previousSibling;
        }
        // The item's links are cleared, so it can be inserted elsewhere without stale neighbours.
        item.previousSibling = null;
        item.nextSibling = null;
        item.setOwner(null);
        invalidate();
    }

    /** The child after item in this part's chain; null past the last child or where the chain leaves this part. */
    DocumentPart findNext(DocumentPart item) {
        DocumentPart next = item.nextSibling;
        // The sibling chain can run on into children of another part; a sibling with another
        // context ends the walk here.
        return null != next && this == next.getContext() ? next : null;
    }

    /** The child before item in this part's chain; null before the first child or where the chain leaves this part. */
    DocumentPart findPrevious(DocumentPart item) {
        DocumentPart previous = item.previousSibling;
        return null != previous && this == previous.getContext() ? previous : null;
    }

    /** The children from start to end, both included; null bounds mean the first and last. */
    java.util.List getItems(DocumentPart start, DocumentPart end) {
        java.util.ArrayList items = new java.util.ArrayList();
        // Unlike findNext, the walk follows nextSibling without an owner check. An end that is
        // never met runs the list to the end of the chain.
        for (DocumentPart part = start == null ? getFirstChild() : start; part != null; part = part.nextSibling) {
            items.add(part);
            if (part == end) {
                break;
            }
        }
        return items;
    }

    /** Takes every child out of this part and detaches the part from its parent. */
    void dispose() throws Exception {
        DocumentPart item = getFirstChild();
        while (item != null) {
            // The next child is read first because removeItem clears the item's links. Stopping at
            // the last child keeps the walk inside this part's children.
            DocumentPart next = item == getLastChild() ? null : item.nextSibling;
            removeItem(item);
            item = next;
        }
        // The parent is dropped last, after the children have been removed while the part was
        // still attached.
        parent = null;
    }

    /** Gives every child the layout owner that now holds this part. */
    void attachOwner(LayoutOwner owner) throws Exception {
        for (DocumentPart part = getFirstChild(); part != null; part = part.nextSibling) {
            part.setLayoutOwner(owner);
        }
    }

    boolean isDirty() {
        return dirty;
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Marks the part for layout again. */
    void invalidate() {
        setDirty(true);
        // invalidate sets dirty and clears valid together; setDirty and setValid each change only
        // their own flag.
        valid = false;
    }

    boolean isValid() {
        return valid;
    }

    void setValid(boolean valid) {
        this.valid = valid;
    }

    boolean isLocked() {
        return locked;
    }

    void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Whether the part lets a view of its own be placed after another (ViewNode.isAllowedAfter). */
    boolean allowsPlacement() {
        return placementAllowed;
    }

    void setAllowsPlacement(boolean value) {
        this.placementAllowed = value;
    }
}
