/*
 * Reads a table row's property element into a TableStyle. readTableRowProperties dispatches each
 * child on its position in ROW_PROPERTY_NAMES, and readRowHeaderFlags reads the height element's
 * attributes. Unknown children are skipped, so reading continues with the next child.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class TableRowPropertiesReader
{
	private static final AttributeIndex ROW_PROPERTY_NAMES = new AttributeIndex(
		"cnfStyle","divId","wBefore","wAfter","gridBefore","gridAfter","cantSplit",
		"trHeight","tblHeader","tblCellSpacing","","annotation","h-rule","val","hRule");
	
	static void readTableRowProperties(TableStyle properties, ParseContext context) throws Exception
	{
		XmlReader reader = context.getReader();
		String name = reader.getName();
		// The loop runs until the end of the element that was current on entry, whose name is
		// captured before the loop starts.
		while (reader.seekElement(name)){
			switch (ROW_PROPERTY_NAMES.indexOf(reader.getName())){
			case 0:
				reader.skipElement2();
				break;
			case 5:
				reader.skipElement();
				break;
			case 7:
				readRowHeaderFlags(properties,reader);
				break;
			case 1:
				properties.setProperty(5015,reader.readInt());
				break;
			case 6:
				// The stored flag is the negation of the element's value.
				properties.setProperty(4360,!reader.readBool());
				break;
			case 9:
			{
				PreferredWidth preferedWidth = reader.readOptionalMeasure(null);
				if (preferedWidth != null) properties.setProperty(4290,preferedWidth.getRawValue());
			}
				break;
			case 2:
			{
				int before = reader.readMeasureInt(null);
				// The same width is kept both as the column index and as a property.
				properties.setColumnIndex(before);
				properties.setProperty(4251,before);
			}
				break;
			case 3:
				properties.setRowIndex(reader.readMeasureInt(null));
				break;
			case 4:
				properties.setProperty(5104,reader.readInt());
				break;
			case 8:
				properties.setProperty(4040,reader.readBool());
				break;
			case 11:
				AnnotationParser.processTrackedDeletion(context, properties);
				break;
			case 10:
				properties.setCellPadding(ValueConverter.parseAlignment(reader.readValString(), null));
				break;
			default:
				reader.skipElement();
				break;
			}
		}
	}

	//A height without a rule gets the default rule..
	private static void readRowHeaderFlags(TableStyle properties, XmlReader reader)
	{
		// Both spellings of the rule attribute are handled alike. The flags record which
		// attributes were seen so the default can be applied after the loop; for example, a height
		// with no rule attribute ends with style 0.
		boolean recordMode = false,recordHeight = false;
		while (reader.hasAttributesExcludingXmlns()){
			switch (ROW_PROPERTY_NAMES.indexOf(reader.getName())){
			case 12:
			case 14:
				properties.setBorderStyle(ValueConverter.parseLineRule(reader.getValue()));
				recordMode = true;
				break;
			case 13:
				properties.setBorderWidth(reader.readSize());
				recordHeight = true;
				break;
			default:
				break;
			}
		}
		if (recordHeight && !recordMode) properties.setBorderStyle(0);
	}

}
