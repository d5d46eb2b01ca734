/*
 * Content node whose getKind always reports the fixed kind 2.
 */
package com.zaldavan.style;

class ChartKind2 extends ContentNode
{
	@Override
	int getKind()
	{
		return 2;
	}
}
