/*
 * Content node whose getKind always reports the fixed kind 5.
 */
package com.zaldavan.style;

class ChartKind5 extends ContentNode
{
	@Override
	int getKind()
	{
		return 5;
	}
}
