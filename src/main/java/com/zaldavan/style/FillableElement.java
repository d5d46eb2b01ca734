package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Cast;
import java.util.ArrayList;

abstract class FillableElement extends DmlNode implements RadialRenderable, FillFormatHolder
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

	/**
	 * The fill format over this node's fill: reads go to the fill in effect (resolveFill, none
	 * when there is none), writes to the node's own fill, replacing it where the fill has no slot
	 * for the value (a colour on a picture or no fill makes a solid fill, as a:solidFill; picture
	 * data makes a blip fill; unfilled is a:noFill).
	 */
	public FillProperties getFillFormat()
	{
		return new FillProperties()
		{
			private ShapeFill current()
			{
				ShapeFill fill = resolveFill();
				return fill != null ? fill : new DefaultPaint();
			}

			private boolean hasColor(ShapeFill fill)
			{
				// Solid (5), pattern (4) and gradient (1) fills carry colours.
				return fill.getType() == 5 || fill.getType() == 4 || fill.getType() == 1;
			}

			private void replace(ShapeFill fill)
			{
				// The new fill paints the same shape as the one it replaces (as TextLabel does).
				fill.setOwner(getFill().getOwner());
				setFill(fill);
			}

			public void setAttributeStore(Block store)
			{
				getFill().attach(store);
			}

			public int getFillType()
			{
				return ShapeFillAdapter.fillTypeOf(current());
			}

			public boolean isFilled()
			{
				// Type 3 is a:noFill.
				return current().getType() != 3;
			}

			public void setFilled(boolean filled)
			{
				if (!filled)
					replace(new DefaultPaint());
				else if (!isFilled())
					replace(new SeriesPlot());
			}

			public ArgbColor getFillColor()
			{
				return current().getColor();
			}

			public void setFillColor(ArgbColor color)
			{
				if (hasColor(getFill()))
					getFill().setForeColor(color);
				else
					replace(new SeriesPlot(FillSource.fromColor(color)));
			}

			public ArgbColor getSecondColor()
			{
				ShapeFill fill = current();
				if (fill.getType() == 1 && ((GradientFill2)fill).getStops().size() > 0)
				{
					ArrayList stops = ((GradientFill2)fill).getStops();
					return ((GradientStop)stops.get(stops.size() - 1)).getColor().resolve(null, null);
				}
				return fill.getBackColor();
			}

			public LabeledValue[] getColorStops()
			{
				ShapeFill fill = current();
				if (fill.getType() != 1)
					return null;
				return ShapeConverter.buildStops(((GradientFill2)fill).getStops(), null);
			}

			public double getOpacity()
			{
				return current().getRatio();
			}

			public void setOpacity(double opacity)
			{
				if (opacity < 0.0 || opacity > 1.0)
					throw new IllegalArgumentException("Parameter name: value");
				if (hasColor(getFill()))
					getFill().setRatio(opacity);
			}

			public double getSecondOpacity()
			{
				return getSecondColor().alpha() / 255.0;
			}

			public double getAngle()
			{
				// The a:lin direction of a linear gradient, in degrees; other fills have none.
				ShapeFill fill = current();
				GeometryBounds linear = fill.getType() == 1 ? Cast.as(((GradientFill2)fill).getAlgorithm(), GeometryBounds.class) : null;
				return linear != null ? linear.getBounds().toDegrees() : 0.0;
			}

			public int getPercentage()
			{
				// A DrawingML gradient has no focus setting: it always starts at its first stop.
				return 0;
			}

			public byte[] getPictureData() throws Exception
			{
				return current().getPayload();
			}

			public void setPictureData(byte[] data)
			{
				ShapeProperties4 fill = new ShapeProperties4();
				fill.getAltPaint().setRawData(data);
				replace(fill);
			}
		};
	}
}
