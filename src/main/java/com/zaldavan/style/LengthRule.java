package com.zaldavan.style;

import imaging.NullableDouble;
import java.util.Iterator;

/**
 * Base of the formula functions that fold a list of numbers into one (SUM, AVERAGE, COUNT, MIN,
 * MAX, PRODUCT). Each number goes through accumulateDouble, then accumulateCount sees how many
 * were taken. The result keeps the widest decimal places and the number flags of the arguments.
 */
abstract class LengthRule extends NumericFunction
{
    /**
     * Folds one number into the running total. By default the total is kept as it is.
     */
    protected NullableDouble accumulateDouble(NullableDouble total, double value)
    {
        return total;
    }

    /**
     * Finishes the total once the count of numbers taken is known. By default the total is kept.
     */
    protected NullableDouble accumulateCount(NullableDouble total, int count)
    {
        return total;
    }

    /**
     * The total before any number; by default 0.
     */
    protected NullableDouble createInitial()
    {
        return new NullableDouble(0.0);
    }

    /**
     * The result when there is no total; by default 0.
     */
    protected FormatBase emptyValue()
    {
        return new Signum(0.0);
    }

    /**
     * Whether empty values (type 0) count as numbers.
     */
    protected boolean includesEmpty()
    {
        return true;
    }

    protected int mergeMax(int widest, Signum number)
    {
        return Math.max(widest, number.getDecimalPlaces());
    }

    /**
     * Table references (ABOVE, LEFT, A1:B2, a bookmarked table) are taken as arguments.
     */
    @Override
    boolean isRequired()
    {
        return true;
    }

    @Override
    protected boolean acceptsKind(int kind)
    {
        return false;
    }

    @Override
    protected int getMinCount()
    {
        // At least one argument is required; getMaxCount sets no practical upper limit.
        return 1;
    }

    @Override
    protected int getMaxCount()
    {
        return Integer.MAX_VALUE;
    }

    @Override
    protected FormatBase combine(FormatList values)
    {
        // A fresh total for each call, so nothing carries over from an earlier evaluation.
        NullableDouble total = createInitial();
        int count = 0;
        int decimals = 0;
        for (Iterator iterator = values.iterator(); iterator.hasNext();)
        {
            FormatBase value = (FormatBase) iterator.next();
            // Skipped values are left out before counting, so they change neither the total nor
            // count.
            if (value.getType() == 0 && !includesEmpty())
                continue;
            total = accumulateDouble(total, value.getNumber());
            // Only Signum values carry decimal places. Other values still add to the total and the
            // count.
            if (value instanceof Signum)
                decimals = mergeMax(decimals, (Signum) value);
            count++;
        }
        // Runs once, after all values are taken. count is 0 when every value was skipped.
        total = accumulateCount(total, count);
        // A total with no value yields emptyValue, which is 0 by default, instead of a number.
        if (!total.isPresent())
            return emptyValue();
        // For example, 1.5 and 2.25 give 2 decimals, so the result keeps two decimal places.
        return Signum.createFromList(values, total.getValue(), decimals);
    }
}
