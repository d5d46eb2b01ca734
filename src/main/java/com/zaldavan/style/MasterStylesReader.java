/*
 * Reads office:master-styles, creating a master page for each master-page child, and then links
 * pages that name a next style. Linking runs only after every page is read, so a page may refer to
 * one that appears later in the file.
 */
package com.zaldavan.style;

import imaging.XmlStreamReader;
import imaging.AttributeIndex;
import imaging.Checks;

class MasterStylesReader
{
	private static final AttributeIndex MASTER_STYLE_CHILDREN = new AttributeIndex("master-page", "handout-master",
			"layer-set");

	static void readMasterStyles(OdfImportContext context) throws Exception
	{
		XmlStreamReader reader = context.getXmlReader();

		while (reader.seekElement("master-styles"))
		{
			int masterStyles = MASTER_STYLE_CHILDREN.indexOf(reader.getName());
			switch (masterStyles)
			{
			case 0:
				MasterPageReader.readMasterPage(context);
				break;
			case 1:
			case 2:
				context.reportUnsupportedToken(256, true, "master-styles");

				break;
			default:
				reader.skipElement();
			}
		}
		MasterStylesReader.linkMasterPages(context.getFonts());
	}

	private static void linkMasterPages(MasterPageList masterPages) throws Exception
	{
		for (MasterPageContext master : masterPages)
		{
			if (!Checks.hasText(master.getNextStyleName()))
			{
				continue;
			}
			MasterPageContext referenced = masterPages.findByName(master.getNextStyleName());
			if (referenced == null)
			{
				continue;
			} // copy layout properties from the referenced master
			// Kinds 1, 3, 0 and 2 are filled in from the referenced page, each only where the
			// master lacks it.
			copyLayoutSetting(master, referenced, 1);
			copyLayoutSetting(master, referenced, 3);
			copyLayoutSetting(master, referenced, 0);
			copyLayoutSetting(master, referenced, 2);

			master.getPageStyle().getProperties().setFlagA(true);
		}
	}

	private static void copyLayoutSetting(MasterPageContext master, MasterPageContext referenced, int proposal) throws Exception
	{
		CellRange source_object = referenced.getPageStyle().getHeadersFooters().findByStyle(proposal);
		// The master's own entry of a kind is kept; only a missing kind receives a clone of the
		// referenced page's entry.
		if ((source_object != null)
				&& (master.getPageStyle().getHeadersFooters().findByStyle(proposal) == null))
		{
			master.getPageStyle()
					.appendChild(source_object.cloneNode(true));
		}
	}
}
