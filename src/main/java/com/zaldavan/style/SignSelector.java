package com.zaldavan.style;

class SignSelector implements ValueSelector
{
	@Override
	public double select(double current, double ifPositive, double ifNegative)
	{
		// Zero counts as negative.
		return current > 0.0 ? ifPositive : ifNegative;
	}
}
