/*
 * Pairs a font name with a character code, which together draw one state of a check box. The class
 * has no setters, and the two static instances are the defaults that CheckBoxProperties starts
 * with and that SdtContentWriter falls back to when a symbol has no font.
 */
package com.zaldavan.style;

class CheckSymbol implements Cloneable
{
    CheckSymbol(String font, int code)
    {
        symbolFont = font;
        symbolCode = code;
    }

    CheckSymbol copy()
    {
        return (CheckSymbol)copyObject();
    }

    String getFont()
    {
        return symbolFont;
    }

    int getCode()
    {
        return symbolCode;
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

    /**
     * Shared defaults: every new CheckBoxProperties points at these same objects until copy() or a
     * setter replaces them.
     */
    static CheckSymbol CHECKED = new CheckSymbol("MS Gothic", 0x2612);
    static CheckSymbol UNCHECKED = new CheckSymbol("MS Gothic", 0x2610);
    private String symbolFont;
    private int symbolCode;
}
