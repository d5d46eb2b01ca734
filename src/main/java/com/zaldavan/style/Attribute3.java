/*
 * A name and value pair with no setters, whose equality compares both strings.
 */
package com.zaldavan.style;

import imaging.ObjectUtils;
import imaging.StringUtils2;

class Attribute3
{
    private String name;
    private String value;

    Attribute3(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.isSameReference(obj, null))
        {
            return false;
        }

        if (ObjectUtils.isSameReference(obj, this))
        {
            return true;
        }

        // The exact class is required, so a subclass instance never equals an Attribute3.
        if (obj.getClass() != Attribute3.class)
        {
            return false;
        }

        return matches((Attribute3)obj);
    }

    @Override
    public int hashCode()
    {
        // Calls hashCode on both fields, so name and value must be non-null before the pair is
        // hashed or placed in a hashed collection.
        return name.hashCode() * 397 ^ value.hashCode();
    }

    // true when name and value are equal
    boolean matches(Attribute3 attribute)
    {
        if (attribute == null)
        {
            return false;
        }

        if (attribute == this)
        {
            return true;
        }

        return StringUtils2.equals(attribute.name, this.name)
        && StringUtils2.equals(attribute.value, this.value);
    }

    String getName()
    {
        return name;
    }

    String getValue()
    {
        return value;
    }

}
