/*
 * Wraps one PropertyList2 that is created with the group and returned by its getter.
 */
package com.zaldavan.style;

class PropertyGroup
{
    private PropertyList2 properties = new PropertyList2();

    PropertyList2 getProperties()
    {
        return properties;
    }
}
