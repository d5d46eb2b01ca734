package com.zaldavan.style;

import imaging.Cast;
import imaging.TextBuilders;

/**
 * A paragraph node whose own values live in a BorderProperties store, while the separate
 * StyleProperties2 drives matching and the top-level test.
 */
public class Paragraph extends BookmarkSource<BookmarkElement> implements Visitable, Element2
{
    private StyleProperties2 properties;
    private BorderProperties store;

    /**
     * The store must be non-null because every value, kind and border accessor reads it without a
     * check; properties is not checked here.
     */
    Paragraph(Document2 document, StyleProperties2 properties, BorderProperties store)
    {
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

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception
    {
        return visitWith(visitor);
    }

    @Override
    BookmarkElement cloneNode(boolean deep, CopyOptions context) throws Exception
    {
        // The base clone shares both stores, so each is replaced with its own copy to keep edits
        // on the clone from reaching the source.
        Paragraph copy = (Paragraph) super.cloneNode(deep, context);
        copy.store = (BorderProperties) store.copyAttributes();
        copy.properties = (StyleProperties2) properties.copy();
        return copy;
    }

    @Override
    int enter(ElementVisitor visitor) throws Exception
    {
        return visitor.visit(this);
    }

    @Override
    int leave(ElementVisitor visitor) throws Exception
    {
        return visitor.leave(this);
    }

    @Override
    boolean matches(BookmarkElement t)
    {
        return properties.matchesNode(t);
    }

    /**
     * Climbs while the parent is also a Paragraph; the first ancestor that is not one ends the
     * climb, so a paragraph under any other node is its own root.
     */
    Paragraph getRoot()
    {
        Paragraph root = Cast.cast(getParent(), Paragraph.class);
        return root == null ? this : root.getRoot();
    }

    boolean isTopLevel()
    {
        // A paragraph counts as top level when its root's style id is 0.
        return getRoot().getProperties().getStyleId() == 0;
    }

    @Override
    @Unstable
    @Deprecated
    public int getKind(int key)
    {
        return store.getValueType(key);
    }

    @Override
    @Unstable
    @Deprecated
    public Object getValue(int key)
    {
        return store.getObject(key);
    }

    @Override
    @Unstable
    @Deprecated
    public int size()
    {
        return store.size();
    }

    @Override
    @Unstable
    @Deprecated
    public Object getProperty(int key) throws Exception
    {
        return ValueResolver.getProperty(this, key);
    }

    @Override
    @Unstable
    @Deprecated
    public void setValue(int key, Object value)
    {
        store.setValue(key, value);
    }

    @Override
    @Unstable
    @Deprecated
    public void removeValue(int key)
    {
        store.removeKey(key);
    }

    @Override
    @Unstable
    @Deprecated
    public void clear()
    {
        store.clear();
    }

    @Override
    public int getTypeCode()
    {
        return 33;
    }

    public FrameNode getFormat()
    {
        return (FrameNode) getChild(8);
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
    public FrameNode getFrameNode()
    {
        return getFormat();
    }

    @Override
    @Unstable
    @Deprecated
    public Document2 getOwnerDocument()
    {
        return super.getDocument();
    }

    @Override
    @Unstable
    @Deprecated
    public BorderProperties resolveProperties(int propId) throws Exception
    {
        return ValueResolver.collectProperties(this, propId);
    }

    @Override
    @Unstable
    @Deprecated
    public BorderProperties getPropertyStore()
    {
        return store;
    }

    @Override
    @Unstable
    @Deprecated
    public void setStore(BorderProperties value)
    {
        store = value;
    }

    /**
     * Builds the type name, a space, then the sibling index at each level from this node upward,
     * dot-separated after the first; for example "name 2.0.1" when this node is third among its
     * siblings.
     */
    String describePath()
    {
        StringBuilder sb = new StringBuilder(typeName(getTypeCode()));
        sb.append(' ');
        for (BookmarkElement t = this; t != null && t.getParent() != null; t = t.getParent())
        {
            BookmarkElement sibling = t.getParent().getFirstChild();
            int index = 0;
            // If t is not found among its parent's children, index ends as the child count.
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
    public BorderSpec getLeftBorder()
    {
        return store.getLeft();
    }

    @Override
    @Unstable
    @Deprecated
    public void setLeftBorder(BorderSpec border)
    {
        store.setLeft(border);
    }

    @Override
    @Unstable
    @Deprecated
    public BorderSpec getRightBorder()
    {
        return store.getRight();
    }

    @Override
    @Unstable
    @Deprecated
    public void setRightBorder(BorderSpec border)
    {
        store.setRight(border);
    }
}
