/*
 * Pairs the matchers of a page rule with its style declarations. Both are fixed at construction
 * and returned by the getters as stored.
 */
package com.zaldavan.style;

class PageRule
{
    PageRule(MatcherList matchers, StyleDeclarations styles)
    {
        this.matchers = matchers;
        this.declarations = styles;
    }

    MatcherList getMatchers()
    {
        return this.matchers;
    }

    StyleDeclarations getDeclarations()
    {
        return this.declarations;
    }

    private MatcherList matchers;

    private StyleDeclarations declarations;

}
