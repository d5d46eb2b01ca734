/*
 * Pie chart settings read from attribute slots by fixed keys. Each numeric getter unboxes its
 * value, so a missing or differently typed value throws. setThreshold writes slot 30 back, which
 * isLabelled uses to replace a NaN threshold.
 */
package com.zaldavan.style;

class PieChartSettings extends PieChartGroup
{
	@Override
	int getType()
	{
		return 12;
	}

	@Override
	int getFirstSliceAngle()
	{
		return 0;
	}

	int getLabelPosition()
	{
		return ((Integer)getAttributes().getValue(28)).intValue();
	}

	int getLabelGap()
	{
		return ((Integer)getAttributes().getValue(11)).intValue();
	}

	int getSliceMode()
	{
		return ((Integer)getAttributes().getValue(31)).intValue();
	}

	double getThreshold()
	{
		return ((Double)getAttributes().getValue(30)).doubleValue();
	}

	void setThreshold(double value)
	{
		getAttributes().setProperty(30, Double.valueOf(value));
	}

	int[] getExplodedIndexes()
	{
		return (int[])getAttributes().getValue(27);
	}

	int getLabelRatio()
	{
		return ((Integer)getAttributes().getValue(29)).intValue();
	}

	ShapeStyle getFont()
	{
		return (ShapeStyle)getAttributes().getValue(8);
	}
}
