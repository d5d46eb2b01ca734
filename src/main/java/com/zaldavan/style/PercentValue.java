package com.zaldavan.style;

import imaging.TextBuilders;
import imaging.NumberFormat2;

class PercentValue extends CssValue
{
    /**
     Initializes a new instance of the PercentValue class.
     */
    PercentValue(double percent)
    {
        // Type code 5 marks percentages; LineHeightApplier and the property accept checks test for
        // it.
        super(5, percent);
        this.percent = percent;
    }

    @Override
    void appendTo(StringBuilder sb)
    {
        // Written with two decimal digits followed by a percent sign.
        TextBuilders.appendFormat(sb, "{0}%", new Object[]{NumberFormat2.formatDoubleTwoDigits(percent)});
    }

    private double percent;

    /**
     @return The percent value
     */
    double getPercent()
    {
        return percent;
    }
}
