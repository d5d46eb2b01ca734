package com.zaldavan.style;

import imaging.TextBuilders;
import imaging.NumberFormat2;

class NumberTerm extends CssValue
{
    /**
     Initializes a new instance of the NumberTerm class.
     */
    NumberTerm(double number)
    {
        // Type code 3 marks plain numbers; LineHeightApplier and FrameSetParser test for it.
        super(3, number);
        // Kept in this class's own field as well as passed to the base; appendTo and getNumber
        // read only this field.
        this.number = number;
    }

    @Override
    void appendTo(StringBuilder sb)
    {
        // Written with two decimal digits, like percentages but without the sign.
        TextBuilders.appendFormat(sb, "{0}", new Object[]{NumberFormat2.formatDoubleTwoDigits(number)});
    }

    private double number;

    /**
     @return The number value
     */
    double getNumber()
    {
        return number;
    }
}
