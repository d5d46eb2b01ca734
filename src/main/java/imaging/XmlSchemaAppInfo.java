package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * An appinfo child of an annotation: its source attribute and the text of its content. Parsing
 * consumes the element up to and including its end tag.
 */
public class XmlSchemaAppInfo {
  private String source;
  private String text;

  static XmlSchemaAppInfo parse(XMLStreamReader aSchemaElement) throws XMLStreamException {
    XmlSchemaAppInfo appInfo = new XmlSchemaAppInfo();
    // A null namespace URI matches the attribute by its local name alone.
    appInfo.source = aSchemaElement.getAttributeValue(null, "source");
    appInfo.text = readContent(aSchemaElement);
    return appInfo;
  }

  /**
   * Collects the character data of the current element and its descendants, leaving the reader on
   * the element's end tag.
   */
  static String readContent(XMLStreamReader reader) throws XMLStreamException {
    StringBuilder content = new StringBuilder();
    // The element the reader stands on counts as depth 1, so reaching 0 means its own end tag was
    // consumed.
    int depth = 1;
    // If the input ends before that, the text gathered so far is returned.
    while (depth > 0 && reader.hasNext()) {
      switch (reader.next()) {
        case XMLStreamConstants.START_ELEMENT:
          depth++;
          break;
        case XMLStreamConstants.END_ELEMENT:
          depth--;
          break;
        case XMLStreamConstants.CHARACTERS:
        case XMLStreamConstants.CDATA:
        case XMLStreamConstants.SPACE:
          // Text of nested elements is joined with no separator: <a>x<b>y</b>z</a> gives "xyz".
          // Comments and processing instructions are left out.
          content.append(reader.getText());
          break;
        default:
          break;
      }
    }
    return content.toString();
  }
}
