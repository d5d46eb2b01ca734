/*
 * Base for tokenizer rules, where match returns a token at a position or null and each rule
 * carries a token type.
 */
package com.zaldavan.style;

abstract class TokenRule
{
    private int type;

    protected TokenRule(int type)
    {
        this.type = type;
    }

    abstract CssToken match(String input, int position);

    int getTokenType()
    {
        return this.type;
    }

}
