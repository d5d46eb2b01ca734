/*
 * Writes the document's built-in properties as the extended-properties package part at
 * /docProps/app.xml, declaring the default and vt namespaces on the Properties root. Most values
 * come from the properties builder. Application, ScaleCrop, LinksUpToDate, SharedDoc,
 * HyperlinksChanged and AppVersion are fixed literals. HeadingPairs and TitlesOfParts are written
 * as vt:vector elements whose size attribute equals the array length, the same shape
 * AppPropertiesReader reads back by name.
 */
package com.zaldavan.style;

class AppPropertiesWriter
{
	static void writeAppProperties(DocxSaver ctx) throws Exception
	 {
		 DmlWriter writer = ctx.addPackagePart("/docProps/app.xml", "application/vnd.openxmlformats-officedocument.extended-properties+xml", ctx.getContentTypes().getExtendedProperties());
		 // The root opened here stays open until writeEndDocument at the end, so every element
		 // below is written inside it.
		 writer.startDocument("Properties");
		 writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
		 writer.writeAttribute("xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");

		 Builder props = ctx.getDocument().getBuiltInProperties();
		 writer.writeElement("Template", props.getTemplate());
		 writer.writeIntElement("TotalTime", props.getTotalEditingTime());
		 writer.writeIntElement("Pages", props.getPages());
		 writer.writeIntElement("Words", props.getWords());
		 writer.writeIntElement("Characters", props.getCharacters());
		 writer.writeElement("Application", "Microsoft Office Word");
		 writer.writeIntElement("DocSecurity", props.getDocSecurity());
		 writer.writeIntElement("Lines", props.getLines());
		 writer.writeIntElement("Paragraphs", props.getParagraphs());
		 writer.writeElement("ScaleCrop", "false");
		 writeHeadingPairs(writer, props.getHeadingPairs());
		 writeTitlesOfParts(writer, props.getTitlesOfParts());
		 writer.writeElement("Manager", props.getManager());
		 writer.writeElement("Company", props.getCompany());
		 writer.writeElement("LinksUpToDate", "false");
		 writer.writeIntElement("CharactersWithSpaces", props.getCharactersWithSpaces());
		 writer.writeElement("SharedDoc", "false");
		 writer.writeElement("HyperlinkBase", props.getHyperlinkBase());
		 writer.writeElement("HyperlinksChanged", "false");
		 writer.writeElement("AppVersion", "12.0000");
		 writer.writeEndDocument();
	 }

	private static void writeHeadingPairs(DmlWriter writer, Object[] items)
	{
			// An empty array writes nothing, and a null array fails on its length. Each item
			// becomes a vt:variant holding either vt:lpstr or vt:i4, so ["Title", 1] gives a
			// vector of size 2.
			if (items.length == 0) return;
			writer.startElement("HeadingPairs");
			writer.startElement("vt:vector");
			writer.writeIntAttribute("size", items.length);
			writer.writeAttribute("baseType", "variant");
			for (Object item : items)
			{
				writer.startElement("vt:variant");
				if (item instanceof String) writer.writeElement("vt:lpstr", (String) item);
				else if (item instanceof Integer)  writer.writeIntElement("vt:i4", ((Integer) item).intValue());
				else throw new IllegalStateException("Unexpected value type in heading pairs.");
				writer.writeEndElement();
			}
			// These two end calls close vt:vector and then HeadingPairs, matching the two starts
			// above.
			writer.writeEndElement();
			writer.writeEndElement();
	}

	private static void writeTitlesOfParts(DmlWriter writer, String[] items)
	{
		// Empty arrays write no element; otherwise each title is a plain vt:lpstr inside a vector
		// whose baseType is lpstr.
		if (items.length != 0)
		{
			writer.startElement("TitlesOfParts");
			writer.startElement("vt:vector");
			writer.writeIntAttribute("size", items.length);
			writer.writeAttribute("baseType", "lpstr");
			for (String item : items) writer.writeElement("vt:lpstr", item);
			writer.writeEndElement();
			writer.writeEndElement();
		}
	}
}
