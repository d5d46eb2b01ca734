/*
 * Base for name matchers, where each subclass decides whether a given name matches.
 */
package com.zaldavan.style;

abstract class Matcher2
{
    protected Matcher2()
    {
    }

    abstract boolean matches(String name);

}
