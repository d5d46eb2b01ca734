package com.zaldavan.style;

class ConditionalSelector extends NumericFunction
{
	@Override
	protected FormatBase selectChild(FormatList args)
	{
		// When the first argument is not boolean, the second argument is always chosen.
		return args.get(0) instanceof BooleanOperand ? (args.get(0).evaluate() ? args.get(1) : args.get(2)) : args.get(1);
	}

	@Override
	protected int getMinArity()
	{
		return 3;
	}

	@Override
	protected int getMaxArity()
	{
		return 3;
	}

	@Override
	protected boolean acceptsIndex(int index)
	{
		return true;
	}
}
