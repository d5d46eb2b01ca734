/*
 * Content node whose getKind always reports the fixed kind 4.
 */
package com.zaldavan.style;

class ChartKind4 extends ContentNode
{
	@Override
	int getKind()
	{
		return 4;
	}
}
