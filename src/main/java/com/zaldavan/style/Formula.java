package com.zaldavan.style;

/**
 * A node in a formula tree.
 */
abstract class Formula
{
	/**
	 * Evaluates this node against the context.
	 */
	public abstract double evaluate(EvalContext context);

	private String formula;

	public String getFormula()
	{
		return this.formula;
	}

	public void setFormula(String value)
	{
		this.formula = value;
	}
}
