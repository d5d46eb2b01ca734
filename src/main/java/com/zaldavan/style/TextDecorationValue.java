/*
 * Holds text-decoration tokens and reports which decorations are present by searching them with
 * indexOfValue. defaultValue wraps the single none token, and the other constructor keeps the
 * parsed list.
 */
package com.zaldavan.style;

class TextDecorationValue extends PropertyMatcher
{
    TextDecorationValue(CssValue value)
    {
        super(new TokenList(value));
    }

    TextDecorationValue(TokenList tokens)
    {
        super(tokens);
    }

    static TextDecorationValue defaultValue()
    {
        return new TextDecorationValue(CssValue.NONE);
    }

    boolean hasUnderline()
    {
        return this.indexOfValue(CssValue.UNDERLINE) != -1;
    }

    boolean hasOverline()
    {
        return this.indexOfValue(CssValue.OVERLINE) != -1;
    }

    boolean hasLineThrough()
    {
        return this.indexOfValue(CssValue.LINE_THROUGH) != -1;
    }

}
