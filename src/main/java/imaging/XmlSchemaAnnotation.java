/*
 * Holds an annotation's appinfo and documentation children in document order. parse reads the id
 * and other attributes, then the children, stopping at the first end tag or at a child of another
 * name. compile only stamps the compilation id and resolveParticle does nothing, so an annotation
 * never reports an error.
 */
package imaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class XmlSchemaAnnotation extends Component {

  /** The appinfo and documentation children in document order. */
  private final List<Object> items = new ArrayList<Object>();

  public List<Object> getItems() {
    return items;
  }

  /**
   * Expects the reader on the annotation start tag; attributes are read by index before any next
   * call moves the reader past it.
   */
  static XmlSchemaAnnotation parse(XMLStreamReader aSchemaElement) {
    XmlSchemaAnnotation xmlSchemaAnnotation = new XmlSchemaAnnotation();
    try {
        for (int i = 0; i < aSchemaElement.getAttributeCount(); i++) {
          String key = aSchemaElement.getAttributeLocalName(i);
          String value = aSchemaElement.getAttributeValue(i);
          if ("id".equals(key)) {
            xmlSchemaAnnotation.setId(value);
          } else {
            xmlSchemaAnnotation.addUnhandledAttribute(key, value);
          }
        }
        
        while (aSchemaElement.hasNext()) {
          aSchemaElement.next();
          switch (aSchemaElement.getEventType()) {
            case XMLStreamConstants.START_ELEMENT:
                if ("appinfo".equals(aSchemaElement.getLocalName())) {
                  XmlSchemaAppInfo xmlSchemaAppInfo1 = XmlSchemaAppInfo.parse(aSchemaElement);
                  if(xmlSchemaAnnotation != null) {
                      xmlSchemaAnnotation.getItems().add(xmlSchemaAppInfo1);
                    }
                  continue;
                }
                if ("documentation".equals(aSchemaElement.getLocalName())) {
                  XmlSchemaDocumentation xmlSchemaDocumentation1 = XmlSchemaDocumentation.parse(aSchemaElement);
                  if(xmlSchemaDocumentation1 != null) {
                      xmlSchemaAnnotation.getItems().add(xmlSchemaDocumentation1);
                    }
                  continue;
                }
            case XMLStreamConstants.END_ELEMENT:
                return xmlSchemaAnnotation;
            default :
              break;
          }
        
        
        }
        return xmlSchemaAnnotation;
    } catch (Exception e) {
        e.printStackTrace();
    }
    return xmlSchemaAnnotation;

  }

  @Override
  public int compile(XmlSchema2 aXmlSchema) {
      // A second call with the same compilation id returns at once.
      if (getCompilationId()==aXmlSchema.getCompilationId())
          return 0;
      setCompilationId(aXmlSchema.getCompilationId());
      return 0;
  }

  @Override
  public int resolveParticle(XmlSchema2 aXmlSchema) throws Exception {
      return 0;
  }

}
