/*
 * Builds an exact-match matcher from the value of a selector made of one type-0 token. Any other
 * selector gives null.
 */
package com.zaldavan.style;

class SingleIdentMatcherFactory extends MatcherFactory2
{
    @Override
    Matcher2 createMatcher(Selector selector)
    {
        if (selector.size() == 1 && selector.get(0).getType() == 0)
        {
            return new EqualsStringMatcher(selector.get(0).getValue());
        }

        return null;
    }

}
