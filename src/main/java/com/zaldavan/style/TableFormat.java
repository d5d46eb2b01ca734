/*
 * Holds one table-format record: an index plus five optional property objects that are set and
 * read through plain accessors. deepCopy builds on cloneSelf, and it can be called on a record
 * whose property fields are partly or entirely null.
 */
package com.zaldavan.style;

class TableFormat
    implements Cloneable
{

    TableFormat()
    {
    }

    /**
     * The clone copies the index and all five references. Each non-null property is then replaced
     * with the result of its copyAttributes, and null properties stay null in the copy.
     */
    TableFormat deepCopy()
        throws Exception
    {
        TableFormat tableformat = (TableFormat)cloneSelf();
        if (borderProps != null)
        {
            tableformat.borderProps = (CharacterRun)borderProps.copyAttributes();
        }
        if (shadingProps != null)
        {
            tableformat.shadingProps = (BorderProperties)shadingProps.copyAttributes();
        }
        if (primaryProps != null)
        {
            tableformat.primaryProps = (TableStyle)primaryProps.copyAttributes();
        }
        if (secondaryProps != null)
        {
            tableformat.secondaryProps = (TableStyle)secondaryProps.copyAttributes();
        }
        if (frameProps != null)
        {
            tableformat.frameProps = (Settings)frameProps.copyAttributes();
        }
        return tableformat;
    }

    int getIndex()
    {
        return index;
    }

    void setIndex(int i)
    {
        index = i;
    }

    CharacterRun getBorderProps()
    {
        return borderProps;
    }

    void setBorderProps(CharacterRun characterproperties)
    {
        borderProps = characterproperties;
    }

    BorderProperties getShadingProps()
    {
        return shadingProps;
    }

    void setShadingProps(BorderProperties tableborderproperties)
    {
        shadingProps = tableborderproperties;
    }

    TableStyle getPrimaryProps()
    {
        return primaryProps;
    }

    void setPrimaryProps(TableStyle tableprops)
    {
        primaryProps = tableprops;
    }

    TableStyle getSecondaryProps()
    {
        return secondaryProps;
    }

    void setSecondaryProps(TableStyle tableprops)
    {
        secondaryProps = tableprops;
    }

    Settings getFrameProps()
    {
        return frameProps;
    }

    void setFrameProps(Settings tableframeprops)
    {
        frameProps = tableframeprops;
    }

    /**
     * TableFormat implements Cloneable, so Object.clone does not throw here. The catch only turns
     * the checked exception into an unchecked one.
     */
    protected Object cloneSelf()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException clonenotsupportedexception)
        {
            throw new IllegalStateException(clonenotsupportedexception);
        }
    }

    /**
     * The position of this format, read and written only through getIndex and setIndex.
     */
    private int index;
    private CharacterRun borderProps;
    private BorderProperties shadingProps;
    private TableStyle primaryProps;
    private TableStyle secondaryProps;
    private Settings frameProps;
}
