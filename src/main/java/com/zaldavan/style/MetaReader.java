/*
 * Imports meta.xml into the document's built-in and custom properties. readMeta opens the part,
 * checks the root through rejectVersionAttributes and hands the office:meta element to
 * readMetaElements. readMetaElements maps each child either to a builder setter or to a helper for
 * the template, document statistics and user-defined fields. Keywords are joined with commas,
 * editing durations are converted to minutes, and elements without a mapping are reported or
 * skipped. A package without meta.xml leaves all properties unchanged.
 */
package com.zaldavan.style;

import imaging.XmlStreamReader;
import imaging.AttributeIndex;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Checks;
import imaging.ListUtils;
import java.util.ArrayList;

class MetaReader
{
	/**
	 * Split characters for the time part of a duration: hours, minutes and seconds.
	 */
	private static char[] DURATION_UNITS = { 'H', 'M', 'S' };

	/**
	 * One table serves element names, attribute names and value-type names. Each case number is a
	 * position here; for example, 9 is "date" both as an element and as a value type.
	 */
	private static final AttributeIndex META_ELEMENTS = new AttributeIndex(
			"generator", "template", "description", "subject", "keyword", "initial-creator", "creator", "title",
			"creation-date", "date", "print-date", "editing-cycles", "editing-duration", "document-statistic",
			"user-defined", "language", "auto-reload", "hyperlink-behaviour", "printed-by", "boolean", "time", "float",
			"href", "actuate", "type", "page-count", "paragraph-count", "row-count", "word-count", "character-count",
			"non-whitespace-character-count", "cell-count", "draw-count", "frame-count", "image-count", "object-count",
			"ole-object-count", "sentence-count", "syllable-count", "table-count");

	static void readMeta(OdfImportContext context) throws Exception
	{
		PackageEntry file = context.getZipPackage().getEntry("/meta.xml");
		if (file == null)
		{
			return;
		}
		SvgPathReader xReader = new SvgPathReader(file.getContent());
		context.setXmlReader(xReader);

		context.rejectVersionAttributes(context, "document-meta");
		while (xReader.seekElement("document-meta"))
		{
			if ("meta".equals(xReader.getName()))
			{
				readMetaElements(context);
			}
			else
			{
				xReader.skipElement();
			}
		}
	}

	private static void readMetaElements(OdfImportContext context)
	{
		XmlStreamReader reader = context.getXmlReader();
		Builder builder = context.getDocument().getBuiltInProperties();

		boolean first = true;
		while (context.getXmlReader().seekElement("meta"))
		{
			int meta = META_ELEMENTS.indexOf(context.getXmlReader().getName());
			switch (meta)
			{
			case 0:
				builder.setApplicationName(reader.getText());
				break;
			case 1:
				readTemplate(context);
				break;
			case 2:
				builder.setComments(reader.getText());
				break;
			case 3:
				builder.setSubject(reader.getText());
				break;
			case 4:
				// Keywords are appended in order: the first goes straight onto whatever the
				// builder holds, and each later one follows a comma. Starting from empty keywords,
				// "a" then "b" gives "a,b".
				appendMetaValue(builder, reader.getText(), first);
				first = false;
				break;
			case 5:
				builder.setAuthor(reader.getText());
				break;
			case 6:
				builder.setLastModifiedBy(reader.getText());
				break;
			case 7:
				builder.setTitle(reader.getText());
				break;
			case 8:
				builder.setCreatedTime(NumberFormat2.parseDate(reader.getText()));
				break;
			case 9:
				builder.setLastSavedTime(NumberFormat2.parseDate(reader.getText()));
				break;
			case 10:
				builder.setLastPrinted(NumberFormat2.parseDate(reader.getText()));
				break;
			case 11:
				builder.setRevisionNumber(NumberFormat2.parseTrimmedInt(reader.getText()));
				break;
			case 12:
				builder.setTotalEditingTime(parseDurationMinutes(reader.getText()));
				break;
			case 13:
				readDocumentStatistic(context);
				break;
			case 14:
				readUserDefined(context);
				break;
			case 15:
			case 16:
			case 17:
			case 18:
				// language, auto-reload, hyperlink-behaviour and printed-by are reported; unknown
				// elements are skipped.
				context.reportUnsupportedToken(1, true, "office:meta");
				break;
			default:
				context.getXmlReader().skipElement();
				break;
			}
		}
	}

	private static void appendMetaValue(Builder builder, String value, boolean first)
	{
		if (!first)
		{
			builder.setKeywords(StringUtils2.format("{0},", new Object[] { builder.getKeywords() }));
		}
		builder.setKeywords(StringUtils2.format("{0}{1}", new Object[] { builder.getKeywords(), value }));
	}

	// Converts a duration such as "PT1H30M20S" into whole minutes.
	private static int parseDurationMinutes(String value)
	{
		String uvalue = value.toUpperCase();
		int ptoff = uvalue.indexOf("PT");
		// Only the part after "PT" is read, so a value lacking that sequence, such as one with a
		// day part like "P1DT2H", gives 0.
		if (ptoff == -1)
		{
			return 0;
		}
		uvalue = uvalue.substring(ptoff + 2);
		String[] tokens = StringUtils2.splitOnChars(uvalue, DURATION_UNITS);
		ArrayList value_entries = new ArrayList();
		for (String token : tokens)
		{
			if (Checks.hasText(token))
			{
				ListUtils.addAndGetIndex(value_entries, token);
			}
		}
		int hoursOff = uvalue.indexOf("H");
		int minutesOff = uvalue.indexOf("M");
		int secondsOff = uvalue.indexOf("S");

		double part_1 = parseDurationPart(tokens, value_entries, 0);
		double part_2 = parseDurationPart(tokens, value_entries, 1);
		double part_3 = parseDurationPart(tokens, value_entries, 2);

		// The count of non-empty numbers picks the formula, and the unit letters decide what each
		// number means. "PT45S" gives 45/60, truncated to 0; "PT2H15S" gives 120 + 0.25, truncated
		// to 120; "PT1H30M20S" gives 60 + 30 + 0.33, truncated to 90.
		switch (value_entries.size())
		{
		case 1:
			if (secondsOff != -1)
			{
				return (int) (part_1 / 60.0D);
			}
			if (minutesOff != -1)
			{
				return (int) part_1;
			}
			if (hoursOff != -1)
			{
				return (int) (part_1 * 60.0D);
			}
			return 0;
		case 2:
			if ((secondsOff != -1) && (minutesOff != -1))
			{
				return (int) (part_1 + part_2 / 60.0D);
			}
			if ((secondsOff != -1) && (hoursOff != -1))
			{
				return (int) (part_1 * 60.0D + part_2 / 60.0D);
			}
			if ((minutesOff != -1) && (hoursOff != -1))
			{
				return (int) (part_1 * 60.0D + part_2);
			}
			return 0;
		case 3:
			return (int) (part_1 * 60.0D + part_2 + part_3 / 60.0D);
		}
		return 0;
	}

	private static double parseDurationPart(String[] tokens, ArrayList value_entries, int part)
	{
		// Parts past the number of non-empty tokens are NaN; the switch only reads parts within
		// that count.
		return value_entries.size() > part ? NumberFormat2.parseDoubleOrZero(tokens[part]) : (0.0D / 0.0D);
	}

	private static void readUserDefined(OdfImportContext context)
	{
		AttributeBuilder attributes = context.getDocument().getCustomProperties();
		XmlStreamReader reader = context.getXmlReader();

		String name = "";
		String value_type = "";

		reader.rewind();
		while (reader.hasAttributesExcludingXmlns())
		{
			if ("name".equals(reader.getName()))
			{
				name = reader.getValue();
				// If a custom property with that name already exists, the method returns before
				// reading the value and keeps the existing one, so the first definition wins.
				if (attributes.hasAttribute(name))
				{
					return;
				}
			}
			else if ("value-type".equals(reader.getName()))
			{
				value_type = reader.getValue();
			}
		}
		String value = reader.getText();
		// value-type is matched against the shared table: "date" and "time" become dates, "float"
		// becomes a Double, "boolean" becomes a Boolean, and any other type, such as "string",
		// stays text.
		int type = META_ELEMENTS.indexOf(value_type);
		switch (type)
		{
		case 9:
		case 20:
			attributes.put(name, NumberFormat2.parseDate(value));
			break;
		case 21:
			attributes.put(name, Double.valueOf(NumberFormat2.parseDoubleOrZero(value)));
			break;
		case 19:
			attributes.put(name, Boolean.valueOf(NumberFormat2.parseBoolean(value)));
			break;
		default:
			attributes.put(name, value);
		}
	}

	private static void readTemplate(OdfImportContext context)
	{
		XmlStreamReader reader = context.getXmlReader();
		Builder builder = context.getDocument().getBuiltInProperties();
		while (reader.hasAttributesExcludingXmlns())
		{
			int selector = META_ELEMENTS.indexOf(reader.getName());
			switch (selector)
			{
			case 7:
			case 9:
			case 23:
			case 24:
				context.reportUnsupportedToken(1, false, "meta:template");
				break;
			case 22:
				// Only href is stored, as the template name; title, date, actuate and type are
				// reported.
				builder.setTemplate(reader.getValue());
				break;
			default:
				context.reportUnexpectedTag("template", reader.getName());
			}
		}
	}

	private static void readDocumentStatistic(OdfImportContext context)
	{
		XmlStreamReader reader = context.getXmlReader();
		Builder builder = context.getDocument().getBuiltInProperties();
		while (reader.hasAttributesExcludingXmlns())
		{
			int selector = META_ELEMENTS.indexOf(reader.getName());
			switch (selector)
			{
			case 25:
				builder.setPages(reader.getValueAsInt());
				break;
			case 26:
				builder.setParagraphs(reader.getValueAsInt());
				break;
			case 27:
				builder.setRowCount(reader.getValueAsInt());
				break;
			case 28:
				builder.setWords(reader.getValueAsInt());
				break;
			case 29:
				// character-count sets characters with spaces, and non-whitespace-character-count
				// sets characters.
				builder.setCharactersWithSpaces(reader.getValueAsInt());
				break;
			case 30:
				builder.setCharacters(reader.getValueAsInt());
				break;
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
				// Counts from cell-count through table-count are reported as unsupported.
				context.reportUnsupportedToken(1, false, "meta:document-statistic");
				break;
			default:
				context.reportUnexpectedTag("document-statistic", reader.getName());
			}
		}
	}
}
