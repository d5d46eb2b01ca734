/*
 * Keeps matchers in insertion order in an ArrayList created at construction. Callers can iterate
 * it, append to it and ask its size.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.ListUtils;

class MatcherList implements Iterable<Matcher2>
{
    MatcherList()
    {
        this.matchers = new ArrayList();
    }

    @Override
    public Iterator iterator()
    {
        return matchers.iterator();
    }

    void add(Matcher2 matcher)
    {
        ListUtils.addAndGetIndex(this.matchers, matcher);
    }

    int size()
    {
        return this.matchers.size();
    }

    private ArrayList matchers;

}
