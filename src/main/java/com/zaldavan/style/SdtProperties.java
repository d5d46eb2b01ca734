/*
 * Base for content control property sets. Subclasses report an integer type code, and copy()
 * returns a shallow clone, which subclasses such as CheckBoxProperties deepen.
 */
package com.zaldavan.style;

abstract class SdtProperties implements Cloneable
{
    abstract int getType();

    SdtProperties copy()
    {
        return (SdtProperties)copyObject();
    }

    protected Object copyObject()
    {
        // Supports "cloning" of this object.
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException ce)
        {
            throw new IllegalStateException(ce);
        }
    }
}
