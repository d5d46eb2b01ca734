package com.zaldavan.style;

class NamedProperty implements Cloneable
{
    private String name;
    private String value;
    private String contentType;

    NamedProperty(String name, String value, String contentType)
    {
        this.name = name;
        this.value = value;
        this.contentType = contentType;
    }

    /** Gets property name.
     */
    String getName()
    {
        return name;
    }

    /** Gets property namespace URI (the second constructor argument).
     */
    String getUri()
    {
        return value;
    }

    /** Gets property content type.
     */
    String getContentType()
    {
        return contentType;
    }
    /** Sets property content type.
     */
    void setContentType(String contentType)
    {
        this.contentType = contentType;
    }
    //
    // Implementation
    //
    /** Creates shallow copy of current instance.
     */
    NamedProperty copy()
    {
        return (NamedProperty)cloneObject();
    }
    /** Called to create a clone of this object
     */
    protected Object cloneObject()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
