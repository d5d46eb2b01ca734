package com.zaldavan.style;

import imaging.FloatPairBits;

/**
 * A drawing shape (node type 18). Its properties live in an AttributeReader under the shape
 * property ids, whose table gives the defaults; it holds paragraphs and tables as its text.
 */
public class Block extends BookmarkSource<BookmarkElement>
{
    private final AttributeReader attributes = new AttributeReader();

    public Block(Document2 document)
    {
        super(document);
    }

    public Block(Document2 document, int shapeType)
    {
        this(document);
        setShapeType(shapeType);
    }

    @Override
    public int getNodeType()
    {
        return 18;
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception
    {
        return acceptChildren(visitor);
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

    /**
     * A shape's text is made of paragraphs and tables.
     */
    @Override
    boolean acceptChild(BookmarkElement node)
    {
        return node instanceof Paragraph || node.getNodeType() == 5;
    }

    AttributeReader getAttributes()
    {
        return attributes;
    }

    /**
     * The shape's own value for id or, where it has none, the default.
     */
    Object getProperty(int id)
    {
        return attributes.getOrDefault(id);
    }

    void setProperty(int id, Object value)
    {
        attributes.setValue(id, value);
    }

    int getShapeType()
    {
        return attributes.getShapeType();
    }

    void setShapeType(int value)
    {
        setProperty(4097, value);
    }

    /**
     * A picture is shape type 75.
     */
    boolean isImage()
    {
        return getShapeType() == 75;
    }

    double getLeft()
    {
        return attributes.getOffsetX();
    }

    double getTop()
    {
        return attributes.getOffsetY();
    }

    double getWidth()
    {
        return (Double) getProperty(4131);
    }

    void setWidth(double value)
    {
        setProperty(4131, value);
    }

    double getHeight()
    {
        return (Double) getProperty(4132);
    }

    void setHeight(double value)
    {
        setProperty(4132, value);
    }

    /**
     * The width and the height, packed by FloatPairBits.
     */
    long getSize()
    {
        return FloatPairBits.packFloats((float) getWidth(), (float) getHeight());
    }

    /**
     * The index-th of the ten adjust values (1 to 10) that shape geometry reads.
     */
    int getAdjustValue(int index)
    {
        return (Integer) getProperty(326 + index);
    }

    /**
     * Rotation in degrees, clockwise.
     */
    double getRotation()
    {
        return ((Number) getProperty(4)).doubleValue();
    }
}
