/*
 * One-argument numeric function that accepts only kind 3. It truncates the argument's number
 * toward zero to an int and builds its result with Signum.createFrom.
 */
package com.zaldavan.style;

class IndexOperator extends NumericFunction
{
    @Override
    protected FormatBase combine(FormatList args)
    {
        return Signum.createFrom(args.get(0), (int) args.get(0).getNumber());
    }

    @Override
    protected int getMinCount()
    {
        return 1;
    }

    @Override
    protected int getMaxCount()
    {
        return 1;
    }
    
    @Override
    protected boolean acceptsKind(int index)
    {
        return index == 3;
    }
}
