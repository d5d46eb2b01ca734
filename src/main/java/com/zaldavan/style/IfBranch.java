package com.zaldavan.style;

/**
 * An "if" branch of a diagram layout's choose element: the condition (axis, function, argument,
 * operator and value) and the layout nodes that apply when it holds.
 */
class IfBranch
{
	private String name;
	/**
	 * Created with the branch and never replaced; callers change the axis through getAxis.
	 */
	private final AxisSpec axis = new AxisSpec();
	private int func;
	private int arg;
	private int op;
	private String val;
	/**
	 * Null until setChildren is called.
	 */
	private LayoutNodeContent[] children;

	String getName()
	{
		return this.name;
	}

	void setName(String value)
	{
		this.name = value;
	}

	AxisSpec getAxis()
	{
		return this.axis;
	}

	int getFunc()
	{
		return this.func;
	}

	void setFunc(int value)
	{
		this.func = value;
	}

	int getArg()
	{
		return this.arg;
	}

	void setArg(int value)
	{
		this.arg = value;
	}

	int getOp()
	{
		return this.op;
	}

	void setOp(int value)
	{
		this.op = value;
	}

	String getVal()
	{
		return this.val;
	}

	void setVal(String value)
	{
		this.val = value;
	}

	LayoutNodeContent[] getChildren()
	{
		// Returns the stored array itself, so changes to it change the branch.
		return this.children;
	}

	void setChildren(LayoutNodeContent[] value)
	{
		this.children = value;
	}
}
