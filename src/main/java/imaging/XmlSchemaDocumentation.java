package imaging;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A documentation child of an annotation: its source and xml:lang attributes and the text of its
 * content. Parsing consumes the element up to and including its end tag.
 */
public class XmlSchemaDocumentation {
  private String source;
  private String language;
  private String text;

  static XmlSchemaDocumentation parse(XMLStreamReader aSchemaElement) throws XMLStreamException {
    XmlSchemaDocumentation documentation = new XmlSchemaDocumentation();
    documentation.source = aSchemaElement.getAttributeValue(null, "source");
    // xml:lang lives in the fixed XML namespace, so it is looked up by that URI; source is matched
    // by local name alone.
    documentation.language = aSchemaElement.getAttributeValue("http://www.w3.org/XML/1998/namespace", "lang");
    documentation.text = XmlSchemaAppInfo.readContent(aSchemaElement);
    return documentation;
  }
}
