package com.zaldavan.style;

import java.util.Map;

/**
 * This class defines a collection of CSS declarations; the CSS properties and
 * their values. It can be converted to a string containing the CSS notation of
 * the stored properties and their values. It can be used to parse declarations
 * from strings, or properties can be added programmatically.
 * 
 * <p>
 * The class enables conversion between the Java representation of the document
 * to CSS stylesheets and inline styles.
 * 
 */
class StyleDeclaration
{
	/**
	 * Properties and values of this style declaration. Keys are names of
	 * properties, values are of type {@link com.zaldavan.style.CssPropertyValue}.
	 */
	private imaging.PdfDict values = new imaging.PdfDict();

	/**
	 * Whitespace characters allowed in a style declaration. This is used for
	 * trimming property names and values.
	 */
	private static char[] WHITESPACE = {' ', '\r', '\n', '\t', '\f'};

	/**
	 * Create an empty style declaration.
	 */
	StyleDeclaration()
	{
	}

	/**
	 * Create style declaration by parsing
	 * 
	 * @param inlineCss
	 *            Inline CSS declarations: name-value pairs split by semi-colons
	 */
	StyleDeclaration(String inlineCss)
	{
		parseDeclarations(inlineCss);
	}

	/**
	 * Parse a string with inline CSS styles and append to this style
	 * declaration
	 * 
	 * @param inlineCss
	 *            Inline CSS declarations: name-value pairs split by semi-colons
	 */
	void parseDeclarations(String inlineCss)
	{
		// Each piece is parsed on its own; pieces without a colon or with an empty name or value
		// are dropped.
		String[] declarations = imaging.StringUtils2.splitOnChar(inlineCss,
				';');
		for (String declaration : declarations)
		{
			parseDeclaration(declaration);
		}
	}

	/**
	 * Add all properties and the corresponding values from the other style
	 * 
	 * @param other
	 *            Anoter style declaration
	 */
	void addAll(StyleDeclaration other)
	{
		// Walked from the last index down; a key already present is overwritten with the other
		// value.
		for (int index = other.size(); --index >= 0;)
		{
			put (other.getKey(index), other.valueAt(index));
		}
	}

	/**
	 * Store keyword value
	 * 
	 * @param key
	 *            CSS or Java property name
	 * @param css
	 *            CSS snippet
	 */
	void putKeyword(String key, String css)
	{
		// Blank text is ignored, so an existing value is not cleared by an empty keyword.
		if (imaging.Checks.hasText(css))
		{
			put(key, CssPropertyValue.keyword(css));
		}
	}

	/**
	 * Store value as quoted string
	 * 
	 * @param key
	 *            CSS or Java property name
	 * @param css
	 *            CSS snippet
	 */
	void putKeywordLower(String key, String css)
	{
		if (imaging.Checks.hasText(css))
		{
			// Despite the method name, the text is stored as a quoted string, not in lower case.
			put(key, CssPropertyValue.quotedString(css));
		}
	}

	/**
	 * Store raw string value
	 * 
	 * @param key
	 *            CSS or Java property name
	 * @param css
	 *            CSS snippet
	 */
	void putStringValue(String key, String css)
	{
		if (imaging.Checks.hasText(css))
		{
			put(key, CssPropertyValue.rawString(css));
		}
	}

	/**
	 * Store space-separated list
	 * 
	 * @param key
	 *            CSS or Java property name
	 * @param values
	 *            CSS property values
	 */
	void putSpaceList(String key, ValueList values)
	{
		if (values.size() > 0)
		{
			put(key, CssPropertyValue.spaceList(values));
		}
	}

	/**
	 * Store comma-separated list
	 * 
	 * @param key
	 *            CSS or Java property name
	 * @param values
	 *            CSS property values
	 */
	void putCommaList(String key, ValueList values)
	{
		if (values.size() > 0)
		{
			put(key, CssPropertyValue.commaList(values));
		}
	}

	/**
	 * Store quad value
	 * 
	 * @param key
	 *            CSS or Java property name
	 * @param top
	 *            Top value
	 * @param right
	 *            Right value
	 * @param bottom
	 *            Bottom value
	 * @param left
	 *            Left value
	 * @param unit
	 *            Unit code
	 */
	void putQuad(String key,
			double top,
			double right,
			double bottom,
			double left,
			int unit)
	{
		put(key, CssPropertyValue.quad(top, right, bottom, left, unit));
	}

	/**
	 * Store number value
	 * 
	 * @param key
	 *            CSS or Java property name
	 * @param number
	 *            Number value
	 */
	void putNumber(String key, double number)
	{
		put(key, CssPropertyValue.number(number));
	}

	/**
	 * Store percentage value
	 * 
	 * @param key
	 *            CSS or Java property name
	 * @param percentage
	 *            Percentage value
	 */
	void putPercentage(String key, double percentage)
	{
		put(key, CssPropertyValue.percentage(percentage));
	}

	/**
	 * Store length value
	 * 
	 * @param key
	 *            CSS or Java property name
	 * @param number
	 *            Number value
	 * @param unit
	 *            Unit code
	 */
	void putLength(String key, double number, int unit)
	{
		put(key, CssPropertyValue.length(number, unit));
	}

	/**
	 * Store colour value
	 * 
	 * @param key
	 *            CSS or Java property name
	 * @param colour
	 *            Colour
	 */
	void putColor(String key, imaging.ArgbColor colour)
	{
		put(key, CssPropertyValue.fromColor(colour));
	}

	/**
	 * Convert style declaration to CSS string
	 * 
	 * @param shortenMargin
	 *            Whether to sort the properties into a fixed order
	 * @return CSS string
	 */
	String toCss(boolean shortenMargin)
	{
		// An empty declaration gives "" with no trailing separator.
		if (this.values.size() == 0)
		{
			return "";
		}
		
		StringBuilder css = new StringBuilder();
		appendCss(css, shortenMargin);
		return css.toString();
	}

	/**
	 * Append CSS string of this style declaration to a string builder
	 * 
	 * @param target
	 *            Target string builder
	 * @param shortenMargin
	 *            Whether to sort the properties into a fixed order
	 */
	private void appendCss(StringBuilder target, boolean shortenMargin)
	{
		if (this.values.size() == 0)
		{
			return;
		}
		
		// Margins are merged on a copy of the values, so the stored values are not changed.
		imaging.SortedArrayMap properties = expandMargins(shortenMargin);
		boolean first = true;
		for (Map.Entry nameValue : (Iterable<Map.Entry>) properties)
		{
			if (!first)
			{
				// "; " separates declarations, and none follows the last one.
				imaging.TextBuilders.appendIfNotNull(target, "; ");
			}
			else
			{
				first = false;
			}

			appendDeclaration((String) nameValue.getKey(), (CssPropertyValue) nameValue.getValue(), target);
		}
	}

	String getKey(int index)
	{
		return (String) values.getKeyAt(index);
	}

	void removeProperty(String property)
	{
		// Names are kept in lower case, so lookups and removals fold case the same way.
		values.remove(property.toLowerCase());
	}

	/**
	 * Condense the four directional margin properties into one margin property,
	 * if all four directions have a margin value or a margin property is
	 * already set.
	 * 
	 * @param shortenMargin
	 *            Whether to sort the properties into a fixed order
	 * @return Original properties or properties with four margins replaced
	 */
	private imaging.SortedArrayMap expandMargins(boolean shortenMargin)
	{
		final String[] marginProperties = new String[]{"margin-top",
				"margin-right", "margin-bottom", "margin-left",};
		final String aggregateMargin = "margin";

		// Copy all properties, because we will modify key and values
		imaging.SortedArrayMap properties = new imaging.SortedArrayMap();
		// Changes below go to this copy.
		for (int index = 0; index < this.values.size(); index++)
		{
			properties.put(this.values.getKeyAt(index), this.values.valueAt(index));
		}

		// If any of the four margin properties is set, aggregate
		ValueList margins = new ValueList();
		// Fills margins with four entries in top, right, bottom, left order, with null for a
		// missing direction.
		int totalOldMargins = countMargins(marginProperties, properties,
				margins);
		if (totalOldMargins != 0)
		{
			// If aggregate is set, fill the missing directions from it
			// and remove the specified directional properties
			CssPropertyValue oldAggregate = imaging.Cast.as(properties.get(aggregateMargin),
					CssPropertyValue.class);
			// When "margin" exists, sides that are set override it and the other sides are taken
			// from it.
			if (oldAggregate != null)
			{
				for (int direction = 0x0; direction < margins.size(); direction++)
				{

					if (margins.get(direction) == null)
					{
						margins.set(direction, pickMarginValue(oldAggregate, direction));
					}
					else
					{
						properties.remove(marginProperties[direction]);
					}
				}
				
				// Replaces the old aggregate with the merged quad.
				properties.put(aggregateMargin, CssPropertyValue.simplifyQuad(margins));
			}

			// See if all four margin properties are set, if so aggregate
			// and remove directional values
			else if (totalOldMargins == marginProperties.length)
			{
				properties.put(aggregateMargin, CssPropertyValue.simplifyQuad(margins));

				for (int direction = 0x0; direction < marginProperties.length; direction++)
				{
					properties.remove(marginProperties[direction]);
				}
			}
		}

		// Reorder properties to always have the same order
		return shortenMargin ? new imaging.SortedArrayMap(properties, new PropertyOrderComparator())
				: properties;
	}

	/**
	 * Count the number of margins set for four directional properties. Write
	 * found property values as list to margins array.
	 * 
	 * @param marginProperties
	 *            Names of the four four directional margin properties
	 * @param properties
	 *            Style property collection
	 * @param margins
	 *            Four-element quad filled with null or the margin values
	 * @return Number of directions for which a margin value has been found
	 */
	private static int countMargins(final String[] marginProperties,
			imaging.SortedArrayMap properties,
			ValueList margins)
	{
		int totalMargins = 0x0;
		for (String property : marginProperties)
		{
			CssPropertyValue value = imaging.Cast.as(properties.get(property),
					CssPropertyValue.class);
			// A null is added too, so each direction keeps its index.
			imaging.ListUtils.addAndGetIndex(margins, value);
			if (value != null)
			{
				totalMargins++;
			}
		}
		return totalMargins;
	}

	/**
	 * Find the value for one direction from an aggregate margin property,
	 * which may hold one value for all directions or a list of values.
	 * 
	 * @param aggregateMargin
	 *            aggregate margin value
	 * @param direction
	 *            One of 0x0, 0x1, 0x2 or 0x3 for up, right, down or left
	 *            direction
	 * @return Margin value for this direction
	 */
	private static CssPropertyValue pickMarginValue(CssPropertyValue aggregateMargin,
			int direction)
	{
		ValueList components = aggregateMargin.listValue();
		if (components == null)
		{
			// One value for all directions
			return aggregateMargin;
		}

		// Fix index so that a value can be retrieved, if vertical and
		// horizontal are specified. 0 0 1 1.
		if (direction == 0x3 && direction >= components.size())
		{
			direction = 1; // left -> right
		}
		if (direction == 0x2 && direction >= components.size())
		{
			direction = 0; // bottom -> top
		}
		if (direction == 0x1 && direction >= components.size())
		{
			direction = 0; // right -> top
		}

		// The aggregate margin may be declared with fewer values than there are
		// directions. In this case, the opposite direction's value is used.
		return components.getItem(direction);

	}

	/**
	 * Get value object of the named property.
	 * 
	 * @param key
	 *            Name of CSS property
	 * @return Property value object
	 */
	CssPropertyValue getValue(String key)
	{
		return (CssPropertyValue) values.get(key.toLowerCase());
	}

	/**
	 * Store value object
	 * 
	 * @param key
	 *            Name of CSS property
	 * @param cssValue
	 *            Value object
	 */
	void put(String key, CssPropertyValue cssValue)
	{
		values.put(key.toLowerCase(), cssValue);
	}

	CssPropertyValue valueAt(int index)
	{
		return (CssPropertyValue) values.valueAt(index);
	}

	int size()
	{
		return this.values.size();
	}

	/**
	 * Parse a single name-value string and store in this style declaration
	 * 
	 * @param inlineCss
	 *            A CSS property name and value, separated by a colon ':'.
	 */
	private void parseDeclaration(String inlineCss)
	{
		int colonIndex = inlineCss.indexOf(':');
		if (colonIndex < 0x0)
		{
			return;
		}
		
		// The name runs up to the first colon and the value is everything after it, so colons
		// inside the value are kept.
		String name = trimWhitespace(inlineCss.substring(0x0, 0x0 + colonIndex));
		String value = trimWhitespace(inlineCss.substring(colonIndex + 0x1,
				colonIndex + 0x1 + inlineCss.length() - (colonIndex + 0x1)));
		
		if (imaging.Checks.hasText(name) && imaging.Checks.hasText(value))
		{
			put(name, CssPropertyValue.parse(name, value));
		}
	}

	/**
	 * Remove whitespace from beginning and end of the string
	 * 
	 * @param untrimmed
	 *            String with whitespace at beginning and end
	 * @return String without whitespace at beginning and end
	 */
	private static String trimWhitespace(String untrimmed)
	{
		return imaging.StringUtils2.trimChars(untrimmed, WHITESPACE);
	}

	private static void appendDeclaration(String name,
			CssPropertyValue value,
			StringBuilder target)
	{
		imaging.TextBuilders.appendIfNotNull(target, name);
		imaging.TextBuilders.appendIfNotNull(target, ":");
		value.write(target);
	}

}
