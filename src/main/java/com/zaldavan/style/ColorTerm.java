package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * Type 2 term: a colour, written as #rrggbb, or as transparent when fully transparent.
 */
class ColorTerm extends CssValue
{
    ColorTerm(ArgbColor color)
    {
        // Type 2 marks a colour term.
        super(2, color);
        this.color = color;
    }

    @Override
    void appendTo(StringBuilder sb)
    {
        if (color.isTransparent())
            sb.append("transparent");
        else
            sb.append(String.format("#%02x%02x%02x", color.red(), color.green(), color.blue()));
    }

    ArgbColor getColor()
    {
        return color;
    }

    private ArgbColor color;
}
