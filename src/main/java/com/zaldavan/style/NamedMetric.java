/*
 * Mutable holder that pairs a name with a width and a height; PropertyList2 and PropertyGroupList
 * look entries up by that name.
 */
package com.zaldavan.style;

class NamedMetric
{
    private String name;
    private double width;
    private double height;

    String getName()
    {
        return name;
    }

    void setName(String name)
    {
        this.name = name;
    }

    double getHeight()
    {
        return height;
    }

    void setHeight(double height)
    {
        this.height = height;
    }

    double getWidth()
    {
        return width;
    }

    void setWidth(double width)
    {
        this.width = width;
    }
}
