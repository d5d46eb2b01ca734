/*
 * Writes the document's settings into settings.xml. The constructor opens an XML writer for that
 * part, and writeSettings writes the root, then an office:settings element holding two
 * config-item-set elements: view settings first, then configuration settings. Each item goes
 * through writeConfigItem, with values taken from the document's settings, page setup and
 * compatibility settings. writeSettings ends the document, so it must be the last call on this
 * writer.
 */
package com.zaldavan.style;

import imaging.NumberFormat2;

/**
 * Writes settings.xml with view settings and configuration settings.
 */
class SettingsWriter
{
	private XmlWriter2 writer;
	private ExportContext context;

	/**
	 * Creates the writer for settings.xml.
	 * 
	 * @param context
	 * 		The XML writer context
	 */
	SettingsWriter(ExportContext context) throws Exception
	{
		this.context = context;

		this.writer = context.createXmlWriter("/settings.xml");
	}

	/**
	 * Writes the settings.xml document.
	 */
	void writeSettings()
	{
		this.writer.writeSettingsRoot(this.context);
		this.writer.openElement("office:settings");

		writeViewSettings();
		writeConfigSettings();

		this.writer.closeElement("office:settings");

		this.writer.writeEndDocument();
	}

	/**
	 * Writes the `ooo:view-settings` element.
	 */
	private void writeViewSettings()
	{
		Context document = this.context.getDocument();

		this.writer.openElement("config:config-item-set");
		this.writer.writeOptionalAttribute("config:name", "ooo:view-settings");

		// The item is omitted when the flag is false, so a reader that finds no ShowRedlineChanges
		// item keeps its default for this setting.
		if (document.getSettings().revisionViewInsDel)
		{
			writeConfigItem("ShowRedlineChanges", "boolean", "true");
		}

		this.writer.openElement("config:config-item-map-indexed");
		this.writer.writeOptionalAttribute("config:name", "Views");
		this.writer.openElement("config:config-item-map-entry");

		writeConfigItem("VisibleLeft", "int", "0");
		writeConfigItem("VisibleRight", "int", "0");
		writeConfigItem("VisibleTop", "int", "0");
		writeConfigItem("VisibleBottom", "int", "0");

		// These are the same zoom type and percent that the settings importer stores when it reads
		// the ZoomType and ZoomFactor items.
		writeConfigItem("ZoomType", "short", NumberFormat2.intToString(document.getPageSetup().languageSettings.getZoomType()));
		writeConfigItem("ZoomFactor", "short", Integer.toString(document.getPageSetup().languageSettings.getZoomPercent()));

		this.writer.closeElement("config:config-item-map-entry");
		this.writer.closeElement("config:config-item-map-indexed");
		this.writer.closeElement("config:config-item-set");
	}

	/**
	 * Writes the `ooo:configuration-settings` element.
	 */
	private void writeConfigSettings()
	{
		Context document = this.context.getDocument();
		CompatSettings compat = this.context.getDocument().getSettings().compatSettings;

		this.writer.openElement("config:config-item-set");
		this.writer.writeOptionalAttribute("config:name", "ooo:configuration-settings");

		writeConfigItem("UseFormerObjectPositioning", "boolean", "false");

		// Mode 15 is recognised only when a hidden cell context exists and a compatibilityMode
		// setting holds "15", which is what the importer creates when UseFormerTextWrapping was
		// not read as false.
		boolean compatibilityMode15 = (document.getCellContext() != null && document.getCellContext().isHidden()
			&& "15".equals(compat.getSettingsList().findByName("compatibilityMode").getContentType()));

		// Writing UseFormerTextWrapping as false outside mode 15 makes a later import clear the
		// mode again, so the setting survives a save-and-load cycle.
		if (compatibilityMode15 == false)
		{
			writeConfigItem("UseFormerTextWrapping", "boolean", "false");
		}

		writeConfigItem("PrinterIndependentLayout", "string", "high-resolution");
		writeConfigItem("DoNotJustifyLinesWithManualBreak", "boolean", "false");
		writeConfigItem("IgnoreTabsAndBlanksForLineCalculation", "boolean", "true");

		// AddExternalLeading is the inverse of NoLeading, matching the importer, which stores the
		// negated item value.
		writeConfigItem("AddExternalLeading", "boolean", NumberFormat2.booleanToString(compat.getNoLeading() == false));
		writeConfigItem("PrinterIndependentLayout", "string", "high-resolution");

		writeConfigItem("IgnoreFirstLineIndentInNumbering", "boolean", "false");

		if (this.context.isParaSpacingInTableCells())
		{
			writeConfigItem("AddParaSpacingToTableCells", "boolean", "true");
		}

		writeConfigItem("UseFormerLineSpacing", "boolean", compat.getApplyBreakingRules() == true ? "true" : "false");

		// The importer sets this flag to true before it reads any items, so the item is needed
		// only when the flag is false.
		if (compat.getDoNotUseHtmlParagraphAutoSpacing() == false)
		{
			writeConfigItem("AddParaTableSpacing", "boolean", "false");
		}

		this.writer.closeElement("config:config-item-set");
	}

	/**
	 * Writes a single `config-item` with the given attributes.
	 * 
	 * @param name
	 * 		The item name
	 * @param type
	 * 		The item type (boolean, string...)
	 * @param value
	 * 		The item value
	 */
	private void writeConfigItem(String name, String type, String value)
	{
		this.writer.openElement("config:config-item");
		this.writer.writeOptionalAttribute("config:name", name);
		this.writer.writeOptionalAttribute("config:type", type);

		this.writer.writeText( value);

		this.writer.closeElement("config:config-item");
	}
}
