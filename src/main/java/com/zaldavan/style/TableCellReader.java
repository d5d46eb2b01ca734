/*
 * Reads a table cell into a StyledNode that becomes the current node while its children are read.
 * tcPr and tcW fill its properties, and other children go to the compact or body element reader
 * depending on isCompact. It ends with endNode(7), which throws if the nesting did not return to a
 * type-7 node.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class TableCellReader {
	private static final AttributeIndex cellTagNames = new AttributeIndex("tcPr", "tcW");

	static void readTableCells(ParseContext context) throws Exception {
		StyledNode section = new StyledNode(context.getRoot());
		context.advanceTo(section);
		XmlReader reader = context.getReader();

		while (reader.seekElement("tc")) {
			switch (cellTagNames.indexOf(reader.getName())) {
			case 0:
				TcPrParser.readTcPr(context, section.getProperties());
				break;
			case 1:
				section.getProperties().applyRecord(reader.readMeasure(context.getOptions()));
				break;
			default:
				if (context.isCompact()) {
					ContentReader.readElement(context);
				} else {
					BodyReader.parseBodyElement(context);
				}
			}
		}

		;
		context.endNode(7);
	}
}
