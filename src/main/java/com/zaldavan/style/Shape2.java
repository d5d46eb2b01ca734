/*
 * A document node of type 30 that carries metadata (name, category, description, style, order,
 * rank, position, a hidden flag and a GUID) and admits only child nodes of type 2. accept hands
 * traversal to acceptChildren, and checkBefore and checkAfter report the node to the visitor's
 * visit and leave. getAttributes builds the list of those type-2 children on first use.
 */
package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.Checks;
import java.util.UUID;

public class Shape2 extends BookmarkSource<BookmarkElement>
{

    public Shape2(DocumentPart2 documentpart2)
    {
        super(documentpart2);
        // Name and category start as placeholder text rather than empty, which setName and
        // setCategory would reject.
        name = "(Empty Name)";
        hidden = false;
        guid = ByteEncoder.EMPTY;
        description = "";
        order = 0;
        category = "(Empty Category)";
        rank = 0;
        style = "";
        position = 0;
    }

    @Override
    public int getNodeType()
    {
        return 30;
    }

    @Override
    public boolean accept(ElementVisitor elementvisitor)
        throws Exception
    {
        return acceptChildren(elementvisitor);
    }

    @Override
    int checkBefore(ElementVisitor elementvisitor)
        throws Exception
    {
        return elementvisitor.visit(this);
    }

    @Override
    int checkAfter(ElementVisitor elementvisitor)
        throws Exception
    {
        return elementvisitor.leave(this);
    }

    @Override
    BookmarkElement cloneNode(boolean flag, CopyOptions copycontext)
        throws Exception
    {
        // Drops the section list so the clone builds its own on first access,
        // rather than sharing the source's one, which is bound to the source.
        Shape2 shape2 = (Shape2)super.cloneNode(flag, copycontext);
        shape2.attributes = null;
        return shape2;
    }

    @Override
    boolean acceptChild(BookmarkElement bookmarkelement)
    {
        // Any child whose node type is not 2 is refused.
        return bookmarkelement.getNodeType() == 2;
    }

    void setNameIfValid(String s)
    {
        // Unlike setName, a value without text is ignored here instead of rejected.
        if(Checks.hasText(s))
            name = s;
    }

    void setCategoryIfValid(String s)
    {
        if(Checks.hasText(s))
            category = s;
    }

    public NodeList4<ElementWrapper> getAttributes()
    {
        if(attributes == null)
            attributes = new NodeList4<ElementWrapper>(this, 2, false);
        return attributes;
    }

    public ElementWrapper getFirstChild()
    {
        return (ElementWrapper)getNodeAt(2, 0, false);
    }

    public ElementWrapper getLastChild()
    {
        return (ElementWrapper)getNodeAt(2, -1, false);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String s)
    {
        Checks.checkNotNullOrEmpty(s, "name");
        name = s;
    }

    boolean isHidden()
    {
        return hidden;
    }

    void setHidden(boolean flag)
    {
        hidden = flag;
    }

    ByteEncoder getGuidValue()
    {
        return guid;
    }

    public UUID getUuid()
    {
        // The UUID is derived from the stored ByteEncoder on each call; setUuid goes the other way
        // through fromUuid.
        return ByteEncoder.toUuid(getGuidValue());
    }

    void setGuidValue(ByteEncoder byteencoder)
    {
        guid = byteencoder;
    }

    public void setUuid(UUID uuid)
    {
        setGuidValue(ByteEncoder.fromUuid(uuid));
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String s)
    {
        // Description may be empty but not null, while name and category must also be non-empty.
        Checks.checkNotNull((Object)s, "description");
        description = s;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int i)
    {
        order = i;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String s)
    {
        Checks.checkNotNullOrEmpty(s, "category");
        category = s;
    }

    public int getRank()
    {
        return rank;
    }

    public void setRank(int i)
    {
        rank = i;
    }

    String getStyle()
    {
        return style;
    }

    void setStyle(String s)
    {
        // Same rule as description: empty is allowed, null is refused.
        Checks.checkNotNull((Object)s, "style");
        style = s;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int i)
    {
        position = i;
    }

    private String name;
    private boolean hidden;
    private ByteEncoder guid;
    private String description;
    private int order;
    private String category;
    private int rank;
    private String style;
    private int position;
    private NodeList4<ElementWrapper> attributes;
}
