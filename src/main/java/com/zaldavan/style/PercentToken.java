/*
 * A type 3 token that keeps its original text alongside the parsed numeric value.
 */
package com.zaldavan.style;

class PercentToken extends CssToken
{
    PercentToken(String text, double number)
    {
        super(text, 3);
        this.number = number;
    }

    double getNumber()
    {
        return this.number;
    }

    private double number;

}
