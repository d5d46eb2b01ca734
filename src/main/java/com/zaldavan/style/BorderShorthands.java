package com.zaldavan.style;

/**
 * Writes border formats as CSS border declarations (style, width in points and colour per side).
 */
class BorderShorthands
{
	/**
	 * Unit code for points, passed with every border width.
	 */
	private static final int POINTS = 4;
	/**
	 * Order matches the top, left, bottom, right parameters of writeBorders, so formats[i] pairs
	 * with SIDES[i].
	 */
	private static final String[] SIDES = { "top", "left", "bottom", "right" };
	/** The sides in BorderTypes order: 0 bottom, 1 left, 2 right, 3 top. */
	private static final String[] BORDER_TYPE_SIDES = { "bottom", "left", "right", "top" };

	/**
	 * Only type 0 draws no line.
	 */
	static boolean isVisibleStyle(int type)
	{
		return type != 0;
	}

	/**
	 * The width the border takes as drawn for its line type: a double or triple line takes more
	 * than its stored width, no line takes none.
	 */
	static double borderWidthOf(LineFormat2 format) throws Exception
	{
		return format.getScaledWidth();
	}

	/**
	 * Writes one format on all four sides. False when the format draws no line.
	 */
	static boolean writeBorder(LineFormat2 format, StyleDeclaration style) throws Exception
	{
		return writeBorders(style, format, format, format, format, true, false);
	}

	/**
	 * Writes the top, left, bottom and right borders of the set.
	 */
	static boolean writeBorders(StyleDeclaration style, CellBorders3 borders, boolean shorthand, boolean writeNone) throws Exception
	{
		return writeBorders(style, borders.getTop(), borders.getLeft(), borders.getBottom(), borders.getRight(), shorthand, writeNone);
	}

	/**
	 * With shorthand, four equal sides are written as one "border". With writeNone, a side without
	 * a line is written as "none", so that it overrides a border given further out. Returns whether
	 * any side got a line.
	 */
	static boolean writeBorders(StyleDeclaration style, LineFormat2 top, LineFormat2 left, LineFormat2 bottom,
			LineFormat2 right, boolean shorthand, boolean writeNone) throws Exception
	{
		// The shorthand needs the same instance on all four sides; equal but distinct formats
		// still get per-side properties.
		if (shorthand && top == left && top == bottom && top == right)
		{
			return putBorder(style, "border", top, writeNone);
		}
		LineFormat2[] formats = { top, left, bottom, right };
		boolean written = false;
		for (int i = 0; i < SIDES.length; i++)
		{
			// With |= the loop keeps going, so every side is written even after one has returned
			// true.
			written |= putBorder(style, "border-" + SIDES[i], formats[i], writeNone);
		}
		return written;
	}

	/**
	 * Writes one format on one side, numbered as BorderTypes: 0 bottom, 1 left, 2 right, 3 top.
	 */
	static boolean putBorders(StyleDeclaration style, LineFormat2 format, int side, boolean shorthand, boolean writeNone) throws Exception
	{
		// side must be 0 to 3, or the array index throws; shorthand plays no part here.
		return putBorder(style, "border-" + BORDER_TYPE_SIDES[side], format, writeNone);
	}

	private static boolean putBorder(StyleDeclaration style, String prefix, LineFormat2 format, boolean writeNone) throws Exception
	{
		// A null format counts as no line, the same as type 0.
		if (format == null || !isVisibleStyle(format.getType()))
		{
			if (writeNone)
			{
				style.putKeyword(prefix + "-style", "none");
			}
			return false;
		}
		// All three properties share the prefix, for example "border-top-style",
		// "border-top-width" and "border-top-color".
		style.putKeyword(prefix + "-style", FormatMappings.borderStyleName(format.getType()));
		style.putLength(prefix + "-width", borderWidthOf(format), POINTS);
		style.putColor(prefix + "-color", format.getFill());
		return true;
	}
}
