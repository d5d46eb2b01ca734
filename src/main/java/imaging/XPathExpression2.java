package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * The xpath of a selector or field of an identity constraint, with its id and annotation.
 */
public class XPathExpression2 {
  private String id;
  private String xpath;
  private XmlSchemaAnnotation annotation;

  /**
   * Reads the element the reader stands on, which must have the given local name (otherwise null
   * is returned): its id and xpath attributes and an optional annotation. Any other child is
   * skipped; the reader is left on the element's end tag.
   */
  static XPathExpression2 parse(XMLStreamReader reader, String elementName) throws XMLStreamException {
    // On a name mismatch the reader is not advanced.
    if (!elementName.equals(reader.getLocalName())) {
      return null;
    }
    XPathExpression2 expression = new XPathExpression2();
    for (int i = 0; i < reader.getAttributeCount(); i++) {
      String name = reader.getAttributeLocalName(i);
      // Attributes other than id and xpath are dropped, not recorded.
      if ("id".equals(name)) {
        expression.id = reader.getAttributeValue(i);
      } else if ("xpath".equals(name)) {
        expression.xpath = reader.getAttributeValue(i);
      }
    }
    while (reader.hasNext()) {
      switch (reader.next()) {
        case XMLStreamConstants.START_ELEMENT:
          // Only the first annotation is kept; a later one, or any other child, is consumed by
          // readContent, which leaves the reader on that child's end tag.
          if (expression.annotation == null && "annotation".equals(reader.getLocalName())) {
            expression.annotation = XmlSchemaAnnotation.parse(reader);
          } else {
            XmlSchemaAppInfo.readContent(reader);
          }
          break;
        case XMLStreamConstants.END_ELEMENT:
          return expression;
        default:
          break;
      }
    }
    // Input that ends early still yields the attributes and annotation read so far.
    return expression;
  }

  public String getXPath() {
    return xpath;
  }
}
