/*
 * Keeps raw text and value separately. getValue returns the value given at construction instead of
 * the text.
 */
package com.zaldavan.style;

class ValueToken extends CssToken
{
    ValueToken(String text, String value, int type)
    {
        super(text, type);
        this.value = value;
    }

    @Override
    String getValue()
    {
        return this.value;
    }

    private String value;

}
