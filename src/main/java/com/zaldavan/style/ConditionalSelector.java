/*
 * Returns either the second or the third of exactly three arguments, which may be of any kind,
 * choosing by a boolean first argument.
 */
package com.zaldavan.style;

class ConditionalSelector extends NumericFunction
{
	@Override
	protected FormatBase combine(FormatList args)
	{
		// When the first argument is not a BooleanValue, the second argument is returned.
		return args.get(0) instanceof BooleanValue ? (args.get(0).asBoolean() ? args.get(1) : args.get(2)) : args.get(1);
	}

	@Override
	protected int getMinCount()
	{
		return 3;
	}

	@Override
	protected int getMaxCount()
	{
		return 3;
	}

	@Override
	protected boolean acceptsKind(int index)
	{
		return true;
	}
}
