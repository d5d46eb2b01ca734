/*
 * A mutable ordered list of CSS tokens used while building a selector. It offers a copy
 * constructor, indexed access and removal.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.ListUtils;

class SelectorTokens implements Iterable<CssToken>
{
    SelectorTokens()
    {
        this.tokens = new ArrayList();
    }

    SelectorTokens(SelectorTokens other)
    {
        this.tokens = ListUtils.toArrayList(other.tokens);
    }

    @Override
    public Iterator iterator()
    {
        return tokens.iterator();
    }

    void add(CssToken token)
    {
        ListUtils.addAndGetIndex(this.tokens, token);
    }

    void removeAt(int index)
    {
        this.tokens.remove(index);
    }

    void clear()
    {
        this.tokens.clear();
    }

    /**
     * Drops trailing tokens of type 18, the whitespace rule's type in the tokenizer, and stops at
     * the first other token. An empty list is left as it is.
     */
    void trim()
    {
        while (this.tokens.size() > 0 && this.get(this.tokens.size() - 1).getType() == 18)
        {
            this.tokens.remove(this.tokens.size() - 1);
        }
    }

    int size()
    {
        return this.tokens.size();
    }

    CssToken get(int index)
    {
        return (CssToken)this.tokens.get(index);
    }

    private ArrayList tokens;

}
