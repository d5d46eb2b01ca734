/*
 * Matches every class name, returning true for whatever string it receives.
 */
package com.zaldavan.style;

class AnyStringMatcher extends Matcher2
{
    @Override
    boolean matches(String className)
    {
        return true;
    }

    private IntTriple specificity = new IntTriple(0, 0, 0);

}
