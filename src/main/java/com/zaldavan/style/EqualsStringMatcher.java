/*
 * Matches a class name only when StringUtils2.equals reports it equal to the text given at
 * construction.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class EqualsStringMatcher extends Matcher2
{
    EqualsStringMatcher(String value)
    {
        this.text = value;
        this.specificity = new IntTriple(1, 0, 0);
    }

    @Override
    boolean matches(String className)
    {
        return StringUtils2.equals(className, text);
    }

    private String text;

    private IntTriple specificity;

}
