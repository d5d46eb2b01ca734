/*
 * Base for factories that build a matcher from a selector and return null when the selector does
 * not fit.
 */
package com.zaldavan.style;

abstract class MatcherFactory2
{
    protected MatcherFactory2()
    {
    }

    abstract Matcher2 createMatcher(Selector selector);

}
