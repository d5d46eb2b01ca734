package com.zaldavan.style;

/**
 * Pie settings read from numbered slots in the store. Unboxing throws if a slot is unset.
 */
class PieChartSettings extends PieChartGroup
{
	@Override
	int getType()
	{
		// Fixed type code for these settings.
		return 12;
	}

	@Override
	int getFirstSliceAngle()
	{
		return 0;
	}

	int getLabelPosition()
	{
		return ((Integer)getStore().getValue(28)).intValue();
	}

	int getLabelGap()
	{
		return ((Integer)getStore().getValue(11)).intValue();
	}

	int getSliceMode()
	{
		return ((Integer)getStore().getValue(31)).intValue();
	}

	double getThreshold()
	{
		return ((Double)getStore().getValue(30)).doubleValue();
	}

	void setThreshold(double value)
	{
		getStore().put(30, Double.valueOf(value));
	}

	int[] getExplodedIndexes()
	{
		return (int[])getStore().getValue(27);
	}

	int getLabelRatio()
	{
		return ((Integer)getStore().getValue(29)).intValue();
	}

	ShapeStyle getFont()
	{
		return (ShapeStyle)getStore().getValue(8);
	}
}
