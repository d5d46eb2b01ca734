/*
 * Content node whose getKind always reports the fixed kind 3.
 */
package com.zaldavan.style;

class ChartKind3 extends ContentNode
{
	@Override
	int getKind()
	{
		return 3;
	}
}
