/*
 * Holds a token's matched text and integer type, plus a source location set after matching.
 * getValue returns the text unless a subclass overrides it.
 */
package com.zaldavan.style;

class CssToken
{
    CssToken(String text, int type)
    {
        this.text = text;
        this.type = type;
    }

    String getText()
    {
        return this.text;
    }

    String getValue()
    {
        return this.text;
    }

    int getType()
    {
        return this.type;
    }

    void setLocation(SourceLocation location)
    {
        this.location = location;
    }

    private String text;

    private int type;

    private SourceLocation location;

}
