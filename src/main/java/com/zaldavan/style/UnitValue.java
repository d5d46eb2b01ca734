package com.zaldavan.style;

/**
 * A type-4 (dimension) token: a number followed by its unit, for example "12pt" stores 12 and
 * "pt".
 */
class UnitValue extends CssToken
{
    UnitValue(String text, double number, String unit)
    {
        super(text, 4);
        // The unit is kept as given; nothing here checks it or changes its case.
        this.number = number;
        this.unit = unit;
    }

    double getNumber()
    {
        return this.number;
    }

    String getUnit()
    {
        return this.unit;
    }

    private double number;

    private String unit;
}
