package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.StringUtils2;

/**
 * Reads settings of the document (config:*)
 */
class SettingsReader3
{
	/**
	 * The positions in this list are the case labels below. Reordering or inserting names changes
	 * which branch handles which element or item.
	 */
	static private final AttributeIndex KNOWN_NAMES = new AttributeIndex("config-item", "config-item-map-indexed", "config-item-map-named",
		"config-item-set", "UseFormerTextWrapping", "AddParaSpacingToTableCells", "ShowRedlineChanges", "AddParaTableSpacing",
		"AddExternalLeading", "ZoomType", "ZoomFactor", "UseFormerLineSpacing");

	/**
	 * Reads the contents of settings.xml parts.
	 * 
	 * @param context
	 * 		The reader context
	 * @throws Exception
	 * 		When the parse fails
	 */
	static void importSettings(OdfImportContext context) throws Exception
	{
		// This default is set before reading, so a file without AddParaTableSpacing, or without
		// settings.xml, keeps option 34 on.
		context.getDocument().getSettings().compatSettings.setDoNotUseHtmlParagraphAutoSpacing(true);

		PackageEntry entry = context.getZipPackage().getEntry("/settings.xml");
		// Without a settings part the method returns before compatibility mode 15 is applied.
		if (entry == null)
		{
			return;
		}

		SvgPathReader reader = new SvgPathReader(entry.getContent());
		context.setXmlReader(reader);

		// Starts true; only a UseFormerTextWrapping item read as false turns it off.
		boolean compatibilityMode15 = true;

		context.rejectVersionAttributes(context, "document-settings");
		while (reader.seekElement("document-settings"))
		{
			if (("settings").equals(reader.getName()))
			{
				// The single-element array lets the nested readers write the flag back.
				boolean[] flags = new boolean[] { compatibilityMode15 };

				importSettingsSection(context, flags);

				compatibilityMode15 = flags[0];

			}
				else
				{
					reader.skipElement();
				}
		}

		// compatibility mode 15 applies unless UseFormerTextWrapping was read as false
		if (compatibilityMode15)
		{
			Context document = context.getDocument();
			CompatSettings compat = context.getDocument().getSettings().compatSettings;

			if (document.getCellContext() == null)
			{
				document.setCellContext(new CellContext());
			}

			document.getCellContext().setHidden(true);

			// The writer later looks this entry up by the name "compatibilityMode".
			compat.getSettingsList().add(new NamedProperty("compatibilityMode", "http://schemas.microsoft.com/office/word", "15"));
		}
	}

	/**
	 * Reads config items in settings.xml (as found in office:document-settings)
	 *
	 * @param context current ODF reader context
	 * @param flags settings found
	 */
	static private void importSettingsSection(OdfImportContext context, boolean[] flags)
	{
		SvgPathReader reader = context.getXmlReader();

		while (reader.seekElement("settings"))
		{
			if (("config-item-set").equals(reader.getName()))
			{
				importConfigItemSet(context, flags);
			}
				else reader.skipElement();
		}
	}

	/**
	 * Reads config item sets in settings.xml.
	 * 
	 * @param context
	 * 		The reader context
	 * @param flags
	 * 		Single-element array holding the compatibility mode flag
	 */
	private static void importConfigItemSet(OdfImportContext context, boolean[] flags)
	{
		SvgPathReader reader = context.getXmlReader();

		// A name attribute on the set is reported as unsupported but does not stop reading.
		while( reader.hasAttributesExcludingXmlns())
		{
			if( "name".equals( reader.getName()))
				context.reportUnsupportedToken( 0x10000, false, "config:" + "config-item-set");
		}

		while (reader.seekElement("config-item-set"))
		{
			switch (SettingsReader3.KNOWN_NAMES.indexOf(reader.getName()))
			{
				case 0:
					importConfigItem(context, flags);
					break;

				case 1:
					importViewsMap(context, flags);
					break;

				case 2: // config-item-map-named
					context.reportUnsupportedToken( 0x10000, true, "config:" + "config-item-set");
					break;

				case 3: // config-item-set
					// Nested sets are read recursively with the same flag array.
					importConfigItemSet(context, flags);
					break;

				default:
					context.getXmlReader().skipElement();
					break;
			}
		}
	}

	/*
	 * Reads config item map entries.
	 */
	private static void importMapEntry(OdfImportContext context, boolean[] flags)
	{
		SvgPathReader reader = context.getXmlReader();

		while( reader.hasAttributesExcludingXmlns())
		{
			if( "name".equals( reader.getName()))
				context.reportUnsupportedToken( 0x10000, false, "config:" + "config-item-map-entry");
		}

		while (reader.seekElement("config-item-map-entry"))
		{
			switch (SettingsReader3.KNOWN_NAMES.indexOf(reader.getName()))
			{
				case 0:
					importConfigItem(context, flags);
					break;

				case 1: // config-item-map-indexed
				case 2: // config-item-map-named
					context.reportUnsupportedToken( 0x10000, true, "config:" + "config-item-map-entry");
					break;

				default:
					context.getXmlReader().skipElement();
					break;
			}
		}
	}

	/**
	 * @param context
	 * 		The reader context
	 * @param flags
	 * 		Single-element array holding the compatibility mode flag
	 */
	private static void importViewsMap(OdfImportContext context, boolean[] flags)
	{
		SvgPathReader reader = context.getXmlReader();

		// A missing name reads as "", which is reported like any other name.
		if ("Views".equals(reader.getAttributeValue("name", "")))
		{
			importMapEntries(context, flags);

		}
			else
				context.reportError( 0x10000,
					context.unsupportedMessage(StringUtils2.format("'config:config-item-map-indexed' element whose 'config:name' attribute is '{0}'", reader.getValue()))
					+ ". Import of 'config:" + "config-item-map-indexed" + "' elements is supported for elements whose 'config:name' attribute is 'Views' only");
	}

	/**
	 * @param context
	 * 		The reader context
	 * @param flags
	 * 		Single-element array holding the compatibility mode flag
	 */
	private static void importMapEntries(OdfImportContext context, boolean[] flags)
	{
		SvgPathReader reader = context.getXmlReader();

		while (reader.seekElement("config-item-map-indexed"))
		{
			if ("config-item-map-entry".equals(reader.getName()))
			{
				importMapEntry(context, flags);
			}
			else
			{
				reader.skipElement();
			}
		}
	}

	/**
	 * Reads config item entries in settings.xml.
	 * 
	 * @param context
	 * 		The reader context
	 * @param flags
	 * 		Single-element array holding the compatibility mode flag
	 */
	private static void importConfigItem(OdfImportContext context, boolean[] flags)
	{
		SvgPathReader reader = context.getXmlReader();
		CompatSettings compat = context.getDocument().getSettings().compatSettings;

		String name = reader.getAttributeValue("name", (String) null);
		// Items without a name are ignored.
		if (name == null)
		{
			return;
		}

		switch (SettingsReader3.KNOWN_NAMES.indexOf(name))
		{
			case 4: // UseFormerTextWrapping
				// The read value is stored as is; false turns compatibility mode 15 off.
				flags[0] = reader.getValueAsBoolean();
				break;

			case 5: // AddParaSpacingToTableCells
				context.setAtStart(reader.getValueAsBoolean());
				break;

			case 6: // ShowRedlineChanges
				context.getDocument().getSettings().revisionViewInsDel = reader.getValueAsBoolean();
				break;

			case 7: // AddParaTableSpacing
				compat.setDoNotUseHtmlParagraphAutoSpacing(reader.getValueAsBoolean());
				break;

			case 8: // AddExternalLeading
				// Stored inverted, matching the writer, which writes option 19 negated.
				compat.setNoLeading(reader.getValueAsBoolean() == false);
				break;

			case 9: // ZoomType
				context.getDocument().getPageSetup().languageSettings.setZoomType(reader.getValueAsInt());
				break;

			case 10: // ZoomFactor
				context.getDocument().getPageSetup().languageSettings.setZoomPercent(reader.getValueAsInt());
				break;

			case 11: // UseFormerLineSpacing
				compat.setApplyBreakingRules(reader.getValueAsBoolean());
				break;

			default:
				// other items are reported as unsupported
				context.reportError(0x10000,
					context.unsupportedMessage(StringUtils2.format("'config:config-item' element whose 'config:name' attribute is '{0}'", name))
					+ ". Import of 'config:" + "config-item" + "' elements is supported for elements whose " + "'config:name' attribute is one of following values only: "
					+ "'AddParaSpacingToTableCells', 'ShowRedlineChanges', 'AddParaTableSpacing', " + "'AddExternalLeading', 'ZoomType', 'ZoomFactor', 'UseFormerLineSpacing'");
				break;
		}
	}
}
