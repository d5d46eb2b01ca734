/*
 * Pie chart group subtype reporting type code 9 and a hole-size attribute.
 */
package com.zaldavan.style;

class LayoutSettings extends PieChartGroup
{
    int getHoleSize()
    {
        return (Integer)getAttributes().getValue(23);
    }

    @Override
    int getType()
    {
        return 9;
    }

}
