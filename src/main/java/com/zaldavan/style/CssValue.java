/*
 * Base type for parsed CSS values: each instance carries an integer type code and a payload
 * object, and subclasses supply appendTo for their text form. Two values are equal when their type
 * codes match (their classes need not) and equalsContent accepts their payloads; subclasses may
 * override equalsContent. hashCode mixes the same two fields, so under the default content rule
 * equal values hash alike. The static fields are shared, ready-made instances that parsing code
 * returns directly, among them UNSET_VALUE, AUTO_VALUE and the font-size keywords.
 */
package com.zaldavan.style;

import imaging.ObjectUtils;

abstract class CssValue
{
	/**
	 * hashCode accepts a null payload, but the default equalsContent calls equals on it and so
	 * needs it to be non-null.
	 */
	private Object value;
	/**
	 * Must match for two values to be equal, even when they are of different subclasses.
	 */
	private int type;

	/**
	 * parseDefaultToken hands out this single shared instance for every type-17 token.
	 */
	static CssValue UNSET_VALUE = new CommaTerm();
	/**
	 * parseAutoToken hands out this single shared instance for every type-21 token.
	 */
	static CssValue AUTO_VALUE = new SlashSeparator();
	/**
	 * Keyword constants wrap lower-case text in StringValue2, the class keywordValue also builds.
	 * keywordValue makes a new instance each time, so compare parsed keywords with these constants
	 * through equals, never ==.
	 */
	static CssValue TRANSPARENT = new StringValue2("transparent");
	static CssValue NONE = new StringValue2("none");
	static CssValue INHERIT = new StringValue2("inherit");
	static CssValue INITIAL = new StringValue2("initial");
	static CssValue LTR = new StringValue2("ltr");
	static CssValue RTL = new StringValue2("rtl");
	/**
	 * Holds zero as a NumberTerm; ZERO_PERCENT below holds zero as a PercentValue.
	 */
	static CssValue ZERO_NUMBER = new NumberTerm(0);
	static CssValue AUTO = new StringValue2("auto");
	static CssValue AVOID = new StringValue2("avoid");
	static CssValue CAPITALIZE = new StringValue2("capitalize");
	static CssValue LOWERCASE = new StringValue2("lowercase");
	static CssValue UPPERCASE = new StringValue2("uppercase");
	static CssValue NORMAL = new StringValue2("normal");
	static CssValue UNDERLINE = new StringValue2("underline");
	static CssValue OVERLINE = new StringValue2("overline");
	static CssValue LINE_THROUGH = new StringValue2("line-through");
	static CssValue BLINK = new StringValue2("blink");
	static CssValue SMALL_CAPS = new StringValue2("small-caps");
	static CssValue ITALIC = new StringValue2("italic");
	static CssValue OBLIQUE = new StringValue2("oblique");
	static CssValue BOLD = new StringValue2("bold");
	static CssValue BOLDER = new StringValue2("bolder");
	static CssValue LIGHTER = new StringValue2("lighter");
	static CssValue CHAR = new StringValue2("char");
	static CssValue ALWAYS = new StringValue2("always");
	static CssValue TOP = new StringValue2("top");
	static CssValue BOTTOM = new StringValue2("bottom");
	static CssValue MIDDLE = new StringValue2("middle");
	static CssValue BASELINE = new StringValue2("baseline");
	static CssValue SUB = new StringValue2("sub");
	static CssValue SUPER = new StringValue2("super");
	static CssValue TEXT_BOTTOM = new StringValue2("text-bottom");
	static CssValue ZERO_PERCENT = new PercentValue(0);
	static CssValue REPEAT = new StringValue2("repeat");
	static CssValue REPEAT_X = new StringValue2("repeat-x");
	static CssValue REPEAT_Y = new StringValue2("repeat-y");
	static CssValue NO_REPEAT = new StringValue2("no-repeat");
	static CssValue SCROLL = new StringValue2("scroll");
	static CssValue FIXED = new StringValue2("fixed");
	static CssValue EMBED = new StringValue2("embed");
	static CssValue BIDI_OVERRIDE = new StringValue2("bidi-override");
	static CssValue LEFT = new StringValue2("left");
	static CssValue RIGHT = new StringValue2("right");
	static CssValue CENTER = new StringValue2("center");
	static CssValue JUSTIFY = new StringValue2("justify");
	/**
	 * These keywords include the '-aw-' prefix in their text, so content comparison matches only
	 * text that has the prefix too.
	 */
	static CssValue AW_START = new StringValue2("-aw-start");
	static CssValue AW_LEFT = new StringValue2("-aw-left");
	static CssValue AW_RIGHT = new StringValue2("-aw-right");
	static CssValue AW_CENTER = new StringValue2("-aw-center");
	static CssValue INLINE = new StringValue2("inline");
	static CssValue INLINE_BLOCK = new StringValue2("inline-block");
	static CssValue BLOCK = new StringValue2("block");
	static CssValue LIST_ITEM = new StringValue2("list-item");
	static CssValue RUN_IN = new StringValue2("run-in");
	static CssValue INLINE_TABLE = new StringValue2("inline-table");
	static CssValue TABLE = new StringValue2("table");
	static CssValue TABLE_ROW_GROUP = new StringValue2("table-row-group");
	static CssValue TABLE_HEADER_GROUP = new StringValue2("table-header-group");
	static CssValue TABLE_FOOTER_GROUP = new StringValue2("table-footer-group");
	static CssValue TABLE_ROW = new StringValue2("table-row");
	static CssValue TABLE_COLUMN_GROUP = new StringValue2("table-column-group");
	static CssValue TABLE_COLUMN = new StringValue2("table-column");
	static CssValue TABLE_CELL = new StringValue2("table-cell");
	static CssValue TABLE_CAPTION = new StringValue2("table-caption");
	static CssValue VISIBLE = new StringValue2("visible");
	static CssValue DECIMAL = new StringValue2("decimal");
	static CssValue DECIMAL_LEADING_ZERO = new StringValue2("decimal-leading-zero");
	static CssValue LOWER_ALPHA = new StringValue2("lower-alpha");
	static CssValue UPPER_ALPHA = new StringValue2("upper-alpha");
	static CssValue LOWER_ROMAN = new StringValue2("lower-roman");
	static CssValue UPPER_ROMAN = new StringValue2("upper-roman");
	static CssValue LOWER_GREEK = new StringValue2("lower-greek");
	static CssValue LOWER_LATIN = new StringValue2("lower-latin");
	static CssValue UPPER_LATIN = new StringValue2("upper-latin");
	static CssValue ARMENIAN = new StringValue2("armenian");
	static CssValue GEORGIAN = new StringValue2("georgian");
	static CssValue DISC = new StringValue2("disc");
	static CssValue CIRCLE = new StringValue2("circle");
	static CssValue SQUARE = new StringValue2("square");
	static CssValue COLLAPSE = new StringValue2("collapse");
	static CssValue SEPARATE = new StringValue2("separate");
	static CssValue NOWRAP = new StringValue2("nowrap");
	static CssValue PRE_WRAP = new StringValue2("pre-wrap");
	static CssValue PRE_LINE = new StringValue2("pre-line");
	/**
	 * parseFontSize maps 1 to 7 onto X_SMALL through XXX_LARGE, so XX_SMALL is never one of its
	 * results.
	 */
	static CssValue XX_SMALL = new StringValue2("xx-small");
	static CssValue X_SMALL = new StringValue2("x-small");
	static CssValue SMALL = new StringValue2("small");
	static CssValue LARGE = new StringValue2("large");
	static CssValue X_LARGE = new StringValue2("x-large");
	static CssValue XX_LARGE = new StringValue2("xx-large");
	static CssValue XXX_LARGE = new StringValue2("xxx-large");
	static CssValue BOTH = new StringValue2("both");
	static CssValue TEXT_TOP = new StringValue2("text-top");
	static CssValue PRE = new StringValue2("pre");
	static CssValue SMALLER = new StringValue2("smaller");
	static CssValue LARGER = new StringValue2("larger");
	static CssValue LR_TB = new StringValue2("lr-tb");
	static CssValue RL_TB = new StringValue2("rl-tb");
	static CssValue TB_RL = new StringValue2("tb-rl");
	static CssValue BT_RL = new StringValue2("bt-rl");
	static CssValue TB_LR = new StringValue2("tb-lr");
	static CssValue BT_LR = new StringValue2("bt-lr");
	static CssValue HORIZONTAL_TB = new StringValue2("horizontal-tb");
	static CssValue VERTICAL_RL = new StringValue2("vertical-rl");
	static CssValue VERTICAL_LR = new StringValue2("vertical-lr");
	/**
	 * parseFontSize returns this for 3, and for any signed input that works out to 3, such as
	 * '+0'.
	 */
	static CssValue MEDIUM = new StringValue2("medium");
	static CssValue THIN = new StringValue2("thin");
	static CssValue THICK = new StringValue2("thick");
	static CssValue HIDDEN = new StringValue2("hidden");
	static CssValue DOTTED = new StringValue2("dotted");
	static CssValue DASHED = new StringValue2("dashed");
	static CssValue SOLID = new StringValue2("solid");
	static CssValue DOUBLE = new StringValue2("double");
	static CssValue GROOVE = new StringValue2("groove");
	static CssValue RIDGE = new StringValue2("ridge");
	static CssValue INSET = new StringValue2("inset");
	static CssValue OUTSET = new StringValue2("outset");
	static CssValue CAPTION = new StringValue2("caption");
	static CssValue ICON = new StringValue2("icon");
	static CssValue MENU = new StringValue2("menu");
	static CssValue MESSAGE_BOX = new StringValue2("message-box");
	static CssValue SMALL_CAPTION = new StringValue2("small-caption");
	static CssValue STATUS_BAR = new StringValue2("status-bar");
	static CssValue CONTENT_BOX = new StringValue2("content-box");
	static CssValue PADDING_BOX = new StringValue2("padding-box");
	static CssValue BORDER_BOX = new StringValue2("border-box");
	static CssValue MONOSPACE = new StringValue2("monospace");
	static CssValue INSIDE = new StringValue2("inside");
	static CssValue OUTSIDE = new StringValue2("outside");
	static CssValue ABSOLUTE = new StringValue2("absolute");
	static CssValue PAGE = new StringValue2("page");
	static CssValue LR = new StringValue2("lr");
	static CssValue RL = new StringValue2("rl");
	static CssValue TB = new StringValue2("tb");

	/**
	 * Both fields are set only here and have no setters, so a value's type and payload stay fixed
	 * after construction.
	 */
	protected CssValue(int type, Object value)
	{
		this.type = type;
		this.value = value;
	}

	/**
	 * A null or non-CssValue argument gives false; anything else is decided by isEqualTo, so
	 * equals and isEqualTo always agree for CssValue arguments.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (ObjectUtils.isSameReference(null, o))
			return false;
		if (ObjectUtils.isSameReference(this, o))
			return true;
		if (!(o instanceof CssValue))
			return false;
		return this.isEqualTo((CssValue) o);
	}

	/**
	 * Multiplication binds tighter than XOR: a payload hash of 5 with type 2 gives 5 * 397 = 1985,
	 * and 1985 ^ 2 = 1987.
	 */
	@Override
	public int hashCode()
	{
		return (value != null ? value.hashCode() : 0) * 397 ^ type;
	}

	/**
	 * TokenList.indexOfEquivalent calls this directly. The type-code check comes first, so
	 * payloads are compared only for values of the same type.
	 */
	boolean isEqualTo(CssValue other)
	{
		if (ObjectUtils.isSameReference(null, other))
			return false;
		if (ObjectUtils.isSameReference(this, other))
			return true;
		if (this.getType() != other.getType())
			return false;
		return this.equalsContent(other);
	}

	/**
	 * Subclasses write their own text form into the given builder.
	 */
	abstract void appendTo(StringBuilder stringBuilder);

	/**
	 * The default compares payloads with the payload's own equals; subclasses can override it to
	 * compare differently.
	 */
	protected boolean equalsContent(CssValue other)
	{
		return value.equals(other.value);
	}

	Object getValue()
	{
		return value;
	}

	int getType()
	{
		return type;
	}
}
