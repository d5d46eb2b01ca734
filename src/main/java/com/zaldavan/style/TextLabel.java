/*
 * Line settings for a label, kept as numbered slots in a layered ConfigBase: slot 0 is the width
 * in EMU, 2 the compound mode, 3 the alignment code, 5 the style layer, 7 and 8 the two margin
 * objects, and 9 the fill. The interface properties map onto these slots; for example, line join
 * is slot 3, dash phase is slot 2 and font size is the start margin's type. render merges the
 * context's primary label in as a layer and turns the slots into a Pen. SourceProvider adds a
 * layer taken from a Block's theme entry.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Drawable3;
import imaging.MathUtil;
import imaging.Pen;
import imaging.Units;

class TextLabel implements SettingsAccess
{
	private ConfigBase store = new ConfigBase();
	
	/**
	 * A single default source is shared by every TextLabel and added as the first layer of each
	 * new store.
	 */
	private static Copyable defaultSource =
			new PropertyStore2(OutlineDefaults.getInstance());

	/**
	 * Layer that takes its values from the store of the theme label selected through a Block.
	 */
	private class SourceProvider implements Copyable, Cloneable
	{
		@Override
		public PropertyOwner getValues()
		{
			return store;
		}

		private ConfigBase store;

		public SourceProvider(Block form)
		{
			PictureNodeBase node = (PictureNodeBase)form.getDmlNode();
			// The tab settings index is 1-based: 0, or a block without a theme, falls back to a
			// fresh TextLabel; otherwise index-1 picks the theme entry.
			int index = node.getColor().getTabSettings().getIndex();
			FontTable list = form.getTheme();
			TextLabel model;
			if (index != 0 && list != null)
				model = list.getFlagsAt(index - 1);
			else
				model = new TextLabel();
			model.apply(node.getColor().getTabSettings().getStyle());
			this.store = model.store;
		}

		@Override
		public Copyable copy()
		{
			SourceProvider type = (SourceProvider)cloneSelf();
			// A clone alone would share the store, so the copy gets store.copy() instead.
			if (this.store != null)
				type.store = this.store.copy();
			return type;
		}

		/**
		 * Shallow clone; the store is copied separately by copy().
		 */
		protected Object cloneSelf()
		{
			try
			{
				return clone();
			}
			catch (CloneNotSupportedException cnse)
			{
				// The class implements Cloneable, so clone is not expected to throw; the checked
				// exception is rethrown unchecked.
				throw new IllegalStateException(cnse);
			}
		}
	}

	TextLabel()
	{
		store.addLayer(defaultSource);
	}

	public Pen render(ShapeContext mpvc) throws Exception
	{
		// The primary label's store is added as a new layer before any slot is read; each render
		// call adds one more layer.
		TextLabel self = mpvc.getContext().createPrimary(mpvc);
		copyStateFrom(self);

		Drawable3 implementation = chooseResult(mpvc, self);
		// A composite drawable yields no pen.
		if (implementation.isComposite())
			return null;

		// Uses this label's width, or the primary's when this one is zero.
		double pixels = resolveValue(self);
		Pen pen = new Pen(implementation, (float)pixels);
		applyStops(pen);
		applyAlignment(pen);
		applyReverse(pen);
		getLayer().apply(pen);
		pen.getLineEnds().setRatio(Units.toPoints(pixels));
		
		// Each margin is applied only when its slot holds one.
		if (getMarginStart() != null)
			getMarginStart().apply(pen);
		if (getMarginEnd() != null)
			getMarginEnd().apply(pen);
		return pen;
	}

	public TextLabel copy()
	{
		TextLabel result = new TextLabel();
		if (this.store != null)
			result.store = this.store.copy();
		return result;
	}

	@Override
	public int hashCode()
	{
		// XOR of the hash of every non-null slot value. The result does not depend on slot order,
		// and equal values in two slots cancel: mode 2 and alignment code 2 together contribute
		// nothing.
		int result = 0;
		int[] keys = PropertyKeys.keys();
		for (int i = 0; i < keys.length; i++)
		{
			int key = keys[i];
			Object value = getValue(key);
			if (value != null)
				result ^= value.hashCode();
		}
		return result;
	}

	public void apply(FillSource y)
	{
		if (getRenderer() != null)
			getRenderer().applyPaint(y);
	}

	Object getValue(int dwIndex)
	{
		return store.getValue(dwIndex);
	}

	void setProvider(Block value)
	{
		// Each call adds another theme layer; nothing is replaced.
		this.store.addLayer(new SourceProvider(value));
	}

	private void copyStateFrom(TextLabel source)
	{
		store.addLayer(new PropertyStore2(source.store));
	}

	private void put(int dwIndex, Object value)
	{
		store.setValue(dwIndex, value);
	}

	private Object fetch(int dwIndex)
	{
		return store.getValue(dwIndex);
	}

	private void ensureRenderer()
	{
		if (getValue(9) == null)
		{
			ShapeFill renderer;
			// Types 0, 1 and 4 get their own fill classes; type 5 and every other type get a
			// SeriesPlot. The new fill keeps the current fill's owner.
			switch (getRenderer().getType())
			{
			case 0:
				renderer = new ShapeProperties4();
				break;
			case 1:
				renderer = new GradientFill2();
				break;
			case 4:
				renderer = new GradientFill();
				break;
			case 5:
				renderer = new SeriesPlot();
				break;
			default:
				renderer = new SeriesPlot();
				break;
			}
			renderer.setOwner(getRenderer().getOwner());
			setRenderer(renderer);
		}
	}

	private void applyReverse(Pen implementation)
	{
		// Reversed gives pen type 1, otherwise 0; slot 4 must hold a Boolean or the unboxing
		// throws.
		implementation.setPenType(isReversed() ? 1 : 0);
	}

	private Drawable3 chooseResult(ShapeContext mat, TextLabel iv)
			throws Exception
	{
		ShapeFill ratio = getRenderer();
		// The fill falls back from this label to the primary label, then to a new DefaultPaint, so
		// parseSpec always has a fill to read.
		if (ratio == null && iv != null)
			ratio = iv.getRenderer();
		if (ratio == null)
			ratio = new DefaultPaint();
		return ratio.parseSpec(mat);
	}

	private double resolveValue(TextLabel iv)
	{
		double result = getBase();
		if (MathUtil.isZero(result) && iv != null)
			result = iv.getBase();
		return result;
	}

	private void applyAlignment(Pen implementation)
	{
		// Alignment codes 0, 1 and 2 set end cap, dash offset and join to 2/2/2, 1/1/0 and 0/0/0.
		// mapAlignment turns the codes into alignments 2, 0 and 1. Any other code throws before
		// mapAlignment runs.
		switch (getAlignmentCode())
		{
		case 0:
			implementation.setEndCap(2);
			implementation.setDashOffset(2);
			implementation.setJoinStyle(2);
			break;
		case 1:
			implementation.setEndCap(1);
			implementation.setDashOffset(1);
			implementation.setJoinStyle(0);
			break;
		case 2:
			implementation.setEndCap(0);
			implementation.setDashOffset(0);
			implementation.setJoinStyle(0);
			break;
		default:
			throw new IllegalArgumentException();
		}
		implementation.setAlignment(mapAlignment(getAlignmentCode()));
	}
	
    private static int mapAlignment(int type)
    {
        switch (type)
        {
        case 0:
            return 2;
        case 1:
            return 0;
        case 2:
            return 1;
        default:
            throw new IllegalArgumentException("Parameter name: type");
        }
    }

	/**
	 * Stop arrays chosen by the compound mode in applyStops.
	 */
	private static float[]
			fourEvenStops = { 0.0f, 1/3.0f, 2/3.0f, 1.0f },
			twoStops = { 0.0f, 1.0f },
			fourUnevenStops = { 0.0f, 0.6f, 0.8f, 1.0f },
			fourLowStops = { 0.0f, 0.2f, 0.4f, 1.0f },
			sixEvenStops = { 0.0f, 1/6.0f, 2/6.0f, 4/6.0f, 5/6.0f, 1.0f };

	private void applyStops(Pen implementation)
	{
		// Modes 0 to 4 pick two stops, four even stops, four with inner stops at 0.6 and 0.8, four
		// with inner stops at 0.2 and 0.4, or six stops; any other mode throws.
		switch (getMode())
		{
		case 0:
			implementation.setCompoundArray(twoStops);
			break;
		case 1:
			implementation.setCompoundArray(fourEvenStops);
			break;
		case 2:
			implementation.setCompoundArray(fourUnevenStops);
			break;
		case 3:
			implementation.setCompoundArray(fourLowStops);
			break;
		case 4:
			implementation.setCompoundArray(sixEvenStops);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	public boolean isEnabled()
	{
		// Disabled only when the fill has type 3; having no fill counts as enabled.
		if (getRenderer() == null || getRenderer().getType() != 3)
			return true;
		return false;
	}

	@Override
	public void setEnabled(boolean value)
	{
		// Enabling removes a type 3 fill from slot 9; disabling stores a new DefaultPaint.
		if (value)
		{
			if (getRenderer() != null && getRenderer().getType() == 3)
				store.remove(9);
		}
		else
			setRenderer(new DefaultPaint());
	}

	@Override
	public double getRatio()
	{
		// The EMU value is truncated to int before conversion, so fractions of an EMU are dropped.
		return Units.emuToPoints((int) getBase());
	}

	@Override
	public void setRatio(double value)
	{
		// The value is in points and stored in EMU; negative values throw.
		if (value < 0)
			throw new IllegalArgumentException("Parameter name: value");
		setBase(Units.pointsToEmu(value));
	}

	@Override
	public ArgbColor getForeColor()
	{
		return getRenderer().getColor();
	}

	@Override
	public void setForeColor(ArgbColor value)
	{
		ensureRenderer();
		getRenderer().setForeColor(value);
	}

	@Override
	public ArgbColor getBackColor()
	{
		return getRenderer().getBackColor();
	}

	@Override
	public void setBackColor(ArgbColor value)
	{
		ensureRenderer();
		// Only a type 4 fill takes a back colour; for any other fill the value is dropped.
		if (getRenderer().getType() == 4)
			((GradientFill)getRenderer()).setColor(value);
	}

	@Override
	public int getLineWidth()
	{
		// The dash style of a level 1 layer is reported here; any other layer yields 0.
		if (getLayer().getLevel() == 1)
			return ((DashPatternStyle)getLayer()).getDashStyle();
		return 0;
	}

	@Override
	public void setLineWidth(int value)
	{
		if (getLayer().getLevel() == 1)
			((DashPatternStyle)getLayer()).setDashStyle(value);
		// Whatever the current layer, slot 5 ends up holding a new DashPatternStyle with this
		// value.
		DashPatternStyle widthLayer = new DashPatternStyle();
		widthLayer.setDashStyle(value);
		setLayer(widthLayer);
	}

	@Override
	public int getLineCap()
	{
		return getOffset();
	}

	@Override
	public void setLineCap(int value)
	{
		setOffset(value);
	}

	@Override
	public int getLineJoin()
	{
		return getAlignmentCode();
	}

	@Override
	public void setLineJoin(int value)
	{
		setAlignmentCode(value);
	}

	@Override
	public int getDashPhase()
	{
		return getMode();
	}

	@Override
	public void setDashPhase(int value)
	{
		setMode(value);
	}

	@Override
	public int getFontSize()
	{
		if (getMarginStart() != null)
			return getMarginStart().getType();
		return 0;
	}

	@Override
	public void setFontSize(int value)
	{
		if (getMarginStart() != null)
			getMarginStart().setType(value);
		else
		{
			// With no start margin, a new Margin is created here. setTextRise and setCharSpacing
			// need a start margin already present, so on a fresh label setFontSize must come
			// first.
			Margin arrow = new Margin();
			arrow.setType(value);
			setMarginStart(arrow);
		}
	}

	@Override
	public int getFontWeight()
	{
		if (getMarginEnd() != null)
			return getMarginEnd().getType();
		return 0;
	}

	@Override
	public void setFontWeight(int value)
	{
		if (getMarginEnd() != null)
			getMarginEnd().setType(value);
		else
		{
			// A PlotAction is likewise created here, and setWordSpacing and setHorizontalScale
			// need one.
			PlotAction action = new PlotAction();
			action.setType(value);
			setMarginEnd(action);
		}
	}

	@Override
	public int getTextRise()
	{
		if (getMarginStart() != null)
			return getMarginStart().getWidth();
		// The width and length of a missing margin read as 1.
		return 1;
	}

	@Override
	public void setTextRise(int value)
	{
		getMarginStart().setWidth(value);
	}

	@Override
	public int getCharSpacing()
	{
		if (getMarginStart() != null)
			return getMarginStart().getLength();
		return 1;
	}

	@Override
	public void setCharSpacing(int value)
	{
		getMarginStart().setLength(value);
	}

	@Override
	public int getWordSpacing()
	{
		if (getMarginEnd() != null)
			return getMarginEnd().getWidth();
		return 1;
	}

	@Override
	public void setWordSpacing(int value)
	{
		getMarginEnd().setWidth(value);
	}

	@Override
	public int getHorizontalScale()
	{
		if (getMarginEnd() != null)
			return getMarginEnd().getLength();
		return 1;
	}

	@Override
	public void setHorizontalScale(int value)
	{
		getMarginEnd().setLength(value);
	}

	@Override
	public double getLeading()
	{
		return getRenderer().getRatio();
	}

	@Override
	public void setLeading(double value)
	{
		// Values outside 0 to 1 throw before anything changes.
		if (value < 0 || value > 1)
			throw new IllegalArgumentException("Parameter name: value");
		ensureRenderer();
		// A transparent fill first takes its paint from its owner's node style; only then is the
		// ratio set.
		if (ArgbColor.sameColor(getRenderer().getColor(), ArgbColor.TRANSPARENT))
		{
			PictureNodeBase element = (PictureNodeBase)getRenderer().getOwner().getDmlNode();
			getRenderer().applyPaint(element.getColor().getTabSettings().getStyle());
		}
		getRenderer().setRatio(value);
	}

	@Override
	public byte[] encodeBytes() throws Exception
	{
		return getRenderer().getPayload();
	}

	@Override
	public int getRenderMode()
	{
		// Type 0 gives 2 with a ShadowEffect shadow and 3 without; type 4 gives 1; every other
		// type gives 0.
		switch (getRenderer().getType())
		{
		case 0:
			return ((ShapeProperties4)getRenderer()).getShadow() instanceof ShadowEffect ? 2 : 3;
		case 4:
			return 1;
		case 5:
			return 0;
		default:
			return 0;
		}
	}

	// property slots in the store

    ShapeFill getRenderer()
	{
		return (ShapeFill)fetch(9);
	}

	void setRenderer(ShapeFill value)
	{
		put(9, value);
	}

	/** The line's fill (slot 9), as the chart code names it. */
	ShapeFill getFill()
	{
		return getRenderer();
	}

	void setFill(ShapeFill value)
	{
		setRenderer(value);
	}

	/**
	 * The colour of a solid line fill (type 5), or null when the line has another fill or none.
	 */
	FillSource getStyleValue()
	{
		return getRenderer() != null && getRenderer().getType() == 5 ? ((SeriesPlot)getRenderer()).getStyle() : null;
	}

	void setStyle(FillSource value)
	{
		ensureRenderer();
		if (getRenderer().getType() == 5)
			((SeriesPlot)getRenderer()).setAltPaint(value);
	}

	double getBase()
	{
		// Slot 0 holds the width in EMU as a Double; an empty slot makes this unboxing throw.
		return ((Double)fetch(0)).doubleValue();
	}

	void setBase(double value)
	{
		put(0, Double.valueOf(value));
	}

	double getScale()
	{
		return ((Double)fetch(1)).doubleValue();
	}

	void setScale(double value)
	{
		put(1, Double.valueOf(value));
	}

	int getMode()
	{
		return ((Integer)fetch(2)).intValue();
	}

	void setMode(int value)
	{
		put(2, Integer.valueOf(value));
	}

	int getAlignmentCode()
	{
		return ((Integer)fetch(3)).intValue();
	}

	void setAlignmentCode(int value)
	{
		put(3, Integer.valueOf(value));
	}

	boolean isReversed()
	{
		return ((Boolean)fetch(4)).booleanValue();
	}

	void setReversed(boolean value)
	{
		put(4, Boolean.valueOf(value));
	}

	AbstractStyleApplier getLayer()
	{
		return (AbstractStyleApplier)fetch(5);
	}

	void setLayer(AbstractStyleApplier value)
	{
		put(5, value);
	}

	int getOffset()
	{
		return ((Integer)fetch(6)).intValue();
	}

	void setOffset(int value)
	{
		put(6, Integer.valueOf(value));
	}
	
	Margin getMarginStart()
	{
		return (Margin)fetch(7);
	}
	
	void setMarginStart(Margin value)
	{
		put(7, value);
	}
	
	PlotAction getMarginEnd()
	{
		return (PlotAction)fetch(8);
	}
	
	void setMarginEnd(PlotAction value)
	{
		put(8, value);
	}

	int getCount()
	{
		return store.getCount();
	}
}
