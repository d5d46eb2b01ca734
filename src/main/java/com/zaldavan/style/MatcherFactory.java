/*
 * Picks a name matcher for a selector by asking each registered factory in order. It returns the
 * first non-null result, or null if none applies. The single-ident factory is registered before
 * the universal one.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.ListUtils;

class MatcherFactory
{
    static Matcher2 findMatcher(Selector selector)
    {
        Matcher2 matcher = null;
        Iterator it = matchers.iterator();

        while (it.hasNext())
        {
            MatcherFactory2 factory = (MatcherFactory2)it.next();
            matcher = factory.createMatcher(selector);
            if (matcher != null)
            {
                break;
            }
        }
        return matcher;
    }

    private static ArrayList matchers = new ArrayList();

    static
    {
        ListUtils.addAndGetIndex(matchers, new SingleIdentMatcherFactory());
        ListUtils.addAndGetIndex(matchers, new UniversalMatcherFactory());
    }

}
