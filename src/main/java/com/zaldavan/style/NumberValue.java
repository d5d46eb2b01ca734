package com.zaldavan.style;

/**
 * A type-2 (number) token, for example "1.5" stores 1.5.
 */
class NumberValue extends CssToken
{
    NumberValue(String text, double number)
    {
        // Type 2 must agree with the type NumberTokenParser registers.
        super(text, 2);
        this.number = number;
    }

    double getNumber()
    {
        return this.number;
    }

    private double number;

}
