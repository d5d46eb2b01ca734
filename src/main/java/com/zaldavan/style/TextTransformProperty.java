/*
 * Declares text-transform, accepting capitalize, uppercase, lowercase or none, with none as the
 * default. Applying it turns all caps on only for uppercase, and every other value turns it off.
 */
package com.zaldavan.style;

class TextTransformProperty extends ValueProperty
{
    TextTransformProperty()
    {
        super("text-transform", true, CssValue.NONE);
    }

    @Override
    void apply(PropertyMatcher matcher, CharacterFormat format) throws Exception
    {
        format.setAllCaps(matcher.getValue().isEqualTo(CssValue.UPPERCASE));
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.isEqualTo(CssValue.CAPITALIZE) ||
        value.isEqualTo(CssValue.UPPERCASE) ||
        value.isEqualTo(CssValue.LOWERCASE) ||
        value.isEqualTo(CssValue.NONE);
    }

}
