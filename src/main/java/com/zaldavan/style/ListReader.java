/*
 * Imports an OpenDocument list element into the document's list model. readList reads the list's
 * attributes, updates the context's in-section flag and picks a list style. readListBody then
 * walks the list-header and list-item children, sending paragraphs and headings to
 * ListItemReader.importTextBlock and recursing into readList for nested lists. The context's
 * column index serves as nesting depth: it is -1 outside any list and is raised by one for each
 * list body being read.
 */
package com.zaldavan.style;

import imaging.XmlStreamReader;
import imaging.AttributeIndex;
import imaging.Cast;
import imaging.StringUtils2;

class ListReader
{
	/**
	 * Case numbers in the switches below are positions in this table, which element names and
	 * attribute names share, so its order must not change.
	 */
	private static final AttributeIndex LIST_TAGS = new AttributeIndex("list-header", "list-item",
			"continue-numbering", "continue-list", "id", "start-value", "style-override", "p", "h", "list",
			"soft-page-break", "number");

	static void readList(OdfImportContext context, BookmarkSource bookmarkSource,
			ListStyle currentListStyle)
			throws Exception
	{
		int continueNumbering = readContinueNumbering(context);

		// At depth -1, continue-numbering true sets in-section and false clears it, while a
		// missing attribute leaves the flag unchanged; a nested list always sets it.
		if (context.getColumnIndex() == -1)
		{
			if (continueNumbering == 1)
			{
				context.setInSection(true);
			}
			if (continueNumbering == 0)
			{
				context.setInSection(false);
			}
		}
		else
		{
			context.setInSection(true);
		}

		// The inherited style is kept unless the element name, reset to null in
		// readContinueNumbering, now holds a different style name.
		if ((currentListStyle == null)
				|| ((context.getElementName() != null) && (!StringUtils2.equals(context.getElementName(),
						currentListStyle.getName()))))
		{
			currentListStyle = Cast.cast(context.getStyles().findStyleOrDefault(
					context.getElementName(), null, context.isInTable()), ListStyle.class);
		}
		readListBody(context, bookmarkSource, currentListStyle);

		// Only the outermost list clears in-section on leaving; a nested list leaves the flag to
		// the list that encloses it.
		if (context.getColumnIndex() == -1)
		{
			context.setInSection(false);
		}
	}

	static void readListBody(OdfImportContext context, BookmarkSource bookmarkSource,
			ListStyle currentListStyle) throws Exception
	{
		XmlStreamReader xReader = context.getXmlReader();
		// Depth is raised before the children are read so a list-item's start-value targets this
		// list's level: 0 for the outermost list, 1 for a list nested inside it.
		context.setColumnIndex(context.getColumnIndex() + 1);
		while (xReader.seekElement("list"))
		{
			switch (LIST_TAGS.indexOf(xReader.getName()))
			{
			case 0:
				context.setInDrawing(true);
				checkListId(context);
				readListChildren(context, bookmarkSource, "list-header", currentListStyle);

				context.setInDrawing(false);
				break;
			case 1:
				// The saved drawing flag is restored only when the bookmark source's node type is
				// 20; otherwise the flag ends false.
				boolean drawing = context.isInDrawing();
				context.setInDrawing(true);
				readListItems(context, bookmarkSource, currentListStyle);

				context.setInDrawing(
						(bookmarkSource.getNodeType() == 20) &&
								drawing);
				break;
			default:
				xReader.skipElement();
			}
			context.setInSection(true);
		}
		context.setColumnIndex(context.getColumnIndex() - 1);
	}

	// Returns -1 when no continuation attribute is present, 0 to restart and 1 to continue numbering.
	private static int readContinueNumbering(OdfImportContext context)
	{
		context.setElementName((String) null);
		SvgPathReader xReader = context.getXmlReader();
		int continueNumbering = -1;
		while (xReader.hasAttributesExcludingXmlns())
		{
			if (context.importCommonAttribute(xReader))
			{
				continue;
			}
			switch (LIST_TAGS.indexOf(xReader.getName()))
			{
			case 2:
				// Only the exact string "true" continues numbering; any other value restarts it.
				continueNumbering = "true".equals(xReader.getValue()) ? 1 : 0;
				break;
			case 3:
				continueNumbering = 1;
				break;
			case 4:
				context.reportUnsupportedToken(256, false, "text:list");
				break;
			default:
				context.reportUnexpectedTag("list", xReader.getName());
			}
		}
		return continueNumbering;
	}

	private static void checkListId(OdfImportContext context)
	{
		XmlStreamReader xReader = context.getXmlReader();
		while (xReader.hasAttributesExcludingXmlns())
		{
			if ("id".equals(xReader.getName()))
			{
				context.reportUnsupportedToken(256, false, "text:list-header");
			}
		}
	}

	private static void readListItems(OdfImportContext context, BookmarkSource bookmarkSource,
			ListStyle currentListStyle) throws Exception
	{
		readListItemChildren(context, currentListStyle);
		readListChildren(context, bookmarkSource, "list-item", currentListStyle);
	}

	private static void readListItemChildren(OdfImportContext context, ListStyle currentListStyle)
	{
		XmlStreamReader xReader = context.getXmlReader();
		while (xReader.hasAttributesExcludingXmlns())
		{
			switch (LIST_TAGS.indexOf(xReader.getName()))
			{
			case 4:
			case 6:
				context.reportUnsupportedToken(256, false, "text:list-item");

				break;
			case 5:
				// Without a list style, the start-value is dropped.
				if (currentListStyle != null)
				{
					currentListStyle.getBulletStyle().getDefinitions().getLevel(context.getColumnIndex())
							.setStart(xReader.getValueAsInt());
				}
				break;
			default:
				context.reportUnexpectedTag("list-item", xReader.getName());
			}
		}
	}

	private static void readListChildren(OdfImportContext context, BookmarkSource bookmarkSource,
			String tagName, ListStyle currentListStyle) throws Exception
	{
		XmlStreamReader xReader = context.getXmlReader();

		boolean first = true;
		while (xReader.seekElement(tagName))
		{
			switch (LIST_TAGS.indexOf(xReader.getName()))
			{
			case 7:
			case 8:
				ListItemReader.importTextBlock(context, xReader.getName(), tagName, bookmarkSource, currentListStyle, first);
				first = false;
				break;
			case 9:
				readList(context, bookmarkSource, currentListStyle);
				break;
			case 10:
			case 11:
				context.reportUnsupportedToken(
						1, true, tagName);
				break;
			default:
				xReader.skipElement();
			}
		}
	}
}
