/*
 * Holds a chart legend's style name, x/y placement and two integer codes set by the content
 * parser. The x and y values stay NaN until an attribute supplies them; both codes start at zero.
 */
package com.zaldavan.style;

class BorderFormat extends ModelBase
{
    private int position;
    private int expansion;
    private double x = Double.NaN;
    private double y = Double.NaN;
    public BorderFormat(StyleRegistry2 document){
        super(document);
    }

    public void setPosition(int position)
    {
        this.position = position;
    }


    public int getExpansion()
    {
        return expansion;
    }

    public void setExpansion(int expansion)
    {
        this.expansion = expansion;
    }

    public void setX(double x)
    {
        this.x = x;
    }

    public void setY(double y)
    {
        this.y = y;
    }
}
