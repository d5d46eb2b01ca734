package com.zaldavan.style;

/**
 * Base of every node of the document tree. Siblings are kept in a ring: the last child's next node is
 * the first child and the first child's previous node is the last, so getNextOrFirst and getPrevOrLast
 * wrap while getNextSibling and getPrevSibling stop at the ends.
 */
public abstract class BookmarkElement implements Cloneable, StyleableNode
{
    private Document2 document;
    private BookmarkSource parent;
    private BookmarkElement next;
    private BookmarkElement prev;

    protected BookmarkElement() {
    }

    protected BookmarkElement(final Document2 document) {
        this.document = document;
    }

    public abstract int getNodeType();

    /**
     * Calls the visitor's method for this node (and its children); false stops the walk.
     */
    public abstract boolean accept(final ElementVisitor visitor) throws Exception;

    /**
     * Turns a visitor's answer into accept's result: 2 stops the walk, any other answer goes on.
     */
    boolean finish(final int action) {
        return action != 2;
    }

    public boolean isComposite() {
        return false;
    }

    /**
     * Only a composite (BookmarkSource) can hold children.
     */
    public boolean hasChildren() {
        return false;
    }

    /**
     * The document this node belongs to; a document is its own.
     */
    public Document2 getDocument() {
        // A document is built with no document of its own and answers itself; any other node
        // without one answers null.
        return (this.document == null && this instanceof Document2) ? (Document2)this : this.document;
    }

    /**
     * The main document: this node's own or, for a node of a glossary document, the one that holds it.
     */
    Context getContext() {
        final Document2 document = getDocument();
        // A node with no document gives null: instanceof fails on null, and casting null to
        // Context yields null.
        return document instanceof DocumentPart2 ? ((DocumentPart2) document).getSettingsRef() : (Context) document;
    }

    void setDocument(final Document2 document) {
        this.document = document;
    }

    public BookmarkSource getParent() {
        return this.parent;
    }

    void setParent(final BookmarkSource parent) {
        this.parent = parent;
    }

    BookmarkElement getNextOrFirst() {
        return this.next;
    }

    BookmarkElement getPrevOrLast() {
        return this.prev;
    }

    void setNext(final BookmarkElement next) {
        this.next = next;
    }

    void setPrev(final BookmarkElement prev) {
        this.prev = prev;
    }

    public BookmarkElement getNextSibling() {
        // The ring makes the last child's next the first one, so meeting the first node again
        // means this is the last child. A detached node has no siblings.
        return (this.parent == null || this.next == this.parent.firstNode()) ? null : this.next;
    }

    public BookmarkElement getPrevSibling() {
        // The first child's prev is the last child, so it has to be caught here rather than
        // returned as a previous sibling.
        return (this.parent == null || this == this.parent.firstNode()) ? null : this.prev;
    }

    /**
     * The nearest ancestor of the given node type, or null.
     */
    public BookmarkSource getAncestor(final int nodeType) {
        BookmarkSource node = this.parent;
        while (node != null && node.getNodeType() != nodeType) {
            node = node.getParent();
        }
        return node;
    }

    /**
     * The kind of the story that holds this node (its FieldContainer: body 1, notes 2 and 3,
     * comments 4, headers and footers 6 to 11); 0 outside any story.
     */
    int getStoryType() {
        // Starts at this node itself, so a FieldContainer answers its own kind. getParentStory
        // starts at the parent instead.
        for (BookmarkElement node = this; node != null; node = node.getParent()) {
            if (node instanceof FieldContainer) {
                return ((FieldContainer) node).getKind();
            }
        }
        return 0;
    }

    public boolean isFirstChild() {
        return this.parent != null && this == this.parent.getFirstChild();
    }

    public boolean isLastChild() {
        return this.parent != null && this == this.parent.getLastChild();
    }

    /**
     * The story (body, header, footer, comment...) that holds this node, or null.
     */
    FieldContainer getParentStory() {
        // Starts at the parent, so a story answers the story around it, not itself.
        BookmarkSource node = this.parent;
        while (node != null && !(node instanceof FieldContainer)) {
            node = node.getParent();
        }
        return (FieldContainer)node;
    }

    /**
     * The next sibling where reverse, else the previous one: the flag turns the walk forward, as
     * SpacingHelper.hasBoundary and ImageLookup.containsFieldChar take it after a field end.
     */
    public BookmarkElement getSibling(final boolean reverse) {
        return reverse ? this.getNextSibling() : this.getPrevSibling();
    }

    /**
     * Whether node is a parent, grand-parent and so on of this node.
     */
    public boolean hasAncestor(final BookmarkElement node) {
        for (BookmarkSource p = this.parent; p != null; p = p.getParent()) {
            if (p == node) {
                return true;
            }
        }
        return false;
    }

    /**
     * The node after this one in document order (children first) that lies inside root, or null.
     */
    BookmarkElement nextPreOrder(final BookmarkElement root) {
        if (this instanceof BookmarkSource && ((BookmarkSource)this).hasChildren()) {
            return ((BookmarkSource)this).getFirstChild();
        }
        // Climbs until a next sibling turns up, but never past root. A sibling of root or of
        // root's ancestors lies outside the subtree and is never returned. With root null, the
        // climb runs to the tree's top.
        for (BookmarkElement node = this; node != null && node != root; node = node.getParent()) {
            final BookmarkElement next = node.getNextSibling();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * The node after this one in document order, or null where that is stop.
     */
    BookmarkElement nextUntil(final BookmarkElement stop) {
        // A null root leaves the walk unbounded; only reaching stop itself ends it.
        final BookmarkElement next = this.nextPreOrder(null);
        return next == stop ? null : next;
    }

    /**
     * The node before this one in document order: the previous sibling's last descendant, else the
     * parent.
     */
    BookmarkElement previousNode() {
        BookmarkElement node = this.getPrevSibling();
        if (node == null) {
            return this.parent;
        }
        // Descends through last children to the deepest last descendant, which comes just before
        // this node in document order.
        while (node instanceof BookmarkSource && ((BookmarkSource)node).hasChildren()) {
            node = ((BookmarkSource)node).getLastChild();
        }
        return node;
    }

    /**
     * The node before this one in document order, or null where that is stop.
     */
    BookmarkElement previousUntil(final BookmarkElement stop) {
        final BookmarkElement previous = this.previousNode();
        return previous == stop ? null : previous;
    }

    /**
     * Whether the node stands in a document's tree: its topmost ancestor is the document.
     */
    boolean isAttached() {
        BookmarkElement node = this;
        while (node.getParent() != null) {
            node = node.getParent();
        }
        // A document itself counts as attached; a detached fragment's top is some other node.
        return node instanceof Document2;
    }

    /**
     * Whether this node comes before node in document order; an ancestor comes before the nodes
     * inside it. Nodes of different trees are not ordered.
     */
    boolean isBefore(final BookmarkElement node) {
        if (node == null || node == this) {
            return false;
        }
        final java.util.ArrayList<BookmarkElement> mine = this.pathFromRoot();
        final java.util.ArrayList<BookmarkElement> theirs = node.pathFromRoot();
        int i = 0;
        // Both paths run from the top down, so i ends at the length of their common prefix.
        while (i < mine.size() && i < theirs.size() && mine.get(i) == theirs.get(i)) {
            i++;
        }
        // With i at 0 the tops differ, so the trees differ. With i equal to node's path length,
        // node is an ancestor of this one, so this comes after.
        if (i == 0 || i == theirs.size()) {
            return false;
        }
        // This node's path is a prefix of node's path, so this is node's ancestor.
        if (i == mine.size()) {
            return true;
        }
        // mine.get(i - 1) is the nearest common ancestor and holds both mine.get(i) and
        // theirs.get(i) as children, so their positions decide the order.
        final BookmarkSource parent = (BookmarkSource)mine.get(i - 1);
        return parent.indexOf(mine.get(i)) < parent.indexOf(theirs.get(i));
    }

    /**
     * The topmost ancestor of the node: the document for a node in a document's tree, else the
     * root of the fragment that holds it (the node itself when it has no parent).
     */
    BookmarkElement getTreeRoot() {
        BookmarkElement node = this;
        while (node.getParent() != null) {
            node = node.getParent();
        }
        return node;
    }

    /**
     * The node that holds the story this node lies in: the nearest ancestor that is the document
     * (1), a header or footer (4), a group shape or shape (17, 18: a text box), a comment or a note
     * (19, 20), or of the given further node type (0: none); null for a detached node.
     */
    BookmarkElement getAdjacent(final int nodeType) {
        for (BookmarkSource node = this.parent; node != null; node = node.getParent()) {
            switch (node.getNodeType()) {
                case 1:
                case 4:
                case 17:
                case 18:
                case 19:
                case 20:
                    return node;
                default:
                    // The story types listed above win first; a nodeType of 0 matches nothing
                    // here.
                    if (nodeType != 0 && node.getNodeType() == nodeType) {
                        return node;
                    }
            }
        }
        return null;
    }

    /**
     * Whether node holds this one, as the node walkers ask it of a range end (NodeWalker.walk): the
     * composite that holds the end is walked into, not removed whole.
     */
    boolean isEquivalent(final BookmarkElement node) {
        // Also true where node is this node itself.
        return node != null && node.isAncestorOf(this);
    }

    private java.util.ArrayList<BookmarkElement> pathFromRoot() {
        final java.util.ArrayList<BookmarkElement> path = new java.util.ArrayList<BookmarkElement>();
        for (BookmarkElement node = this; node != null; node = node.getParent()) {
            // Inserting at 0 puts the topmost ancestor first and this node last.
            path.add(0, node);
        }
        return path;
    }

    /**
     * The first node of the given type inside this one, or null; a node without children holds none.
     */
    BookmarkElement getChildOfType(final int nodeType) {
        return this instanceof BookmarkSource ? ((BookmarkSource)this).getNodeAt(nodeType, 0, true) : null;
    }

    /**
     * Whether this node is node or one of its ancestors.
     */
    boolean isAncestorOf(BookmarkElement node) {
        for (; node != null; node = node.getParent()) {
            if (node == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes this node out of its parent; a node without a parent is left as it is.
     */
    public void remove() {
        if (this.parent != null) {
            this.parent.removeChild(this);
        }
    }

    /**
     * A copy of this node that belongs to no parent; a composite node copies its children where deep.
     */
    BookmarkElement cloneNode(final boolean deep, final CopyOptions options) throws Exception {
        // Object.clone copies the fields shallowly, document included. The links are cleared so
        // the copy stands in no parent's ring until it is inserted.
        final BookmarkElement copy = (BookmarkElement)super.clone();
        copy.parent = null;
        copy.next = null;
        copy.prev = null;
        return copy;
    }

    public BookmarkElement cloneNode(final boolean deep) throws Exception {
        return this.cloneNode(deep, null);
    }

    public String getTextContent() {
        return "";
    }

    int getLength() {
        // A node without text, as in this base, has length 0.
        return this.getTextContent().length();
    }

    /**
     * Returns the node the walk stands on and moves the walk to the next one; a node without
     * children ends the walk over its own children at once.
     */
    @Unstable
    @Deprecated
    public BookmarkElement takeNext(final BookmarkElement[] stack) {
        final BookmarkElement first = stack[0];
        stack[0] = ((stack[0] == this) ? null : stack[0].getNextSibling());
        return first;
    }

    @Unstable
    @Deprecated
    public BookmarkElement self() {
        return this;
    }
}
