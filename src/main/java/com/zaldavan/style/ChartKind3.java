package com.zaldavan.style;

/**
 * Chart kind with code 3.
 */
class ChartKind3 extends ChartKind
{
	@Override
	int getKind()
	{
		return 3;
	}
}
