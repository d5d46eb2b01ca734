/*
 * Reads path settings from fixed slots of the inherited attribute list: axis ids at 0 and 1, the
 * fill flag at 5 and the line width at 12.
 */
package com.zaldavan.style;

/**
 * Represents the common path attributes.
 */
class PathDefinition extends DataSeries2 implements Settings2
{
	@Override
	int getType()
	{
		return (0);
	}
	
	@Override
	public AxisSettings primaryAxis()
	{
		// The stored id is resolved through the chart's axis lookup.
		int axisId = (Integer) getAttributes().get(0);
		return (getChart().getAxis(axisId));
	}

	@Override
	public AxisSettings secondaryAxis()
	{
		int axisId = (Integer) getAttributes().get(1);
		return (getChart().getAxis(axisId));
	}
	
	boolean isFilled()
	{
		return ((Boolean) getAttributes().get(5));
	}
	
	int getLineWidth()
	{
		return ((Integer) getAttributes().get(12));
	}
}
