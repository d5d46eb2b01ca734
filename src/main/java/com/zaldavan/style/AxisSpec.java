package com.zaldavan.style;

/**
 * The point selection of a diagram layout's forEach, if and presOf elements: the axes to walk,
 * the point types kept, and start, count and step over the result. New instances hold the
 * defaults that LayoutDefParser reads for missing attributes.
 */
class AxisSpec
{
	/**
	 * Each setting is an array, and the defaults hold one entry each. The setters keep the
	 * caller's array itself and the getters hand back that same array, so changes to it show
	 * through here.
	 */
	private int[] axis = ValueMaps.parsePointAxes("none");
	private int[] ptType = ValueMaps.parseRuleTypes("all");
	private boolean[] hideLastTrans = { true };
	private int[] st = { 1 };
	private int[] cnt = { 0 };
	private int[] step = { 1 };

	int[] getAxis()
	{
		return this.axis;
	}

	void setAxis(int[] value)
	{
		this.axis = value;
	}

	int[] getPtType()
	{
		return this.ptType;
	}

	void setPtType(int[] value)
	{
		this.ptType = value;
	}

	boolean[] getHideLastTrans()
	{
		return this.hideLastTrans;
	}

	void setHideLastTrans(boolean[] value)
	{
		this.hideLastTrans = value;
	}

	int[] getSt()
	{
		return this.st;
	}

	void setSt(int[] value)
	{
		this.st = value;
	}

	int[] getCnt()
	{
		return this.cnt;
	}

	void setCnt(int[] value)
	{
		this.cnt = value;
	}

	int[] getStep()
	{
		return this.step;
	}

	void setStep(int[] value)
	{
		this.step = value;
	}
}
