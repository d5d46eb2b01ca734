package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ReversedStack;
import imaging.StringUtils2;
import imaging.NumberFormat2;

/**
 * Maps transparent colors to visible colors, based on a stack of the
 * fills currently in effect.
 */
class ColorLookup
{
	private ReversedStack colorStack;

	/**
	 * Replacement for a transparent color in {@link #mapClearToDefault}.
	 */
	private static ArgbColor defaultColor = ArgbColor.WHITE;

	/**
	 * Known pattern fill names, matched to a zero-based index.
	 */
	private static final AttributeIndex patternNames =
		new AttributeIndex
		(
			"Dark downward diagonal",
			"Dark upward diagonal",
			"Wide downward diagonal",
			"Wide upward diagonal",
			"Light vertical",
			"Light horizontal",
			"Dark vertical",
			"Dark horizontal",
			"Trellis",
			"Large grid",
			"Small checker board",
			"Outlined diamond"
		);

	/**
	 * The hatch texture of each known pattern fill name, in the order of {@link #patternNames}.
	 */
	private static final int[] patternTextures =
	{
		TextureIndex.TEXTURE_DARK_DIAGONAL_DOWN,
		TextureIndex.TEXTURE_DARK_DIAGONAL_UP,
		TextureIndex.TEXTURE_DIAGONAL_DOWN,
		TextureIndex.TEXTURE_DIAGONAL_UP,
		TextureIndex.TEXTURE_VERTICAL,
		TextureIndex.TEXTURE_HORIZONTAL,
		TextureIndex.TEXTURE_DARK_VERTICAL,
		TextureIndex.TEXTURE_DARK_HORIZONTAL,
		TextureIndex.TEXTURE_DARK_DIAGONAL_CROSS,
		TextureIndex.TEXTURE_CROSS,
		TextureIndex.TEXTURE_DARK_CROSS,
		TextureIndex.TEXTURE_DIAGONAL_CROSS
	};

	/**
	 * Creates an empty color mapping object.
	 */
	ColorLookup()
	{
		colorStack = new ReversedStack();

		// allow the first element to be null.
		colorStack.push(null);
	}

	/**
	 * Adds a fill to the stack. An invisible fill repeats the fill that
	 * is currently on top.
	 * @param fill The fill values to add.
	 * @throws Exception Unable to add fill style for lookup.
	 */
	void pushFill(BackgroundInfo fill) throws Exception
	{
		// Skip invisible backgrounds.
		colorStack.push(isVisibleFill(fill) ? fill : colorStack.peek());
	}

	/**
	 * Removes the top element from the fill color stack.
	 */
	void popFill()
	{
		colorStack.pop();
	}

	/**
	 * Converts a color to its visible component. When an input color is
	 * transparent, the current fill determines what visible color
	 * the output color will map to.
	 * @param color The color to map to a static color value.
	 * @return The visible color associated with the input color.
	 * @throws Exception The color could not be resolved.
	 */
	ArgbColor resolveColor(ArgbColor color) throws Exception
	{
		return resolveColorOr(color, ArgbColor.BLACK);
	}

	ArgbColor resolveColorOr(ArgbColor color, ArgbColor fallback) throws Exception
	{
		if( !color.isTransparent() )
			return color;

		BackgroundInfo fill = (BackgroundInfo)colorStack.peek();
		return fill == null ? fallback : contrastColor(fill);
	}

	/**
	 * Replaces a transparent color with the default color.
	 * @param color The color to check.
	 * @return The color, or the default replacement color.
	 */
	static ArgbColor mapClearToDefault(ArgbColor color)
	{
		return color.isTransparent() ? defaultColor : color;
	}

	/**
	 * Replaces a transparent color with black.
	 * @param color The color to check.
	 * @return The color, or black.
	 */
	static ArgbColor mapClearToBlack(ArgbColor color)
	{
		return color.isTransparent() ? ArgbColor.BLACK : color;
	}

	/**
	 * Determines black or white as the color contrasting with a fill,
	 * from the luminance of the fill colors.
	 * @param rule The fill values.
	 * @return The contrasting color.
	 */
	static ArgbColor contrastColor(BackgroundInfo rule) throws Exception
	{
		int wt = rule.getPattern();

		// without a pattern, only the background counts.
		if( wt == 0 ||
			wt == 65535 )
		{
			if( rule.getBackgroundColor().isTransparent() )
				return ArgbColor.BLACK;

			float level =
				rule.getBackgroundColor().luminance();

			return level > 0.238F
				? ArgbColor.BLACK
				: ArgbColor.WHITE;
		}

		if( BackgroundInfo.isHatchPattern(wt) )
			return ArgbColor.BLACK;

		// blend foreground and background by the shade factor.
		float blendFactor = (float)FormatMappings.percentValue(wt);
		float blendLevel =
			mapClearToBlack(rule.getForegroundColor()).luminance() * blendFactor +
            mapClearToDefault(rule.getBackgroundColor()).luminance() * (1 - blendFactor);

		return blendLevel > 0.238F
			? ArgbColor.BLACK
			: ArgbColor.WHITE;
	}

	static BackgroundInfo resolveFill(Block shape) throws Exception
	{
		if( shape == null )
			return null;
		else
		{
			switch( shape.getFill().getFillType() )
			{
				case 0:
				case 2:
				case 3:
					return fillFromSolid(shape);

				case 1:
					return fillFromText(shape);

				case 7:
					return gradientFill(shape);

				default:
					throw new IllegalStateException
						( StringUtils2.format( "Unexpected shape fill type '{0}.'",
							new Object[]{Integer.valueOf(shape.getFill().getFillType())} ));
			}
		}
	}

	private static BackgroundInfo fillFromText(Block shape) throws Exception
	{
		String brushName =
			(String)shape.getProperty(391);

		if( Checks.hasText(brushName) )
		{
			return brushName.endsWith("%")
				? fillFromPercent(shape, brushName)
				: fillFromPattern(shape, brushName);
		}
		return null;
	}

	private static BackgroundInfo fillFromPercent(Block shape, String brushName) throws Exception
	{
		BackgroundInfo rule = new BackgroundInfo();

		double percent = NumberFormat2.parseDoubleOrZero(
			StringUtils2.trimRightChars(brushName, "%".toCharArray())) / 100.0;

		rule.setPattern( FormatMappings.percentToPattern(percent) );
		rule.setForegroundColor(shape.getFill().getFillColor() );
		rule.setBackgroundColor(shape.getFill().getSecondColor() );
		return rule;
	}

	private static BackgroundInfo fillFromPattern(Block shape, String brushName) throws Exception
	{
		BackgroundInfo rule = new BackgroundInfo();
		switch( patternNames.indexOf(brushName) )
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				rule.setPattern( patternTextures[patternNames.indexOf(brushName)] );
				rule.setForegroundColor( shape.getFill().getFillColor() );
				rule.setBackgroundColor( shape.getFill().getSecondColor() );
				break;
			case -1:
			default:
				rule.setBackgroundColor( shape.getFill().getSecondColor() );
			}

		return rule;
	}

	private static BackgroundInfo fillFromSolid(Block shape) throws Exception
	{
		BackgroundInfo rule = new BackgroundInfo();
		rule.setBackgroundColor(shape.getFill().getFillColor() );
		return rule;
	}

	private static BackgroundInfo gradientFill(Block shape) throws Exception
	{
		if( shape.getFill().getColorStops() == null )
			return ColorLookup.fillFromSolid(shape);

		BackgroundInfo rule = new BackgroundInfo();
		rule.setPattern(TextureIndex.TEXTURE_50_PERCENT);
		rule.setForegroundColor(shape.getFill().getFillColor());
		rule.setBackgroundColor(shape.getFill().getSecondColor());
		return rule;
	}

	private static boolean isVisibleFill(BackgroundInfo fill) throws Exception
	{
		return fill != null && fill.isSet();
	}
}
