/*
 * Returns the second argument when the first is strictly positive, else the third; zero counts as
 * not positive.
 */
package com.zaldavan.style;

class SignSelector implements ProjectionFn3
{
	@Override
	public double project3(double current, double ifPositive, double ifNegative)
	{
		return current > 0.0 ? ifPositive : ifNegative;
	}
}
