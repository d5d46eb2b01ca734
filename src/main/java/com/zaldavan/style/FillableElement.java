package com.zaldavan.style;

import imaging.Cast;
import java.util.ArrayList;

abstract class FillableElement extends DmlNode implements RadialRenderable
{
	private ShapeFill fill;

	/**
	 * A missing fill is created on first read, so this getter never returns null.
	 */
	public ShapeFill getFill()
	{
		if (this.fill == null)
			this.fill = new PriceSeries();
		return this.fill;
	}

	public void setFill(ShapeFill value)
	{
		this.fill = value;
	}

	private EffectStack line;

	public EffectStack getLine()
	{
		if (this.line == null)
			this.line = new EffectStack();
		return this.line;
	}

	private ArrayList subElements;

	ArrayList getSubElements()
	{
		return this.subElements;
	}

	void setSubElements(ArrayList value)
	{
		this.subElements = value;
	}

	/**
	 * An inherited fill defers to the parent's content when that content can render; otherwise the
	 * result is null.
	 */
	@Override
	public ShapeFill resolveFill()
	{
		if (!(this.getFill() instanceof PriceSeries))
			return this.getFill();

		Container context = Cast.as(this.getState().getParent(), Container.class);
		if (context != null && context.getDmlNode() instanceof RadialRenderable)
			return ((RadialRenderable)context.getDmlNode()).resolveFill();

		return null;
	}
}
