/*
 * Collects the expressions that compute x, y and bubble-size values for each series of a chart
 * template, checks them in validate, and in write streams one point per series for every item of
 * the leaf collection to a Printer. Setters fill SeriesSpec slots lazily by series index, and a
 * single x expression may instead be shared by all series. computeFlags derives per-series type
 * flags once and caches them, so every setter should run before the first write.
 */
package imaging;

import java.util.Map;

class ChartSeriesBuilder extends Property
{
	private CollectionIterator seriesSet;
	private String templateName;

	/**
	 * One slot per series index; a slot stays null until a setter touches it, and null slots are
	 * skipped when writing, flagging and validating.
	 */
	private SeriesSpec[] seriesSpecs;
	private Aggregator sharedXExpression;
	/**
	 * Filled on the first computeFlags call and never reset, so later expression changes do not
	 * alter it.
	 */
	private int[] seriesFlags;

	ChartSeriesBuilder(Object indicator, Object _lastSelected, Pair2 leaves, String templateName, int seriesCount)
	{
		super(indicator, _lastSelected);
		this.seriesSet = new CollectionIterator(leaves);
		this.templateName = templateName;
		this.seriesSpecs = new SeriesSpec[seriesCount];
	}

	@Override
	protected void write(Printer printer, Object series, Object point, Map variables)
		throws Exception
	{
		printer.begin(series, point, computeFlags());
		boolean dataExists = false;
		for(Object item : this.seriesSet)
		{
			dataExists = true;
			// Evaluated once per item and reused for every series, so all series get the same x
			// for that item.
			Object sharedX = this.sharedXExpression != null ? 
				this.sharedXExpression.evaluate() : null;
			
			for(int i = 0; i < this.seriesSpecs.length; i++)
			{
				SeriesSpec spec = this.seriesSpecs[i];
				if (spec != null)
				{
					Object x = this.sharedXExpression != null ? sharedX : spec.getXExpression().evaluate();
					Object y = spec.getYExpression().evaluate();
					// Non-bubble series pass a null size to the printer.
					Object size = spec.isBubble() ? spec.getBubbleSizeExpression().evaluate() : null;
					printer.writePoint(i, x, y, size);
				}
			}
		}
		// An empty leaf collection still gets begin, but is closed with endEmpty instead of end.
		if (dataExists)
			printer.end();
		else
			printer.endEmpty();
	}

	/**
	 * Example: a shared numeric x gives every non-null series 0x4 | 0x2 = 0x6. Without a shared x,
	 * a series whose own x is String-typed gets 0x1. Null slots keep 0.
	 */
	private int[] computeFlags()
	{
		if (this.seriesFlags == null)
		{
			int sharedFlags = 0;
			if (this.sharedXExpression != null)
				sharedFlags |= 0x4 | typeFlag(this.sharedXExpression);
			this.seriesFlags = new int[this.seriesSpecs.length];
			for(int i = 0; i < this.seriesFlags.length; i++)
			{
				SeriesSpec spec = this.seriesSpecs[i];
				if (spec != null)
				{
					int flags = sharedFlags;
					if (this.sharedXExpression == null)
						flags |= typeFlag(spec.getXExpression());
					this.seriesFlags[i] = flags;
				}
			}
		}
		return this.seriesFlags;
	}

	private static int typeFlag(Aggregator expression)
	{
		return isNumeric(expression) ? 0x2 : 0x1;
	}

	private static boolean isNumeric(Aggregator expression)
	{
		// Any expression type other than exactly String counts as numeric here.
		return expression.getType() != String.class;
	}

	/**
	 * Checks each non-null spec in index order and throws for the first broken rule: x must come
	 * from exactly one place, shared or per-series, y must exist, and a size expression must exist
	 * exactly when the series is a bubble.
	 */
	void validate()
	{
		boolean anySeries = false;
		for(SeriesSpec spec : this.seriesSpecs)
		{
			if (spec != null)
			{
				anySeries = true;
				if (this.sharedXExpression != null && spec.getXExpression() != null)
					throw buildError("An x-value expression defined for the whole chart can not be redefined for an individual series.");
				if (this.sharedXExpression == null && spec.getXExpression() == null)
					throw buildError("An x-value expression is not defined for a series.");
				if (spec.getYExpression() == null)
					throw buildError("An y-value expression is not defined for a series.");
				if (spec.isBubble() && spec.getBubbleSizeExpression() == null)
					throw buildError("A bubble-size expression is not defined for a bubble series.");
				if (!spec.isBubble() && spec.getBubbleSizeExpression() != null)
					throw buildError("A bubble-size expression can not be defined for a non-bubble series.");
				// Uses the effective x, shared or per-series, because only here are both the
				// scatter flag and the x source final.
				if (spec.isScatter() && !isNumeric(this.sharedXExpression != null ? this.sharedXExpression : spec.getXExpression()))
					throw buildError("An x-value expression for a scatter series must return a numeric value.");
			}
		}
		if (!anySeries)
			throw buildError("Found no series with values calculated from expressions.");
	}

	/**
	 * Duplicates are rejected at set time. The x type is not checked here, since the scatter flag
	 * and any shared x may still change before validate.
	 */
	void setXExpression(int seriesIndex, Aggregator dimesion)
	{
		SeriesSpec spec = seriesAt(seriesIndex);
		if (spec.getXExpression() != null)
			throw buildError("An x-value expression can not be defined multiple times for a single series.");
		spec.setXExpression(dimesion);
	}

	void setYExpression(int seriesIndex, Aggregator measure)
	{
		SeriesSpec spec = seriesAt(seriesIndex);
		if (spec.getYExpression() != null)
			throw buildError("An y-value expression can not be defined multiple times for a single series.");
		if (!isNumeric(measure))
			throw buildError("An y-value expression must return a numeric value.");
		spec.setYExpression(measure);
	}

	void setBubbleSizeExpression(int seriesIndex, Aggregator size)
	{
		SeriesSpec spec = seriesAt(seriesIndex);
		if (spec.getBubbleSizeExpression() != null)
			throw buildError("A bubble-size expression can not be defined multiple times for a single series.");
		if (!isNumeric(size))
			throw buildError("A bubble-size expression must return a numeric value.");
		spec.setBubbleSizeExpression(size);
	}

	/**
	 * Creates the slot if absent, so merely marking a series as bubble or scatter makes validate
	 * demand its expressions.
	 */
	void setBubble(int seriesIndex, boolean bubble)
	{
		seriesAt(seriesIndex).setBubble(bubble);
	}

	void setScatter(int seriesIndex, boolean scatter)
	{
		seriesAt(seriesIndex).setScatter(scatter);
	}

	/**
	 * An index outside the array set by the constructor's seriesCount throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private SeriesSpec seriesAt(int seriesIndex)
	{
		SeriesSpec spec = this.seriesSpecs[seriesIndex];
		if (spec == null)
		{
			spec = new SeriesSpec();
			this.seriesSpecs[seriesIndex] = spec;
		}
		return spec;
	}

	void setSharedXExpression(Aggregator dimension)
	{
		if (this.sharedXExpression != null)
			throw buildError("A shared x-value expression can not be defined multiple times for a single chart.");
		this.sharedXExpression = dimension;
	}

	/**
	 * Only builds the exception, with the template name in the message; the callers throw it.
	 */
	private TemplateException buildError(String description)
	{
		return new TemplateException(StringUtils2.format("A template for chart '{0}' is not well-formed. {1}",
			new Object[] { this.templateName, description }));
	}

	CollectionIterator getSeriesSet()
	{
		return this.seriesSet;
	}

	private class SeriesSpec
	{
		private Aggregator xExpression;
		private Aggregator yExpression;
		private Aggregator bubbleSizeExpression;
		private boolean bubble;
		private boolean scatter;

		Aggregator getXExpression()
		{
			return this.xExpression;
		}

		void setXExpression(Aggregator xValueExpression)
		{
			this.xExpression = xValueExpression;
		}

		Aggregator getYExpression()
		{
			return this.yExpression;
		}

		void setYExpression(Aggregator yValueExpression)
		{
			this.yExpression = yValueExpression;
		}

		Aggregator getBubbleSizeExpression()
		{
			return this.bubbleSizeExpression;
		}

		void setBubbleSizeExpression(Aggregator bubbleSizeExpression)
		{
			this.bubbleSizeExpression = bubbleSizeExpression;
		}

		boolean isBubble()
		{
			return this.bubble;
		}

		void setBubble(boolean bubble)
		{
			this.bubble = bubble;
		}

		boolean isScatter()
		{
			return this.scatter;
		}

		void setScatter(boolean scatter)
		{
			this.scatter = scatter;
		}
	}
}
