package com.zaldavan.style;

class IndexOperator extends Operator
{
    @Override
    protected FormatBase apply(FormatList args)
    {
        // The argument is truncated toward zero by the int cast. For example, 2.9 gives 2 and -2.9
        // gives -2.
        return Signum.createFrom(args.get(0), (int) args.get(0).doubleValue());
    }

    @Override
    protected int getMinArgs()
    {
        return 1;
    }

    @Override
    protected int getMaxArgs()
    {
        return 1;
    }
    
    @Override
    protected boolean isFourthArgument(int index)
    {
        // Only index 3 counts, though just one argument is ever accepted.
        return index == 3;
    }
}
