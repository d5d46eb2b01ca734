/*
 * Contract supplying two AxisSettings, one from primaryAxis and one from secondaryAxis.
 */
package com.zaldavan.style;

interface Settings2
{
	AxisSettings primaryAxis();
	AxisSettings secondaryAxis();
}
