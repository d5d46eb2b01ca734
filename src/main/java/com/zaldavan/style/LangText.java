/*
 * Pairs one text value with its language key, as read for styleDef titles and descriptions; both
 * fields start as null.
 */
package com.zaldavan.style;

class LangText
{

    LangText()
    {
    }

    String getLang()
    {
        return key;
    }

    void setLang(String key)
    {
        this.key = key;
    }

    String getText()
    {
        return value;
    }

    void setText(String value)
    {
        this.value = value;
    }

    private String key;
    private String value;
}
