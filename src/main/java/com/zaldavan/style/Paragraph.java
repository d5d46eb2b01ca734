/*
 * A tree node that carries two property objects: StyleProperties2 decides which children it
 * accepts and supplies the style id, and the BorderProperties store holds its directly set
 * attributes. accept hands the visitor to acceptChildren, and checkBefore and checkAfter forward
 * to the visitor's visit and leave. Most deprecated accessors read and write the store directly;
 * getPropertyValue and getAttributeForIndex resolve through ValueResolver instead. describePath
 * renders the node's position as its type name followed by child indexes.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.TextBuilders;

public class Paragraph extends BookmarkSource<BookmarkElement> implements Element2, MetadataNode
{
    private StyleProperties2 properties;
    private BorderProperties store;

    Paragraph(Document2 document, StyleProperties2 properties, BorderProperties store)
    {
        // Only the store is null-checked; the two-argument constructor supplies a new
        // BorderProperties.
        super(document);
        this.properties = properties;
        if (store == null)
            throw new IllegalArgumentException("runPr");
        this.store = store;
    }

    Paragraph(Document2 document, StyleProperties2 properties)
    {
        this(document, properties, new BorderProperties());
    }

    /**
     * Gives this math and every node under it the document, after it was moved to another one.
     */
    void attachTo(Document2 document)
    {
        attach(this, document);
    }

    private static void attach(BookmarkElement node, Document2 document)
    {
        // Sets the node's own document before descending; only BookmarkSource nodes recurse, and
        // every child is cast to BookmarkElement.
        node.setDocument(document);
        if (node instanceof BookmarkSource)
            for (Object child : (BookmarkSource<?>) node)
                attach((BookmarkElement) child, document);
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception
    {
        return acceptChildren(visitor);
    }

    @Override
    BookmarkElement cloneNode(boolean deep, CopyOptions context) throws Exception
    {
        // After the base clone, store and properties are replaced with copyAttributes results
        // taken from this node.
        Paragraph copy = (Paragraph) super.cloneNode(deep, context);
        copy.store = (BorderProperties) store.copyAttributes();
        copy.properties = (StyleProperties2) properties.copyAttributes();
        return copy;
    }

    @Override
    int checkBefore(ElementVisitor visitor) throws Exception
    {
        return visitor.visit(this);
    }

    @Override
    int checkAfter(ElementVisitor visitor) throws Exception
    {
        return visitor.leave(this);
    }

    @Override
    boolean acceptChild(BookmarkElement t)
    {
        // Child acceptance is decided entirely by the style properties.
        return properties.matchesNode(t);
    }

    Paragraph getMathRoot()
    {
        // Climbs while the parent is also a Paragraph and returns the highest such node, or this
        // node when the parent is of another type or absent.
        Paragraph root = Cast.cast(getParent(), Paragraph.class);
        return root == null ? this : root.getMathRoot();
    }

    boolean isTopLevel()
    {
        // True when the root of that Paragraph chain has style id 0.
        return getMathRoot().getProperties().getStyleId() == 0;
    }

    @Override
    @Unstable
    @Deprecated
    public int getIntProperty(int key)
    {
        return store.keyAt(key);
    }

    @Override
    @Unstable
    @Deprecated
    public Object getProperty(int key)
    {
        return store.getObject(key);
    }

    @Override
    @Unstable
    @Deprecated
    public int getPropertyCount()
    {
        return store.size();
    }

    @Override
    @Unstable
    @Deprecated
    public Object getPropertyValue(int key) throws Exception
    {
        return ValueResolver.getProperty(this, key);
    }

    @Override
    @Unstable
    @Deprecated
    public void setProperty(int key, Object value)
    {
        store.setValue(key, value);
    }

    @Override
    @Unstable
    @Deprecated
    public void removeProperty(int key)
    {
        store.removeKey(key);
    }

    @Override
    @Unstable
    @Deprecated
    public void clearProperties()
    {
        store.clearAttributes();
    }

    @Override
    public int getNodeType()
    {
        return 33;
    }

    public Document3 getFormat()
    {
        return (Document3) getAncestor(8);
    }

    StyleProperties2 getProperties()
    {
        return properties;
    }

    BorderProperties getStore()
    {
        return store;
    }

    @Override
    @Unstable
    @Deprecated
    public Document3 getRootChild()
    {
        return getFormat();
    }

    @Override
    @Unstable
    @Deprecated
    public Document2 getRootDocument()
    {
        return super.getDocument();
    }

    @Override
    @Unstable
    @Deprecated
    public BorderProperties getAttributeForIndex(int propId) throws Exception
    {
        return ValueResolver.collectProperties(this, propId);
    }

    @Override
    @Unstable
    @Deprecated
    public BorderProperties getAttributes()
    {
        return store;
    }

    @Override
    @Unstable
    @Deprecated
    public void setAttributesDeprecated(BorderProperties value)
    {
        // Replaces the store reference itself, so later property calls use the given object.
        store = value;
    }

    String describePath()
    {
        // The text starts with the type name and a space, then adds indexes from this node upward,
        // separated by dots. For a node that is child 2 of a parent that is child 0 of the root,
        // the loop appends "2", then ".0", and stops at the root, giving "name 2.0".
        StringBuilder sb = new StringBuilder(MessageFormatter.nodeTypeName(this));
        sb.append(' ');
        // The root adds no index because the loop stops at a node without a parent.
        for (BookmarkElement t = this; t != null && t.getParent() != null; t = t.getParent())
        {
            BookmarkElement sibling = t.getParent().getFirstChild();
            int index = 0;
            // Counts the siblings before t, so the index is zero-based.
            while (sibling != null)
            {
                if (sibling == t)
                    break;
                index++;
                sibling = sibling.getNextSibling();
            }
            TextBuilders.appendFormat(sb, "{0}{1}", new Object[]{t == this ? "" : ".", index});
        }
        return sb.toString();
    }

    @Override
    @Unstable
    @Deprecated
    public IndexedClone getStartIndex()
    {
        return store.getFirst();
    }

    @Override
    @Unstable
    @Deprecated
    public void setStartIndex(IndexedClone border)
    {
        store.setFirst(border);
    }

    @Override
    @Unstable
    @Deprecated
    public IndexedClone getEndIndex()
    {
        return store.getLast();
    }

    @Override
    @Unstable
    @Deprecated
    public void setEndIndex(IndexedClone border)
    {
        store.setLast(border);
    }
}
