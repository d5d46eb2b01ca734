/*
 * Declares the size property with an auto default and parses one or two tokens into a PageSize.
 */
package com.zaldavan.style;

class PageSizeProperty extends ShorthandProperty
{
    PageSizeProperty()
    {
        super("size", false, PageSize.forAuto());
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

    /**
     * Returns null for token counts other than 1 or 2, and for mixed pairs such as a length with a
     * keyword.
     */
    @Override
    PropertyMatcher parseValue(TokenList tokens)
    {
        PageSize result = null;

        switch (tokens.size())
        {
            // auto is tested before the type-0 branch, so it becomes forAuto rather than a keyword
            // lookup. A type-0 keyword that is neither a format nor an orientation still yields
            // null.
            case 1:
                if (tokens.get(0).isEqualTo(CssValue.AUTO))
                {
                    result = PageSize.forAuto();
                }
                else if (tokens.get(0).getType() == 0)
                {
                    result = PageSize.fromKeyword((StringValue2)tokens.get(0));
                }
                else if (tokens.get(0).getType() == 4)
                {
                    result = PageSize.fromLength((LengthValue)tokens.get(0));
                }
                break;

            // Two lengths give width then height, and two keywords must be a format followed by an
            // orientation.
            case 2:
                if (tokens.get(0).getType() == 4 && tokens.get(1).getType() == 4)
                {
                    result = PageSize.fromLengths((LengthValue)tokens.get(0), (LengthValue)tokens.get(1));
                }
                else if (tokens.get(0).getType() == 0 && tokens.get(1).getType() == 0)
                {
                    result = PageSize.fromKeywordPair((StringValue2)tokens.get(0), (StringValue2)tokens.get(1));
                }
                break;
        }

        return result;
    }

}
