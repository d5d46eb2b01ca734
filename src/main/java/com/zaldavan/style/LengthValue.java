package com.zaldavan.style;

import imaging.MathUtil;
import imaging.TextBuilders;
import imaging.NumberFormat2;
import imaging.Units;

class LengthValue extends CssValue
{
    /**
     Initializes a new instance of the LengthValue class.
     */
    LengthValue(double amount, int unit)
    {
        super(4, amount);
        this.amount = amount;
        this.unit = unit;
    }

    @Override
    public int hashCode()
    {
        // Mixes the unit into the base hash, so amounts that are equal in different units hash
        // differently.
        return super.hashCode()*397 ^ unit;
    }

    /**
     * Font-relative target units (em, ex, rem) and unknown codes give 0, because there is no font
     * size to resolve them against.
     */
    double convertTo(int unit)
    {
        switch (unit)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return convertUnit(unit);
            case 7:
            case 8:
            case 9:
            default:
                return 0.0;
        }
    }

    @Override
    void appendTo(StringBuilder sb)
    {
        // Unit 0 has an empty suffix, so the amount is written without a unit.
        TextBuilders.appendFormat(sb, "{0}{1}", new Object[]{NumberFormat2.formatDoubleTwoDigits(amount), unitName(unit)});
    }

    @Override
    protected boolean equalsValue(CssValue value)
    {
        if (!(value instanceof LengthValue))
            return false;

        LengthValue length = (LengthValue) value;

        // Amounts are compared approximately, and units must match exactly; 1in is not equal to
        // 72pt.
        return MathUtil.isApproximatelyEqual(amount, length.amount)
                && unit == length.unit;
    }

    private static String unitName(int unit)
    {
        switch (unit)
        {
            case 0:
                return "";
            case 1:
                return "in";
            case 2:
                return "cm";
            case 3:
                return "mm";
            case 4:
                return "pt";
            case 5:
                return "pc";
            case 6:
                return "px";
            case 7:
                return "em";
            case 8:
                return "ex";
            case 9:
                return "rem";
            default:
                return "";
        }
    }

    /**
     * Converts to points, using 12 points per pica; font-relative and unitless amounts pass
     * through unchanged.
     */
    private double absoluteValue()
    {
        double value;
        switch (unit)
        {
            case 1:
                value = Units.inchesToPoints(amount);
                break;
            case 2:
                value = Units.centimetresToPoints(amount);
                break;
            case 3:
                value = Units.millimetresToPoints(amount);
                break;
            case 5:
                value = amount*12.0;
                break;
            case 6:
                value = Units.pixelsToPoints(amount);
                break;
            case 0:
            case 4:
            case 7:
            case 8:
            case 9:
            default:
                value = amount;
                break;
        }

        return value;
    }

    private double convertUnit(int targetUnit)
    {
        double value = absoluteValue();
        switch (targetUnit)
        {
            case 1:
                return Units.pointsToInches(value);
            case 2:
                // Points per centimetre, so 28.35pt gives about 1cm; the millimetre case divides
                // by a tenth of that.
                return value/28.34645669291339;
            case 3:
                return value/2.834645669291339;
            case 5:
                return value/12.0;
            case 6:
                return Units.pointsToPixels(value);
            case 0:
            case 4:
            case 7:
            case 8:
            case 9:
            default:
                return value;
        }
    }

    private double amount;

    /**
     @return The amount of this CSS length.
     */
    double getAmount()
    {
        return amount;
    }

    private int unit;

    /**
     @return The unit of this CSS length.
     */
    int getUnit()
    {
        return unit;
    }

    /**
     @return True if the unit is relative to a font (em, ex or rem).
     */
    boolean isFontRelative()
    {
        return unit == 7 ||
            unit == 8 ||
            unit == 9;
    }
}
