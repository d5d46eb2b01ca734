/*
 * Gives a match-anything matcher only for a selector with no tokens.
 */
package com.zaldavan.style;

class UniversalMatcherFactory extends MatcherFactory2
{
    @Override
    Matcher2 createMatcher(Selector selector)
    {
        return selector.size() == 0 ? new AnyStringMatcher() : null;
    }

}
