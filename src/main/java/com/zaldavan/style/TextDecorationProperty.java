/*
 * Declares text-decoration with a default of none and parses it into a TextDecorationValue. A lone
 * none gives the default. Otherwise every token must be underline, overline, line-through or
 * blink, or the result is null. On a character format, underline or overline sets font size index
 * 1 and line-through sets strikethrough, while list styles are left unchanged.
 */
package com.zaldavan.style;

import java.util.Iterator;

class TextDecorationProperty extends ShorthandProperty
{
    TextDecorationProperty()
    {
        super("text-decoration", false, TextDecorationValue.defaultValue());
    }

    /**
     * Produces no expanded declarations: it clears the error flag and returns null.
     */
    @Override
    public StyleDeclarations buildTransform(TokenList tokens, int startIndex, boolean failOnError, int[] wasError)
    {
        wasError[0] = 0;
        return null;
    }

    @Override
    PropertyMatcher parseValue(TokenList tokens)
    {
        TextDecorationValue result;

        if (tokens.size() == 1 && tokens.get(0).isEqualTo(CssValue.NONE))
        {
            result = TextDecorationValue.defaultValue();
        }
        else
        {
            // An empty token list gives null. none mixed with other tokens also fails, because
            // none is not one of the decoration keywords.
            if (tokens.size() >= 1)
            {
                boolean isValid = true;
                Iterator it = tokens.iterator();

                while (it.hasNext())
                {
                    CssValue t = (CssValue)it.next();

                    if (!isDecoration(t))
                    {
                        isValid = false;
                        break;
                    }
                }

                // blink passes this check but sets nothing when applied.
                return isValid ? new TextDecorationValue(tokens) : null;
            }

            result = null;
        }

        return result;
    }

    @Override
    void apply(PropertyMatcher matcher, CharacterFormat format) throws Exception
    {
        applyDecorations(matcher, format);
    }

    /**
     * The empty override leaves list styles unaffected by this property.
     */
    @Override
    void apply(PropertyMatcher matcher, ListNode2 style)
    {
    }

    private static void applyDecorations(PropertyMatcher matcher, CharacterFormat format) throws Exception
    {
        // The cast relies on parseValue having produced a TextDecorationValue.
        TextDecorationValue decoration = (TextDecorationValue)matcher;

        if (decoration.hasUnderline() || decoration.hasOverline())
        {
            format.setFontSizeIndex(1);
        }

        if (decoration.hasLineThrough())
        {
            format.setStrikethrough(true);
        }
    }

    private static boolean isDecoration(CssValue token)
    {
        return token.isEqualTo(CssValue.UNDERLINE) ||
            token.isEqualTo(CssValue.OVERLINE) ||
            token.isEqualTo(CssValue.LINE_THROUGH) ||
            token.isEqualTo(CssValue.BLINK);
    }

}
