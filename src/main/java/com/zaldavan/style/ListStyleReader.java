/*
 * Builds a ListStyle from a text:list-style element and registers it with the context's styles.
 * readListStyle starts the style from the document's circle-bullet list template and reads its
 * name attributes. It then reads each list-level-style-number, -bullet or -image child into the
 * matching level definition, copies character properties from the styles named by the levels, and
 * finally adds the style with addListStyle. The level readers fill in each level's number style,
 * start value and number format text, and may store a per-level style name that applyListStyles
 * resolves later.
 */
package com.zaldavan.style;

import imaging.XmlStreamReader;
import imaging.AttributeIndex;
import imaging.Cast;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class ListStyleReader
{
	/**
	 * Case numbers in the switches are positions in this table, so its order must not change.
	 */
	private static final AttributeIndex LIST_LEVEL_TAGS = new AttributeIndex("list-level-style-number",
			"list-level-style-bullet", "list-level-style-image", "list-level-properties", "text-properties", "level",
			"num-format", "display-levels", "style-name", "start-value", "num-suffix", "num-prefix",
			"num-letter-sync", "bullet-char", "bullet-relative-size", "binary-data");

	static void readListStyle(OdfImportContext context, boolean lnBreak) throws Exception
	{
		ListStyle listStyle = new ListStyle();
		listStyle.setBulletStyle(context.getDocument().getLists().getListAt(ListTemplate.BULLET_CIRCLE));
		readConsecutiveNumbering(context, listStyle);
		// applyListStyles must run after this step because it resolves the per-level style names
		// stored while the levels were read.
		readListStyleLevels(context, listStyle);
		applyListStyles(context, listStyle);
		context.getStyles().addListStyle(listStyle, context.isInTable(), lnBreak);
	}

	private static void applyListStyles(OdfImportContext context, ListStyle listStyle) throws Exception
	{
		// Covers levels 0 through 8. For each level, the style named for it is looked up; if that
		// style is a StyleState whose parent state holds any properties, those properties are
		// copied into the level's character properties.
		for (int level = 0; level < 9; level++)
		{
			StyleBase state;

			state = context.getStyles().findStyleOrDefault((String) listStyle
					.getLevels().get(level), null, context.isInTable());
			if ((state instanceof StyleState))
			{
				BorderProperties levelState;
				levelState = ( Cast.cast(state, StyleState.class)).getParentState();
				if ((levelState != null) && (levelState.getSize() > 0))
				{
					levelState.copyTo((PropertyCollection) listStyle.getBulletStyle()
							.getDefinitions().getLevel(level).getCharacterProps());
				}
			}
		}
	}

	private static void readConsecutiveNumbering(OdfImportContext context, ListStyle listStyle)
	{
		SvgPathReader xReader = context.getXmlReader();
		xReader.rewind();
		while (xReader.hasAttributesExcludingXmlns())
		{
			// Name attributes are taken by importNameAttributes. Of the rest, only
			// consecutive-numbering is acted on, by reporting it, and any other attribute is
			// ignored.
			if ((!OdfImportContext.importNameAttributes(xReader, listStyle))
					&& ("consecutive-numbering".equals(xReader.getName())))
			{
				context.reportUnsupportedToken(256, false, "text:list-style");
			}
		}
	}

	private static void readListStyleLevels(OdfImportContext context, ListStyle listStyle)
			throws Exception
	{
		XmlStreamReader xReader = context.getXmlReader();
		xReader.rewind();
		( listStyle).getBulletStyle().getDefinitions().getLevel(0).setStart(1);
		while (xReader.seekElement("list-style"))
		{
			if (isListLevelStyleTag(xReader.getName()))
			{
				readListLevel(context, listStyle);
			}
			else
				xReader.skipElement();
		}
	}

	private static boolean isListLevelStyleTag(String name)
	{
		return ("list-level-style-number".equals(name)) || ("list-level-style-bullet".equals(name))
				|| ("list-level-style-image".equals(name));
	}

	private static void readListLevel(OdfImportContext context, ListStyle listStyle) throws Exception
	{
		ListLevelStyle levelStyle;
		XmlStreamReader xReader = context.getXmlReader();
		// The level attribute is 1-based and defaults to "1": level="3" gives index 2, and a
		// missing attribute gives 0.
		int level = NumberFormat2.parseLegacyInt(xReader.getAttributeValue("level", "1")) - 1;
		xReader.rewind();
		if (!ListLevelStyle.isValidLevel(level))
		{
			return;
		}
		levelStyle = listStyle.getBulletStyle().getDefinitions().getLevel(level);
		switch (LIST_LEVEL_TAGS.indexOf(xReader.getName()))
		{
		case 0:
			readNumberLevel(context, listStyle, levelStyle);

			readLevelChildren(context, listStyle, levelStyle, "list-level-style-number");
			break;
		case 1:
			readBulletLevel(context, listStyle, levelStyle);

			readLevelChildren(context, listStyle, levelStyle, "list-level-style-bullet");
			break;
		case 2:
			readImageLevel(context, levelStyle);
			break;
		default:
			// This branch is unreachable through readListStyleLevels, which calls this method only
			// for the three level style tags.
			throw new IllegalStateException(StringUtils2.format(
					"Unknown list level style: '{0}'", new Object[]
					{ xReader.getName() }));
		}

		// The list style's parent state is copied into the level after the level's own text
		// properties.
		if (listStyle.getParentState() != null)
		{
			listStyle.getParentState().copyTo((PropertyCollection) levelStyle.getCharacterProps());
		}
	}

	private static void readLevelChildren(OdfImportContext context, ListStyle listStyle,
			ListLevelStyle levelStyle, String tagName) throws Exception
	{
		XmlStreamReader xReader = context.getXmlReader();
		while (xReader.seekElement(tagName))
		{
			switch (LIST_LEVEL_TAGS.indexOf(xReader.getName()))
			{
			case 3:
				ListLevelStyleParser.applyListLevelProperties(context, levelStyle);
				break;
			case 4:
				BorderProperties properties = ListStyleFactory.readTextProperties(context, listStyle);
				if (properties.getSize() > 0)
				{
					properties.copyTo((PropertyCollection) levelStyle.getCharacterProps());
				}
				break;
			default:
				xReader.skipElement();
			}
		}
	}

	private static void readNumberLevel(OdfImportContext context, ListStyle listStyle,
			ListLevelStyle levelStyle)
	{
		XmlStreamReader xReader = context.getXmlReader();
		// The number style stays 255 when no num-format attribute is present.
		levelStyle.setNumberStyle(255);
		String prefixText = "";
		String suffixText = "";
		int displayLevels = 1;
		int start_value = 1;
		while (xReader.hasAttributesExcludingXmlns())
		{
			String value = xReader.getValue();
			switch (LIST_LEVEL_TAGS.indexOf(xReader.getName()))
			{
			case 5:
				break;
			case 6:
				levelStyle.setNumberStyle(FormatMappings.numberingStyleCode(value));
				break;
			case 7:
				displayLevels = xReader.getValueAsInt();
				break;
			case 8:
				listStyle.getLevels().set(levelStyle.getLevel(),
						AttributeUtil.decodeStyleName(value));
				break;
			case 9:
				start_value = xReader.getValueAsInt();
				break;
			case 10:
				suffixText = value;
				break;
			case 11:
				prefixText = value;
				break;
			case 12:
				context.reportUnsupportedToken(256, false, "text:list-level-style-number");
				break;
			default:
				context.reportUnexpectedTag("list-level-style-number", xReader.getName());
			}
		}

		levelStyle.setStart(start_value);
		// Replaces any existing text, starting with the prefix.
		levelStyle.setNumberFormat(prefixText);
		// each displayed level is written as a placeholder character whose code is the level index
		for (int i = levelStyle.getLevel() + 1 - displayLevels; i <= levelStyle
				.getLevel(); i++)
		{
			// Example: level index 2 with display-levels 3, an empty prefix and suffix ")" gives
			// char 0, '.', char 1, '.', char 2, ')'; with display-levels 1 it gives only char 2
			// and ')'.
			levelStyle.setNumberFormat(levelStyle.getNumberFormat() + (char) i);
			if (i != levelStyle.getLevel())
			{
				levelStyle.setNumberFormat(levelStyle.getNumberFormat() + '.');
			}
		}
		levelStyle.setNumberFormat(levelStyle.getNumberFormat() + suffixText);
	}

	private static void readBulletLevel(OdfImportContext context, ListStyle listStyle,
			ListLevelStyle levelStyle)
	{
		XmlStreamReader xReader = context.getXmlReader();
		// Bullet levels get number style 23 and use the bullet-char text as their number format,
		// which is empty if the attribute is missing.
		levelStyle.setNumberStyle(23);
		String bullet = "";
		while (xReader.hasAttributesExcludingXmlns())
		{
			switch (LIST_LEVEL_TAGS.indexOf(xReader.getName()))
			{
			case 5:
				break;
			case 8:
				listStyle.getLevels().set(levelStyle.getLevel(), AttributeUtil.decodeStyleName(xReader.getValue()));
				break;
			case 10:
			case 11:
			case 14:
				context.reportUnsupportedToken(256, false, "text:list-level-style-bullet");
				break;
			case 13:
				bullet = xReader.getValue();
				break;
			default:
				context.reportUnexpectedTag("list-level-style-bullet", xReader.getName());
			}
		}
		levelStyle.setNumberFormat(bullet);
	}

	private static void readImageLevel(OdfImportContext context, ListLevelStyle levelStyle) throws Exception
	{
		XmlStreamReader xReader = context.getXmlReader();
		levelStyle.setNumberStyle(23);
		// The picture bullet is built as a Block, filled from the element's image attributes and
		// registered with the document's lists; the returned index links the level to it.
		Block imageStyle = new Block(context.getDocument(), 75);
		imageStyle.setProperty(4097, Integer.valueOf(0));
		ImageReader2.readImageAttributes(context, imageStyle, "list-level-style-image");

		levelStyle.setNumberFormat(StringUtils2.repeat('\uf0b7', 1));
		levelStyle.setPictureBulletIndex(context.getDocument().getLists().addPictureBullet(imageStyle));

		// Only list-level-properties is applied; binary-data is reported, other children are
		// skipped, and no text-properties are read for image levels.
		while (xReader.seekElement("list-level-style-image"))
		{
			switch (LIST_LEVEL_TAGS.indexOf(xReader.getName()))
			{
			case 3:
				ListLevelStyleParser.applyListLevelProperties(context, levelStyle);
				break;
			case 15:
				context.reportUnsupportedToken(
						256, true, "text:list-level-style-image");
				break;
			default:
				xReader.skipElement();
			}
		}
	}
}
