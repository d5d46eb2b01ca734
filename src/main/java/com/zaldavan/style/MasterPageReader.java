/*
 * Reads a style:master-page element into a MasterPageContext and adds it to the context's master
 * page list. Attributes are read first because attachPageLayout needs the page layout name to
 * build the page style. The master is added to the list before its header and footer children are
 * passed to MasterPageBuilder. Animation, drawing shape, forms and notes children are reported as
 * unsupported, and anything else is skipped.
 */
package com.zaldavan.style;

import imaging.XmlStreamReader;
import imaging.AttributeIndex;
import imaging.Cast;
import imaging.ListUtils;

class MasterPageReader
{
	/**
	 * Case numbers below are positions in this table: 0 to 2 are attributes, 3 to 6 are header and
	 * footer elements, and 7 to 38 are unsupported children.
	 */
	private static final AttributeIndex MASTER_PAGE_CHILDREN = new AttributeIndex("page-layout-name", "next-style-name",
			"style-name", "header", "header-left", "footer", "footer-left", "animate", "animateColor", "animateMotion",
			"animateTransform", "audio", "command", "iterate", "par", "seq", "set", "transitionFilter", "scene", "a",
			"caption", "circle", "connector", "control", "custom-shape", "ellipse", "frame", "g", "layer-set", "line",
			"measure", "page-thumbnail", "path", "polygon", "polyline", "rect", "regular-polygon", "forms", "notes");

	static void readMasterPage(OdfImportContext context) throws Exception
	{
		MasterPageContext master = new MasterPageContext();
		readMasterAttributes(context, master);
		attachPageLayout(context, master);
		ListUtils.addAndGetIndex(context.getFonts(), master);
		readMasterChildren(context, master);
	}

	private static void attachPageLayout(OdfImportContext context, MasterPageContext master)
	{
		StyleReference layout_style = Cast.cast(context.getStyles().findStyle(
				master.getPageLayoutName(), null, context.isInTable(), true), StyleReference.class);

		// A layout that is found and has a name supplies its columns to the page style; otherwise
		// the page style starts empty for the document.
		if ((layout_style != null) && (layout_style.getName() != null))
		{
			master.setPageStyle(new ElementWrapper(context.getDocument(), layout_style.getColumns()));
		}
		else
			master.setPageStyle(new ElementWrapper(context.getDocument()));
	}

	private static void readMasterAttributes(OdfImportContext context, MasterPageContext master)
	{
		SvgPathReader reader = context.getXmlReader();
		while (reader.hasAttributesExcludingXmlns())
		{
			if (OdfImportContext.importNameAttributes(reader, master))
			{
				continue;
			}
			int selector = MASTER_PAGE_CHILDREN.indexOf(reader.getName());
			switch (selector)
			{
			case 0:
				// The layout name is stored as written, while next-style-name is decoded before it
				// is stored.
				master.setPageLayoutName(reader.getValue());
				break;
			case 1:
				master.setNextStyleName(AttributeUtil.decodeStyleName(reader.getValue()));
				break;
			case 2:
				context.reportUnsupportedToken(256, false, "style:master-page");
				break;
			default:
				context.reportUnexpectedTag("master-page", reader.getName());
			}
		}
	}

	private static void readMasterChildren(OdfImportContext context, MasterPageContext master) throws Exception
	{
		XmlStreamReader reader = context.getXmlReader();
		while (reader.seekElement("master-page"))
		{
			String tag = reader.getName();
			int selector = MASTER_PAGE_CHILDREN.indexOf(reader.getName());
			switch (selector)
			{
			case 3:
			case 4:
			case 5:
			case 6:
				MasterPageBuilder.buildMasterPage(context, master, tag);
				break;

			case 7:
			case 8:
			case 9:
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
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
				context.reportUnsupportedToken(
						1, true, "style:master-page");
				break;
			// Child elements whose names match table positions 0 to 2 also land here and are
			// skipped.
			default:
				reader.skipElement();
			}
		}
	}
}
