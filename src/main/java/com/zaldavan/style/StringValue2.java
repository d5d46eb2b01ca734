/*
 * A type 0 CSS value that holds plain text; it prints the text as it is and returns it as its
 * value.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.TextBuilders;

class StringValue2 extends CssValue
{
    StringValue2(String text)
    {
        super(0, text);
        this.text = text;
    }

    @Override
    void appendTo(StringBuilder sb)
    {
        TextBuilders.appendIfNotNull(sb, text);
    }

    @Override
    protected boolean equalsContent(CssValue value)
    {
        // The comparison ignores case, so "Arial" and "arial" count as equal.
        return Checks.equalsIgnoreCase(text, ((StringValue2) value).text);
    }

    private String text;

    /**
     @return The string represented by this CssValue instance
     */
    String getText()
    {
        return text;
    }

    @Override
    Object getValue()
    {
        return getText();
    }
}
