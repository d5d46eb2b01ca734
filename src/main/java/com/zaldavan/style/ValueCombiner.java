/*
 * Combines two Signum values into one whose number is their sum and whose decimal places are the
 * larger of the two; its precedence is 4.
 */
package com.zaldavan.style;

class ValueCombiner extends ValueFunction
{
    ValueCombiner()
{
    }

    @Override
    protected FormatBase combine(Signum a, Signum b)
{
        int nameCount = Math.max(a.getDecimalPlaces(), b.getDecimalPlaces());
        return Signum.createMerged(a, b, a.getNumber() + b.getNumber(), nameCount);
    }

    @Override
    int getPrecedence()
{
        return 4;
    }
}
