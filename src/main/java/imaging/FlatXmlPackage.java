/*
 * Reads and writes a package kept as one XML document, in which each part element carries a name,
 * a content type and either XML or binary content. Loading turns each part element into a Part,
 * rewinds its stream and adds it to the collection. Relationships are parsed only after that,
 * because relationship parts and their source parts must already be present. write emits the same
 * form in reverse, choosing binary or XML content from the content type.
 */
package imaging;

import java.util.Iterator;

public class FlatXmlPackage extends PackageBase
{
  public FlatXmlPackage()
  {}
  
  public FlatXmlPackage(ByteSink input)
    throws Exception
  {
    load(input);
  }
  
  private void load(ByteSink input)
    throws Exception
  {
    readParts(input);
    loadRelationships();
  }
  
  private void readParts(ByteSink input)
    throws Exception
  {
    final XmlStreamReader reader = new XmlStreamReader(input);
    while (reader.seekElement("package"))
    {
      if (!"part".equals(reader.getName()))
      {
        reader.skipElement();
      }
      else
      {
        Part part = readPart(reader);
        getParts().addPart(part);
      }
    }
  }
  
  private static Part readPart(XmlStreamReader reader)
    throws Exception
  {
    // Missing name or content type attributes fall back to empty strings.
    String partName = reader.getAttributeValue("name", "");
    String contentType = reader.getAttributeValue("contentType", "");
    String compression = reader.getAttributeValue("compression", "store");
    Part part = new Part(partName, contentType);
    reader.seekElement("part");
    // Tag index 0 is xmlData and 1 is binaryData; any other child leaves the part's stream empty.
    switch (partTypeTags.indexOf(reader.getName()))
    {
    case 0: 
      StructContext context = new StructContext(part.getStream());
      reader.seekElement("xmlData");
      String xml = reader.readElementText();
      context.write(xml);
      context.flush();
      break;
    case 1: 
      byte[] data = Conversions.toBytes(reader.getText());
      part.getStream().write(data, 0, data.length);
    }
    // Rewound so later readers such as loadRelationships start at the first byte.
    part.getStream().setPosition(0L);
    return part;
  }
  
  private static final AttributeIndex partTypeTags = new AttributeIndex("xmlData", "binaryData");
  
  @Override
  public void write(ByteSink output)
    throws Exception
  {
    final XmlTextWriter writer = new XmlTextWriter(output, true);
    writer.writeStandalone(true);
    writer.writeProcessingInstruction("mso-application", "progid=\"Word.Document\"");
    writer.startElement("pkg:package");
    writer.attribute("xmlns:pkg", "http://schemas.microsoft.com/office/2006/xmlPackage");
    for (Iterator it = getParts().iterator(); it.hasNext();)
    {
      final Part part = (Part)it.next();
      part.getStream().setPosition(0L);
      writer.startElement("pkg:part");
      writer.attribute("pkg:name", part.getName());
      writer.attribute("pkg:contentType", part.getContentType());
      // A type such as image/png is written as stored binary data; types ending in xml are
      // embedded as text.
      if (!part.getContentType().endsWith("xml"))
      {
        writer.attribute("pkg:compression", "store");
        writer.startElement("pkg:binaryData");
        writer.writeBinary(part.getStream());
        writer.endElement();
      }
      else
      {
        String input = new ByteSourceReader(part.getStream()).readAll();
        
        // XML allows a declaration only at the very start of a document, so text matching <?...?>
        // is removed before the part is embedded.
        input = new RegexPattern("<\\?.*\\?>").replaceAll(input, "");
        writer.startElement("pkg:xmlData");
        writer.writeText(input);
        writer.endElement();
      }
      writer.endElement();
    }
    writer.writeEndDocument();
  }
}
