package com.zaldavan.style;

/**
 * A pair of strings. Both stay null until set.
 */
class LangText
{

    LangText()
    {
    }

    String getKey()
    {
        return key;
    }

    void setKey(String key)
    {
        this.key = key;
    }

    String getValue()
    {
        return value;
    }

    void setValue(String value)
    {
        this.value = value;
    }

    private String key;
    private String value;
}
