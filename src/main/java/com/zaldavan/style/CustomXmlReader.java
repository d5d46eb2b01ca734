package com.zaldavan.style;

import imaging.AttributeIndex;

class CustomXmlReader
{	
	private static final AttributeIndex CUSTOM_XML_NAMES = new AttributeIndex("","","","annotation","permStart","permEnd");

	private TableStyle properties;

	private boolean inline;

	/** A reader of a table-level customXml element whose rows take the given table properties. */
	static CustomXmlReader createFrom(TableStyle properties)
	{
		CustomXmlReader reader = new CustomXmlReader();
		reader.properties = properties;
		return reader;
	}

	/** A reader of a block-level customXml element: its children are read as block content. */
	static CustomXmlReader getInstance()
	{
		return new CustomXmlReader();
	}

	/** A reader of a customXml element inside a paragraph: its children are read as run content. */
	static CustomXmlReader createBlock()
	{
		CustomXmlReader reader = new CustomXmlReader();
		reader.inline = true;
		return reader;
	}

	void read(ParseContext context) throws Exception
	{
		if (properties != null)
		{
			readCustomXml(context, properties);
			return;
		}
		// Custom XML markup is not kept (see readCustomXmlChild): its properties are skipped and
		// its content is read in its place.
		XmlReader reader = context.getReader();
		String elName = reader.getName();
		while (reader.seekElement(elName))
		{
			if ("customXmlPr".equals(reader.getName()))
				reader.skipElement();
			else if (inline)
				ContentReader2.readElement(context);
			else
				ContentReader.readElement(context);
		}
	}

	static void readCustomXml(ParseContext context, TableStyle properties) throws Exception
	{
		properties = (TableStyle)properties.duplicate();
		FieldNode3 node = new FieldNode3(context.getRoot(), properties);
		context.advanceTo(node);
		XmlReader reader = context.getReader();
		String elName = reader.getName();
		while (reader.seekElement(elName)) readCustomXmlChild(context,properties);
		context.endNode(6);
		TableGrid.adjustTableGrid(node, context.nodes);
		node.refresh();		
	}

	private static void readCustomXmlChild(ParseContext context, TableStyle properties) throws Exception
	{
		XmlReader reader = context.getReader();
		if (context.isInList()){
			context.logMessage(1,14,
			"Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
			return;
		}
		switch (CUSTOM_XML_NAMES.indexOf(reader.getName())){
		case 0:
			TableProperties.parseTblPrEx(properties,context);
			break;
		case 1:
			TableRowPropertiesReader.readTableRowProperties(properties,context);			
			break;
		case 2:
			TableCellReader.readTableCells(context);
			break;
		case 3:
			AnnotationParser.processAnnotation(context);
			break;
		case 4:
			FormFieldReader.readFormField(context);
			break;
		case 5:
			FormFieldReader.readFormFieldEnd(context);
			break;
		default:
			String elName = reader.getName();
			while (reader.seekElement(elName)) readCustomXmlChild(context,properties);
			break;
		}	
	}
	
}
