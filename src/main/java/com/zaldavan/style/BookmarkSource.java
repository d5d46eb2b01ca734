/*
 * Composite node that keeps its children in a circular doubly linked ring and stores only the
 * tail, whose next link leads back to the first child. The public insert methods go through
 * insertChild, which validates the new child, detaches it from any old parent, raises change
 * events on the owning Document2 and splices it into the ring. removeChild reverses that, and
 * appendChildNode splices with no checks so cloneNode can rebuild a copy. Text, length, counts and
 * visitor dispatch walk from firstNode() along getNextSibling until null. Visitor dispatch also
 * uses the checkBefore/checkAfter hooks that subclasses implement.
 */
package com.zaldavan.style;

import imaging.TextBuilders;
import java.util.Iterator;

public abstract class BookmarkSource<T extends BookmarkElement> extends BookmarkElement implements NodeTraverser, Iterable<T>
{
    /**
     * Tail of the child ring: null when there are no children, otherwise its getNextOrFirst is the
     * first child. A single child links to itself both ways. It is written only by insertChild,
     * removeChild, appendChildNode and cloneNode.
     */
    private BookmarkElement lastChild;

    protected BookmarkSource() {
    }

    protected BookmarkSource(final Document2 document) {
        super(document);
    }

    /**
     * Moves the child nodes after this node in the parent, then detaches this node.
     */
    protected void removeFromDocument() {
        // Precondition: the node must have a parent to hand its children to.
        if (this.getParent() == null) {
            throw new IllegalStateException("This node is not attached to any document");
        }
        // Each pass moves the current last child to just after this node, so the original order
        // survives. With children A, B, C the parent reads this, C, then this, B, C, then this, A,
        // B, C. insertAfter first removes the child from this node, and that is what ends the
        // loop.
        while (this.hasChildren()) {
            this.getParent().insertAfter(this.getLastChild(), this);
        }
        this.remove();
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    public boolean hasChildren() {
        // Uses the overridable getLastChild, so a subclass that redefines it also changes this
        // method, hasSingleChild and removeFromDocument.
        return this.getLastChild() != null;
    }

    boolean hasPrevious() {
        return this.getPreviousOfFirst() != null;
    }

    /**
     * Gets whether this node contains only one child node.
     */
    boolean hasSingleChild() {
        // True when the first and last child are the same object, which requires getFirstChild and
        // getLastChild to agree in any override.
        return this.hasChildren() && this.getFirstChild() == this.getLastChild();
    }

    /**
     * Gets whether any of the child nodes is an Element2 node.
     */
    boolean containsSectionSibling() {
        // Walks from getFirstChild, not firstNode, and stops at the first Element2 it finds.
        for (BookmarkElement child = this.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element2) {
                return true;
            }
        }
        return false;
    }

    public NodeList4 getChildNodes() {
        return this.createRange(0, false);
    }

    public BookmarkElement getFirstChild() {
        return (this.getLastChild() != null) ? this.getLastChild().getNextOrFirst() : null;
    }

    public BookmarkElement getLastChild() {
        return this.lastChild;
    }

    /**
     * The first node of the node's own child list. Subclasses override getFirstChild/getLastChild as
     * "first/last child of a type" (getNodeAt), so the list walks and edits (getPreviousOfFirst,
     * the sibling links, append/insert/remove) read the list itself.
     */
    BookmarkElement firstNode() {
        return (this.lastChild != null) ? this.lastChild.getNextOrFirst() : null;
    }

    BookmarkElement getPreviousOfFirst() {
        return NodeTypes.findLeftmost(this.firstNode());
    }

    BookmarkElement getNextOfLast() {
        return NodeTypes.findRightmost(this.lastChild);
    }

    /**
     * Gets the number of immediate children of this node.
     */
    public int countChildren() {
        // Counts the ring itself through firstNode, whatever the subclass returns from
        // getFirstChild.
        int number = 0;
        for (BookmarkElement child = this.firstNode(); child != null; child = child.getNextSibling()) {
            ++number;
        }
        return number;
    }

    @Override
    BookmarkElement cloneNode(final boolean deep, final CopyOptions options) throws Exception {
        // The clone's ring is reset so it starts empty. Deep copies are appended with
        // appendChildNode, which skips insertChild's validation and change events; a shallow clone
        // has no children.
        final BookmarkSource newElement = (BookmarkSource)super.cloneNode(deep, options);
        newElement.lastChild = null;
        if (deep) {
            for (BookmarkElement child = this.firstNode(); child != null; child = child.getNextSibling()) {
                newElement.appendChildNode(child.cloneNode(true, options));
            }
        }
        return newElement;
    }

    @Override
    public String getTextContent() {
        // The children's text is joined in order, then this node's own string content is appended;
        // that content is empty unless a subclass overrides getStringContent.
        final StringBuilder sb = this.buildText();
        TextBuilders.appendIfNotNull(sb, this.getStringContent());
        return sb.toString();
    }

    public NodeList4 createRange(final int nodeType, final boolean deep) {
        return new NodeList4(this, nodeType, deep);
    }

    @Deprecated
    public NodeList4 createRangeLegacy(final int nodeType, final boolean deep, final boolean ignored) {
        return new NodeList4(this, nodeType, deep);
    }

    /**
     * Negative indexes and deep searches are delegated to a NodeList4 range. Otherwise the direct
     * children are scanned for the index-th match, zero based.
     */
    public BookmarkElement getNodeAt(final int nodeType, final int index, final boolean deep) {
        if (index < 0 || deep) {
            return this.createRange(nodeType, deep).get(index);
        }
        // i counts the matches still needed, and the child that brings it to zero is returned. For
        // index 1, with matches at the second and fourth child, i goes 2, then 1 at the second
        // child, then 0 at the fourth child. A nodeType of 0 matches every child.
        int i = index + 1;
        // For types that NodeTypes.isNonEmptyType accepts, the walk starts at getPreviousOfFirst
        // and steps through findLeftmost of each next sibling instead of plain sibling order.
        final boolean backward = NodeTypes.isNonEmptyType(nodeType);
        for (BookmarkElement child = backward ? this.getPreviousOfFirst() : this.firstNode(); child != null; child = backward ? NodeTypes.findLeftmost(child.getNextSibling()) : child.getNextSibling()) {
            if (child.getNodeType() == nodeType || nodeType == 0) {
                --i;
            }
            if (i == 0) {
                return child;
            }
        }
        // Null when fewer than index + 1 children match.
        return null;
    }

    public NodeList6 getElementsByTagName(final String tagName) {
        return DocxNavigator.selectNodes(this, tagName);
    }

    public BookmarkElement getElement(final String tagName) {
        return DocxNavigator.selectSingleNode(this, tagName);
    }

    @Override
    public Iterator<T> iterator() {
        return new NodeIterator3<T>(this);
    }

    @Override
    public BookmarkElement getRoot() {
        return this;
    }

    /**
     * Walks the direct children in order.
     */
    @Override
    public BookmarkElement advance(BookmarkElement[] holder) {
        // holder[0] is the cursor. When it holds this root, the next position is the first child;
        // otherwise it is the next sibling. The previous cursor value is returned, so the first
        // call with holder[0] set to this yields the root itself.
        BookmarkElement from = holder[0];
        holder[0] = from == getRoot() ? firstNode() : from.getNextSibling();
        return from;
    }

    public BookmarkElement appendChild(final BookmarkElement newChild) {
        // Passing lastChild as the reference makes insertChild move the tail to the new node, so
        // the node lands at the end.
        return this.insertAfter(newChild, this.lastChild);
    }

    public BookmarkElement prependChild(final BookmarkElement newChild) {
        // When the first child has no previous sibling, insertChild links the new node after
        // lastChild, which makes it first in the ring.
        return this.insertBefore(newChild, this.firstNode());
    }

    public BookmarkElement insertAfter(final BookmarkElement newChild, final BookmarkElement refChild) {
        return this.insertChild(newChild, refChild, true);
    }

    public BookmarkElement insertBefore(final BookmarkElement newChild, final BookmarkElement refChild) {
        return this.insertChild(newChild, refChild, false);
    }

    /**
     * Deletes an existent child element.
     */
    public BookmarkElement removeChild(final BookmarkElement oldChild) {
        // Preconditions: oldChild is non-null and a direct child of this node.
        if (oldChild == null) {
            throw new IllegalArgumentException("oldChild");
        }
        if (oldChild.getParent() != this) {
            throw new IllegalArgumentException("This node is not a parent of the oldChild node.");
        }
        final Document2 document = this.getDocument();
        // The removal change record uses kind 1 and may be null, in which case no events are
        // raised.
        final ElementEvent change = document.newChangeNode(oldChild, this, null, 1);
        // In an initialized document, a child that RevisionMarker reports as a tracked removal
        // stays linked and is returned unchanged, with no event.
        if (document.isInitialized() && RevisionMarker.isTrackedRemoval(oldChild)) {
            return oldChild;
        }
        if (change != null) {
            document.onNodeAdded(change);
        }
        // Removing the first child: if it is the only child (the tail links to itself), the ring
        // becomes empty; otherwise the tail is linked straight to the second child.
        if (oldChild == this.firstNode()) {
            if (this.lastChild.getNextOrFirst() == this.lastChild) {
                this.lastChild = null;
            }
            else {
                final BookmarkElement newFirst = oldChild.getNextOrFirst();
                this.lastChild.setNext(newFirst);
                newFirst.setPrev(this.lastChild);
            }
        }
        else {
            // Removing a later child joins its neighbours; if it was the tail, its previous
            // sibling becomes the tail.
            final BookmarkElement previousSibling = oldChild.getPrevOrLast();
            final BookmarkElement nextSibling = oldChild.getNextOrFirst();
            previousSibling.setNext(nextSibling);
            nextSibling.setPrev(previousSibling);
            if (oldChild == this.lastChild) {
                this.lastChild = previousSibling;
            }
        }
        // The links and parent are cleared so the node can be inserted elsewhere; insertChild
        // checks getParent to decide whether to detach first.
        oldChild.setNext(null);
        oldChild.setPrev(null);
        oldChild.setParent(null);
        if (change != null) {
            document.onNodeRemoved(change);
        }
        return oldChild;
    }

    /**
     * Deletes all of the child nodes.
     */
    public void removeChildren() {
        FieldRemover.deleteNodes(this.firstNode(), null);
    }

    /**
     * Updates the values of the field items associated with this node, and its descendants.
     */
    public void updateFields() {
        // Gathers descendants of node type 27 at any depth and calls update on each; each one must
        // be a ListUtil or the cast throws.
        final Iterator iterator = this.createRange(27, true).iterator();
        while (iterator.hasNext()) {
            ((ListUtil) iterator.next()).update();
        }
    }

    /**
     * Appends a node to this node.
     */
    BookmarkElement appendChildNode(final BookmarkElement newChild) {
        // An empty list gets a one-node ring. Otherwise the node goes between the old tail and the
        // first child and becomes the new tail.
        if (this.lastChild == null) {
            newChild.setPrev(newChild);
            newChild.setNext(newChild);
        }
        else {
            final BookmarkElement firstChild = this.lastChild.getNextOrFirst();
            newChild.setPrev(this.lastChild);
            newChild.setNext(firstChild);
            firstChild.setPrev(newChild);
            this.lastChild.setNext(newChild);
        }
        this.lastChild = newChild;
        newChild.setParent(this);
        return newChild;
    }

    void removeRange(final BookmarkElement startNode, final BookmarkElement endNode, final BookmarkElement anchorNode) {
        // Moves the siblings from startNode up to, but not including, endNode in front of
        // anchorNode, keeping their order; a null endNode means through the last sibling.
        // startNode must not be null.
        if (endNode != null && endNode.getParent() != startNode.getParent()) {
            throw new IllegalArgumentException("The start and end nodes should have the same parent.");
        }
        BookmarkElement node = startNode;
        while (node != endNode) {
            // The next sibling is read before each move, because insertBefore detaches the node
            // and changes its links.
            final BookmarkElement next = node.getNextSibling();
            this.insertBefore(node, anchorNode);
            node = next;
        }
    }

    void insertRange(final BookmarkElement startNode, final BookmarkElement endNode, BookmarkElement anchorNode) {
        if (endNode != null && endNode.getParent() != startNode.getParent()) {
            throw new IllegalArgumentException("The start and end nodes should have the same parent.");
        }
        BookmarkElement node = startNode;
        while (node != endNode) {
            final BookmarkElement next = node.getNextSibling();
            // anchorNode moves to each inserted node so the run keeps its order: inserting A and B
            // after X gives X, A, B rather than X, B, A.
            anchorNode = this.insertAfter(node, anchorNode);
            node = next;
        }
    }

    public int indexOf(final BookmarkElement child) {
        int index = 0;
        for (BookmarkElement node = this.firstNode(); node != null; node = node.getNextSibling()) {
            // Matches by identity and returns -1 when absent. indexOfNode does the same walk but
            // compares with NodeTypes.isSame.
            if (node == child) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    int indexOfNode(final BookmarkElement child) {
        int index = 0;
        for (BookmarkElement node = this.firstNode(); node != null; node = node.getNextSibling()) {
            if (NodeTypes.isSame(child, node)) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    @Override
    int getLength() {
        int length = 0;
        for (BookmarkElement child = this.firstNode(); child != null; child = child.getNextSibling()) {
            length += child.getLength();
        }
        // The sum of the children's lengths plus this node's own string content, which adds 0
        // unless getStringContent is overridden.
        return length + this.getStringContent().length();
    }

    String getStringContent() {
        return "";
    }

    /**
     * Whether the node is left out of extracted text; a composite is shown unless it says it is
     * hidden (as a building block may).
     */
    boolean isHidden() {
        return false;
    }

    String getRawText() {
        return this.buildText().toString();
    }

    private StringBuilder buildText() {
        final StringBuilder sb = new StringBuilder();
        for (BookmarkElement child = this.firstNode(); child != null; child = child.getNextSibling()) {
            TextBuilders.appendIfNotNull(sb, child.getTextContent());
        }
        return sb;
    }

    protected boolean acceptChildren(final ElementVisitor visitor) throws Exception {
        // checkBefore decides the walk. A result of 1 skips the children and reports success, and
        // 2 stops the whole visit. Any other value visits the children and then passes
        // checkAfter's result to finish; checkAfter runs only if every child accepted.
        switch (this.checkBefore(visitor)) {
            case 1: {
                return true;
            }
            case 2: {
                return false;
            }
            default: {
                return this.visitChildren(visitor) && this.finish(this.checkAfter(visitor));
            }
        }
    }

    abstract int checkBefore(final ElementVisitor p0) throws Exception;

    abstract int checkAfter(final ElementVisitor p0) throws Exception;

    protected boolean visitChildren(final ElementVisitor visitor) throws Exception {
        // firstNode, not getFirstChild: a cell's or a note's getFirstChild is its first paragraph.
        BookmarkElement child = this.firstNode();
        while (child != null) {
            // The next sibling is taken before accept, so a visitor that removes or moves the
            // current child does not lose the walk's place.
            final BookmarkElement next = child.getNextSibling();
            // A false from any child ends the walk and is passed up.
            if (!child.accept(visitor)) {
                return false;
            }
            child = next;
        }
        return true;
    }

    abstract boolean acceptChild(final BookmarkElement p0);

    BookmarkElement insertChild(final BookmarkElement newChild, final BookmarkElement refChild, final boolean insertAfter) {
        // All checks run before anything changes. The reference must be a child here, and the new
        // node must be non-null, not this node, not an ancestor of it, not the reference itself,
        // and from the same Document2.
        if (refChild != null && refChild.getParent() != this) {
            throw new IllegalArgumentException("The reference node is not a child of this node.");
        }
        if (newChild == null) {
            throw new IllegalArgumentException("Cannot insert a null node.");
        }
        if (newChild == this) {
            throw new IllegalArgumentException("Cannot add a node to self.");
        }
        if (this.isAncestorOf(newChild)) {
            throw new IllegalArgumentException("The newChild is an ancestor of this node.");
        }
        if (newChild == refChild) {
            throw new IllegalArgumentException("Cannot add a node before/after itself.");
        }
        final Document2 document = this.getDocument();
        if (newChild.getDocument() != document) {
            throw new IllegalArgumentException("The newChild was created from a different document than the one that created this node.");
        }
        // Node type 35 is let through without asking the subclass's acceptChild.
        if (newChild.getNodeType() != 35 && !this.acceptChild(newChild)) {
            throw new IllegalArgumentException("Cannot insert a node of this type at this location.");
        }
        // A node that already has a parent is removed there first, which raises that parent's
        // removal events.
        if (newChild.getParent() != null) {
            newChild.getParent().removeChild(newChild);
        }
        // The insertion change record uses kind 0; when it is null, no events are raised.
        final ElementEvent change = document.newChangeNode(newChild, null, this, 0);
        if (change != null) {
            document.onNodeAdded(change);
        }
        // linkBefore(n, r) puts n right after r. Cases: an empty list makes a one-node ring.
        // insertAfter with a reference goes after it and takes the tail if the reference was the
        // tail. insertAfter with null goes after the tail without moving it, so the node becomes
        // first. insertBefore with a reference goes after its previous sibling, or after the tail
        // (becoming first) when there is none. insertBefore with null goes after the tail and
        // becomes the tail, which appends it.
        if (this.lastChild == null) {
            newChild.setPrev(newChild);
            newChild.setNext(newChild);
            this.lastChild = newChild;
        }
        else if (insertAfter) {
            if (refChild != null) {
                linkBefore(newChild, refChild);
                if (refChild == this.lastChild) {
                    this.lastChild = newChild;
                }
            }
            else {
                linkBefore(newChild, this.lastChild);
            }
        }
        else if (refChild != null) {
            BookmarkElement nextSibling = refChild.getPrevSibling();
            if (nextSibling == null) {
                nextSibling = this.lastChild;
            }
            linkBefore(newChild, nextSibling);
        }
        else {
            linkBefore(newChild, this.lastChild);
            this.lastChild = newChild;
        }
        newChild.setParent(this);
        if (change != null) {
            document.onNodeRemoved(change);
        }
        // Insertion tracking applies only once the document reports it is initialized.
        if (document.isInitialized()) {
            RevisionMarker.trackInsertion(newChild);
        }
        return newChild;
    }

    private static void linkBefore(final BookmarkElement newChild, final BookmarkElement refChild) {
        // Links newChild directly after refChild: it takes refChild's old next as its own next,
        // and both neighbours then point at it.
        final BookmarkElement firstChild = refChild.getNextOrFirst();
        newChild.setPrev(refChild);
        newChild.setNext(firstChild);
        refChild.setNext(newChild);
        firstChild.setPrev(newChild);
    }

    @Override
    @Unstable
    @Deprecated
    public BookmarkElement takeNext(final BookmarkElement[] stack) {
        final BookmarkElement first = stack[0];
        // Same cursor rule as advance: the root steps to the first child, and any other node steps
        // to its next sibling.
        stack[0] = ((stack[0] == this) ? this.firstNode() : stack[0].getNextSibling());
        return first;
    }

    @Override
    @Unstable
    @Deprecated
    public BookmarkSource self() {
        return this;
    }
}
