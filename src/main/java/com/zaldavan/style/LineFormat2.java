/*
 * Describes one border or line: its style type, width, color, distance from the text, and smooth
 * and inverted flags. It turns these into drawing measures such as dash arrays, compound stripe
 * widths and layout lengths. An instance may inherit from a parent, which is attribute parentId of
 * an AttributeHolder. While it inherits, the resolving getters read the parent. The setters for
 * type, width, color, distance, smooth and inverted first call detachFromParent, which copies the
 * parent's values in and drops the link, so writes are copy-on-write. Static tables keyed by type
 * supply the dash and compound patterns. choose, canMergeWith and the equality methods compare two
 * lines.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.DictStore;
import imaging.Doubles;
import imaging.MathUtil;
import imaging.ObjectUtils;
import imaging.StringUtils2;
import imaging.Units;
import java.awt.Color;

public class LineFormat2 implements Attribute2, Cloneable
{
	/**
	 * Set only by the inheriting constructor. While it is non-null, getType, getWidth, getFill,
	 * getDistanceFromText, isSmooth and isInverted return the parent's values instead of the
	 * fields below.
	 */
	private AttributeHolder parent;
	private int parentId;
	private int type;
	/**
	 * The raw stored width, which getPatternSpan also reads as a multiplier.
	 */
	private int lineWidth;
	private ArgbColor fill = ArgbColor.TRANSPARENT;
	/**
	 * A whole number; applyDistance clamps it to 0..31 and truncates it.
	 */
	private int distanceFromText;
	private boolean smooth;
	private boolean inverted;
	private String prefix;
	private String suffix;
	private String format;
	/**
	 * Set by createUnset and by setType(0); applyType clears it.
	 */
	private boolean automatic;
	private int styleFlags;

	/**
	 * Filled once by the static initializer at the end of the class, then only read.
	 */
	private static DictStore dashPatterns;
	private static DictStore compoundPatterns;

	/**
	 * Built through reset, so it has type 0, width 0, a transparent fill and no parent.
	 */
	static LineFormat2 DEFAULT = new LineFormat2();

	/**
	 * True for an enabled type with positive width, or for any positive gap even when the type is
	 * 0. For example, (0, 2, 0) gives false and (0, 0, 1) gives true.
	 */
	static boolean hasExtent(int type, float displayWidth, float gap)
	{
		return (type != 0 && displayWidth > 0) || gap > 0;
	}

	LineFormat2()
	{
		reset();
	}

	/**
	 * Stores width directly as the raw scale, with no point conversion, and leaves the other
	 * fields at their declared defaults.
	 */
	LineFormat2(int type, int width, ArgbColor color)
	{
		this.type = type;
		this.lineWidth = width;
		this.fill = color;
	}

	/**
	 * Creates an inheriting view: each resolving getter reads parent.getAttribute(id) until a
	 * setter detaches it.
	 */
	LineFormat2(AttributeHolder parent, int id)
	{
		this.parent = parent;
		this.parentId = id;
	}

	/**
	 * Leaves parentId, automatic and styleFlags unchanged.
	 */
	public void reset()
	{
		parent = null;
		type = 0;
		lineWidth = 0;
		fill = ArgbColor.TRANSPARENT;
		distanceFromText = 0;
		smooth = false;
		inverted = false;
		prefix = null;
		suffix = null;
		format = null;
	}

	public int getType()
		throws Exception
	{
		return hasParent() ? getParent().getType() : type;
	}

	public void setType(int value)
		throws Exception
	{
		applyType(value);
		// applyType clears automatic, so the flag is set afterwards. Of all setType calls, only
		// setType(0) leaves the line marked automatic.
		automatic = type == 0;
	}

	void applyType(int newType)
		throws Exception
	{
		// Detaching first puts the type, and the width written below, in this object's own fields.
		// Otherwise a later copy of the parent's values would overwrite them.
		detachFromParent();
		this.type = newType;
		// A cleared type also clears the width, and a newly enabled type with no width gets 0.25
		// points. setWidth cannot loop back here, because applyWidth calls applyType only for type
		// 0 with a positive width, which neither branch produces.
		if (newType == 0)
		{
			setWidth(0.0);
		}
		else if (getWidth() == 0.0)
		{
			setWidth(0.25);
		}

		automatic = false;
	}

	public double getWidth()
		throws Exception
	{
		if (hasParent())
		{
			return getParent().getWidth();
		}
		// Eighths of a point back to points (the inverse of applyWidth's pointsToEighths). The int
		// lineWidth picked pointsToPixelsRounded(long), a packed float pair, which gave 0 for any width.
		return isCustomType() ? lineWidth : Units.toBorderWidth(lineWidth);
	}

	public void setWidth(double value)
		throws Exception
	{
		applyWidth(value, true);
	}

	double getEffectiveWidth()
		throws Exception
	{
		double width = getWidth();
		// An enabled line whose stored width is 0 is still treated as 0.25 points wide; a disabled
		// line stays 0.
		if (width == 0.0 && isEnabled())
		{
			return 0.25;
		}

		return width;
	}

	boolean isCustomType()
		throws Exception
	{
		return getType() >= 64;
	}

	public boolean isEnabled()
		throws Exception
	{
		return getType() != 0;
	}

	float getScaledWidth()
		throws Exception
	{
		// Feeds the effective width through getBaseWidth, so the result depends on the type. For
		// type 3 with width 0.5, the result is 0.5 × 3 = 1.5.
		return getBaseWidth(getType(), (float) getEffectiveWidth());
	}

	float getOuterWidth()
		throws Exception
	{
		if (isEnabled())
		{
			float scaled = getScaledWidth();
			// A smooth line counts twice its scaled width. For example, type 1 with width 1,
			// smooth, and distance 2 gives 1 × 2 + 2 = 4.
			if (isSmooth())
			{
				scaled *= 2.0F;
			}

			return scaled + (float) getDistanceFromText();
		}

		return 0.0F;
	}

	/** The room the line takes in layout, in twips: its drawn width plus its distance from the text (getOuterWidth). */
	int getLayoutLength()
		throws Exception
	{
		return Units.pointsToTwips(getOuterWidth());
	}

	public ArgbColor getColor()
		throws Exception
	{
		return getFill();
	}

	public void setColor(ArgbColor value)
		throws Exception
	{
		setFill(value);
	}

	ArgbColor getFill()
		throws Exception
	{
		return hasParent() ? getParent().getFill() : fill;
	}

	void setFill(ArgbColor value)
		throws Exception
	{
		detachFromParent();
		this.fill = value;
	}

	public double getDistanceFromText()
		throws Exception
	{
		return hasParent() ? getParent().getDistanceFromText() : distanceFromText;
	}

	public void setDistanceFromText(double value)
		throws Exception
	{
		applyDistance(value, true);
	}

	public boolean isSmooth()
		throws Exception
	{
		return hasParent() ? getParent().isSmooth() : smooth;
	}

	public void setSmooth(boolean value)
		throws Exception
	{
		detachFromParent();
		this.smooth = value;
	}

	boolean isInverted()
		throws Exception
	{
		return hasParent() ? getParent().isInverted() : inverted;
	}

	void setInverted(boolean value)
		throws Exception
	{
		detachFromParent();
		this.inverted = value;
	}

	String getPrefix()
	{
		return prefix;
	}

	/**
	 * The prefix, suffix, format, scale and distance setters write their own field without
	 * detaching. On an inheriting instance, a later detach overwrites these values with the
	 * parent's.
	 */
	void setPrefix(String value)
	{
		this.prefix = value;
	}

	String getSuffix()
	{
		return suffix;
	}

	void setSuffix(String value)
	{
		this.suffix = value;
	}

	String getFormat()
	{
		return format;
	}

	void setFormat(String value)
	{
		this.format = value;
	}

	/**
	 * The raw stored width, without the conversion getWidth applies.
	 */
	int getScale()
	{
		return lineWidth;
	}

	void setScale(int value)
	{
		this.lineWidth = value;
	}

	int getDistanceInt()
	{
		return distanceFromText;
	}

	void setDistanceInt(int value)
	{
		this.distanceFromText = value;
	}

	int getPatternLength()
		throws Exception
	{
		// The number of compound stripes and gaps for the type, or 1 when the type has none.
		return countPatternEntries(getType());
	}

	/**
	 * Like setWidth, except that out-of-range widths are clamped instead of rejected.
	 */
	void setWidthUnchecked(double width)
		throws Exception
	{
		applyWidth(width, false);
	}

	private void applyWidth(double width, boolean throwOnError)
		throws Exception
	{
		// A value outside 0..31 either throws or, when throwOnError is false, moves to the nearest
		// bound: 40 becomes 31 and -2 becomes 0.
		double clamped = MathUtil.clamp(width, 0.0, 31.0);
		if (clamped != width && throwOnError)
		{
			throw new IllegalArgumentException("Parameter name: lineWidth");
		}

		// Must come before setScale, because detaching copies the parent's scale, which would
		// otherwise replace the value written next.
		detachFromParent();
		// Custom types (64 and up) store the width rounded to a whole number. Other types store it
		// through Units.pointsToEighths, and getWidth converts it back to points.
		setScale(isCustomType() ? MathUtil.roundToInt(clamped) : Units.pointsToEighths(clamped));

		// Giving width to a type-0 line switches it to type 1. applyType then keeps the width,
		// because getWidth is no longer 0.
		if (clamped > 0 && getType() == 0)
		{
			applyType(1);
		}
	}

	void setDistanceUnchecked(double distance)
		throws Exception
	{
		applyDistance(distance, false);
	}

	private void applyDistance(double distance, boolean throwOnError)
		throws Exception
	{
		// Uses the same 0..31 bounds as the width and clamps when not throwing.
		if (distance < 0.0)
		{
			if (throwOnError)
			{
				throw new IllegalArgumentException("Parameter name: distanceFromText");
			}

			distance = 0.0;
		}
		else if (distance > 31.0)
		{
			if (throwOnError)
			{
				throw new IllegalArgumentException("Parameter name: distanceFromText");
			}

			distance = 31.0;
		}

		detachFromParent();
		// The cast truncates toward zero, so 2.9 is stored as 2.
		setDistanceInt((int) distance);
	}

	boolean equalsContent(LineFormat2 other)
	{
		// The getters throw checked exceptions, so they are wrapped in RuntimeException to keep
		// this method usable from equals.
		try
		{
			if (ObjectUtils.isSameReference(null, other))
			{
				return false;
			}

			if (ObjectUtils.isSameReference(this, other))
			{
				return true;
			}

			// Type, width, color, distance, smooth and inverted are compared as resolved through
			// any parent. Prefix, suffix, format and automatic are this object's own fields.
			return getType() == other.getType() && getWidth() == other.getWidth() && getFill().equals(other.getFill()) && getDistanceFromText() == other.getDistanceFromText() && isInverted() == other.isInverted() && isSmooth() == other.isSmooth() && StringUtils2.equals(getPrefix(), other.getPrefix()) && StringUtils2.equals(getSuffix(), other.getSuffix()) && StringUtils2.equals(getFormat(), other.getFormat()) && isAutomatic() == other.isAutomatic();
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}

		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}

		// The exact class is required, so subclasses never compare equal to a LineFormat2.
		if (obj.getClass() != LineFormat2.class)
		{
			return false;
		}

		return equalsContent((LineFormat2) obj);
	}

	@Override
	public int hashCode()
	{
		// Mixes the raw fields, not the parent-resolved values, with a multiplier of 397 and XOR.
		int hash = type;
		hash = hash * 397 ^ lineWidth;
		hash = hash * 397 ^ (fill != null ? fill.hashCode() : 0);
		hash = hash * 397 ^ distanceFromText;
		hash = hash * 397 ^ Doubles.hash(smooth);
		hash = hash * 397 ^ Doubles.hash(inverted);
		hash = hash * 397 ^ (prefix != null ? prefix.hashCode() : 0);
		hash = hash * 397 ^ (suffix != null ? suffix.hashCode() : 0);
		hash = hash * 397 ^ (format != null ? format.hashCode() : 0);
		return hash * 397 ^ (isAutomatic() ? 1 : 0);
	}

	boolean isSameWhenVisible(LineFormat2 other)
		throws Exception
	{
		// False for any disabled line, even when other has identical content.
		return isEnabled() && equalsContent(other);
	}

	boolean hasCompatibleType(LineFormat2 other)
		throws Exception
	{
		return areCompatibleTypes(getType(), other.getType());
	}

	/**
	 * Only the pairs 11/12, 14/15 and 17/18 are compatible, in either order. Equal types are not,
	 * so areCompatibleTypes(11, 11) is false.
	 */
	static boolean areCompatibleTypes(int left, int right)
	{
		int left2 = getPairedType(left);
		if (left2 != 0 && left2 == right)
		{
			return true;
		}

		int right2 = getPairedType(right);
		if (right2 != 0 && right2 == left)
		{
			return true;
		}

		return false;
	}

	/**
	 * Maps the first type of each pair to its partner and every other type, including the second
	 * of each pair, to 0. This is why areCompatibleTypes checks both directions.
	 */
	private static int getPairedType(int type)
	{
		switch (type)
		{
			case 11:
				return 12;

			case 14:
				return 15;

			case 17:
				return 18;
		}

		return 0;
	}

	@SuppressWarnings("UnusedReturnValue")
	boolean canMergeWith(LineFormat2 other, boolean[] typeChanged)
		throws Exception
	{
		// LineFormats that are disabled, or that have a single-entry pattern, never merge.
		// typeChanged is still cleared so the caller can read it.
		if (!isEnabled() || getPatternLength() == 1)
		{
			typeChanged[0] = false;
			return false;
		}

		// Set before the width and inverted checks, so it can be true even when the method returns
		// false.
		typeChanged[0] = hasCompatibleType(other);

		// For example, type 11 against type 12 with equal width and inversion merges and reports
		// typeChanged true. Type 3 against type 3 merges with typeChanged false.
		return (getType() == other.getType() || typeChanged[0]) && getWidth() == other.getWidth() && isInverted() == other.isInverted();
	}

	private LineFormat2 getParent()
		throws Exception
	{
		// Looks the parent up again on each call, so changes to the holder's attribute show
		// through until this object detaches.
		return (LineFormat2) parent.getAttribute(parentId);
	}

	@Override
	@Unstable
	@Deprecated
	public boolean hasNext()
	{
		return hasParent();
	}

	@Override
	@Unstable
	@Deprecated
	public Attribute2 next()
	{
		return copyOwn();
	}

	boolean hasParent()
	{
		return parent != null;
	}

	/**
	 * Rejects inherited instances. Otherwise it returns Object.clone's shallow copy, which shares
	 * the fill and string references with this object.
	 */
	LineFormat2 copyOwn()
	{
		if (hasParent())
		{
			throw new IllegalStateException("Cannot clone an inherited attribute.");
		}

		return (LineFormat2) cloneObject();
	}

	private void detachFromParent()
		throws Exception
	{
		// After this runs, the instance owns its values and later parent changes no longer reach
		// it.
		if (hasParent())
		{
			copyFrom(getParent());
			parent = null;
		}
	}

	private void copyFrom(LineFormat2 src)
		throws Exception
	{
		if (src == null)
		{
			throw new IllegalArgumentException("src");
		}

		// Type, fill, smooth and inverted come through src's resolving getters. Scale, distance,
		// prefix, suffix and format are src's raw fields.
		parentId = src.parentId;
		type = src.getType();
		lineWidth = src.getScale();
		fill = src.getFill();
		distanceFromText = src.getDistanceInt();
		smooth = src.isSmooth();
		inverted = src.isInverted();
		prefix = src.getPrefix();
		suffix = src.getSuffix();
		format = src.getFormat();
		automatic = src.automatic;
	}

	static float[] getDashArray(int type, float sw)
	{
		// A null lookup means the type has no dash pattern, and the method signals this to the
		// caller by returning null.
		float[] preset = (float[]) dashPatterns.get(type);
		if (preset == null)
		{
			return null;
		}

		// The table array is copied before scaling so the shared presets are never changed. For
		// example, type 8 with sw 2 gives {14, 6, 6, 6}.
		float[] result = new float[preset.length];
		System.arraycopy(preset, 0, result, 0, preset.length);

		for (int i = 0; i < result.length; i++)
		{
			result[i] *= sw;
		}

		return result;
	}

	static float[] getCompoundArray(int type, float sw)
	{
		float[] preset = (float[]) compoundPatterns.get(type);
		if (preset == null)
		{
			// A type with no compound entry is one stripe of the full width.
			return new float[] { sw };
		}

		float[] result = new float[preset.length];
		System.arraycopy(preset, 0, result, 0, preset.length);

		for (int i = 0; i < result.length; i++)
		{
			// negative entries are fixed gaps that do not scale with the width
			if (result[i] >= 0)
			{
				result[i] *= sw;
			}
			else
			{
				// For example, type 17 with sw 2 turns {-1.5, 1, -0.75} into {1.5, 2, 0.75}.
				result[i] = Math.abs(result[i]);
			}
		}

		return result;
	}

	static int countPatternEntries(int type)
	{
		float[] pattern = (float[]) compoundPatterns.get(type);
		return pattern == null ? 1 : pattern.length;
	}

	static float getBaseWidth(int type, float sw)
	{
		// The total drawn width for the type at stroke width sw. For example, type 11 with sw 2
		// sums 2 + 0.75 + 0.75 = 3.5.
		switch (type)
		{
			case 0:
				return 0.0F;

			case 1:
			case 6:
			case 7:
			case 8:
			case 9:
			case 22:
				return sw;

			// Fixed at 0.75, whatever sw is.
			case 2:
			case 5:
				return 0.75F;

			case 3:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 24:
			case 25:
				float[] compound = getCompoundArray(type, sw);
				float sum = 0;
				for (float value : compound)
				{
					sum += value;
				}

				return sum;

			case 20:
				return sw * 2.5F;

			case 21:
				return sw * 6.75F;

			case 23:
			case 26:
				return sw;
		}

		// Types not listed, including custom types, use sw unchanged.
		return sw;
	}

	/** The value BorderWriter2 writes after \brdrframe; 0 (the format's default) until set. */
	int getStyleFlags()
	{
		return styleFlags;
	}

	void setStyleFlags(int value)
	{
		this.styleFlags = value;
	}

	int getStyleCode()
		throws Exception
	{
		return toStyleCode(getType());
	}

	private static int toStyleCode(int type)
	{
		// Mostly the identity over 0..27. Type 5 maps to 1, 6 to 4 and 7 to 5, while 4 and any
		// unlisted type fall through to 0.
		switch (type)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 5:
				return 1;
			case 6:
				return 4;
			case 7:
				return 5;
			case 8:
				return 8;
			case 9:
				return 9;
			case 10:
				return 10;
			case 11:
				return 11;
			case 12:
				return 12;
			case 13:
				return 13;
			case 14:
				return 14;
			case 15:
				return 15;
			case 16:
				return 16;
			case 17:
				return 17;
			case 18:
				return 18;
			case 19:
				return 19;
			case 20:
				return 20;
			case 21:
				return 21;
			case 22:
				return 22;
			case 23:
				return 23;
			case 24:
				return 24;
			case 25:
				return 25;
			case 26:
				return 26;
			case 27:
				return 27;
		}

		return 0;
	}

	int getPatternSpan()
		throws Exception
	{
		// The style code times the raw scale, except that types 6 and 7 always give 1. For
		// example, type 3 with scale 4 gives 12, and type 6 gives 1 at any width.
		return getType() != 6 && getType() != 7 ? getStyleCode() * getScale() : 1;
	}

	static LineFormat2 createUnset()
	{
		// Unlike DEFAULT and the no-argument constructor, the result is flagged automatic.
		LineFormat2 local = new LineFormat2();
		local.automatic = true;
		return local;
	}

	boolean isAutomatic()
	{
		return this.automatic;
	}

	void setAutomatic(boolean value)
	{
		this.automatic = value;
	}

	@SuppressWarnings("SimplifiableIfStatement")
	static LineFormat2 choose(LineFormat2 tail, LineFormat2 head) throws Exception {
		
		// A null side loses. Next the larger pattern span wins, then the larger style code, then
		// the lower weightedBrightness, then the lower blueGreenWeight, then the lower green. Full
		// ties go to tail.
		if (tail == null)
		{
			return head;
		}

		if (head == null)
		{
			return tail;
		}

		if (tail.getPatternSpan() != head.getPatternSpan())
		{
			return tail.getPatternSpan() > head.getPatternSpan() ? tail : head;
		}

		int patternA = tail.getStyleCode();
		int patternB = head.getStyleCode();
		
		if (patternA != patternB)
		{
			return patternA > patternB ? tail : head;
		}

		int weightA = tail.weightedBrightness();
		int weightB = head.weightedBrightness();
		if (weightA != weightB)
		{
			return weightA < weightB ? tail : head;
		}

		int channelA = tail.blueGreenWeight();
		int channelB = head.blueGreenWeight();
		if (channelA != channelB)
		{
			return (channelA < channelB) ? tail : head;
		}

		return (tail.greenChannel() <= head.greenChannel()) ? tail : head;
	}

	private int weightedBrightness()
		throws Exception
	{
		// Red plus blue plus twice green, each masked to 0..255. For example, red 10, green 20 and
		// blue 30 give 10 + 30 + 40 = 80.
		return (getColor().red() & 255) + (getColor().blue() & 255) + 2 * (getColor().green() & 255);
	}

	private int blueGreenWeight()
		throws Exception
	{
		return (getColor().blue() & 255) + 2 * (getColor().green() & 255);
	}

	private int greenChannel()
		throws Exception
	{
		return getColor().green() & 255;
	}

	boolean isKnownStyle()
		throws Exception
	{
		// Negative types and custom types from 64 up fall outside this range.
		return getType() >= 0 && getType() <= 27;
	}

	protected Object cloneObject()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// Converts the checked exception to an unchecked one, so copyOwn needs no throws
			// clause.
			throw new IllegalStateException(ex);
		}
	}

	static
	{
		// Entries are dash and gap lengths in units of the stroke width, which getDashArray
		// multiplies in.
		dashPatterns = new DictStore();
		dashPatterns.put(6, new float[] { 1, 1 });
		dashPatterns.put(22, new float[] { 4, 1 });
		dashPatterns.put(7, new float[] { 4, 4 });
		dashPatterns.put(8, new float[] { 7, 3, 3, 3 });
		dashPatterns.put(9, new float[] { 6, 2, 2, 2, 2, 2 });

		// Entries are stripes and gaps across the line. Positive values scale with the width, and
		// negative ones are fixed widths. Types 24 and 25 share one pattern.
		compoundPatterns = new DictStore();
		compoundPatterns.put(3, new float[] { 1, 1, 1 });
		compoundPatterns.put(10, new float[] { 1, 1, 1, 1, 1 });
		compoundPatterns.put(11, new float[] { 1, -0.75F, -0.75F });
		compoundPatterns.put(12, new float[] { -0.75F, -0.75F, 1 });
		compoundPatterns.put(14, new float[] { 1, 0.5F, 0.5F });
		compoundPatterns.put(15, new float[] { 0.5F, 0.5F, 1 });
		compoundPatterns.put(17, new float[] { -1.5F, 1, -0.75F });
		compoundPatterns.put(18, new float[] { -0.75F, 1, -1.5F });
		compoundPatterns.put(13, new float[] { -0.75F, -0.75F, 1, -0.75F, -0.75F });
		compoundPatterns.put(16, new float[] { 0.5F, 0.5F, 1, 0.5F, 0.5F });
		compoundPatterns.put(19, new float[] { -0.75F, 1, -1.5F, 1, -0.75F });
		compoundPatterns.put(24, new float[] { 0.25F, 0, 1, 0, 0.25F });
		compoundPatterns.put(25, new float[] { 0.25F, 0, 1, 0, 0.25F });
	}
}
