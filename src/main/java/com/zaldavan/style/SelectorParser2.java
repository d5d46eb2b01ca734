/*
 * Parses a token list that must hold exactly one non-empty identifier, with optional whitespace
 * around it, and returns the identifier's text. Any other shape throws SelectorSyntaxException.
 */
package com.zaldavan.style;

class SelectorParser2
{
    /**
     Reads a single identifier argument, optionally surrounded by whitespace.
     */
    SelectorParser2(SelectorTokens tokens)
    {
        this.tokens = tokens;
    }

    String parse()
    {
        // The index is reset so that the same parser can be run more than once.
        index = 0;

        if (tokens == null || index >= tokens.size())
            throw new SelectorSyntaxException();
        skipWhitespace();
        if (currentType() != 0)
            throw new SelectorSyntaxException();

        String language = currentToken().getText();
        if (language.length() == 0)
            throw new SelectorSyntaxException();
        advance();
        skipWhitespace();
        // 37 is the past-the-end value from currentType, so any token left after the identifier
        // and its trailing whitespace rejects the input.
        if (currentType() != 37)
            throw new SelectorSyntaxException();
        return language;
    }

    /**
     * Skips at most one whitespace token.
     */
    private void skipWhitespace()
    {
        if (currentType() == 18)
            advance();
    }

    // Type of the current token; 37 once past the end.
    private int currentType()
    {
        return index < tokens.size()
            ? tokens.get(index).getType()
            : 37;
    }

    private CssToken currentToken()
    {
        if (index >= tokens.size())
            throw new SelectorSyntaxException();
        return tokens.get(index);
    }

    /**
     * Moving to exactly the end is allowed, so that the final check sees the past-the-end value;
     * only moving beyond the end throws.
     */
    private void advance()
    {
        index++;
        if (index > tokens.size())
            throw new SelectorSyntaxException();
    }

    private int index;

    private SelectorTokens tokens;
}
