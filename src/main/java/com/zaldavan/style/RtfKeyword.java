/*
 * Pairs a control word's text with a numeric code, both set once in the constructor; destinations
 * switch on the code rather than on the text.
 */
package com.zaldavan.style;

class RtfKeyword
{
    private String keyword;
    private int code;

    RtfKeyword(String keyword, int code)
    {
        this.keyword = keyword;
        this.code = code;
    }

    String getKeyword()
    {
        return this.keyword;
    }

    int getCode()
    {
        return this.code;
    }
}
