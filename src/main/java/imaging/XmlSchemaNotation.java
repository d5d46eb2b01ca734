package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * A top-level notation declaration: its name and public and system identifiers.
 */
public class XmlSchemaNotation extends Component {

  private String name;
  private String publicId;
  private String systemId;
  private XmlSchemaAnnotation annotation;
  private QualifiedName qualifiedName = QualifiedName.EMPTY;

  /**
   * Reads the attributes of a notation element, then consumes only a leading annotation; it stops
   * at the first other start element or at the first end element.
   */
  public static XmlSchemaNotation parse(XMLStreamReader reader) {
    XmlSchemaNotation notation = new XmlSchemaNotation();
    try {
      for (int i = 0; i < reader.getAttributeCount(); i++) {
        String key = reader.getAttributeLocalName(i);
        String value = reader.getAttributeValue(i);
        if ("id".equals(key)) {
          notation.setId(value);
        } else if ("name".equals(key)) {
          notation.name = value;
        } else if ("public".equals(key)) {
          notation.publicId = value;
        } else if ("system".equals(key)) {
          notation.systemId = value;
        } else {
          notation.addUnhandledAttribute(key, value);
        }
      }
      // At most one annotation is read. A second one ends the parse like any other element.
      boolean annotationRead = false;
      while (reader.hasNext()) {
        switch (reader.next()) {
          case XMLStreamConstants.START_ELEMENT:
            if (annotationRead || !"annotation".equals(reader.getLocalName())) {
              // The reader is left on the start element that ended the parse.
              return notation;
            }
            annotationRead = true;
            notation.annotation = XmlSchemaAnnotation.parse(reader);
            break;
          case XMLStreamConstants.END_ELEMENT:
            return notation;
        }
      }
    } catch (Exception e) {
      // Parse never throws. On a read error the notation is returned as read so far.
      e.printStackTrace();
    }
    return notation;
  }

  public String getName() {
    return name;
  }

  public String getPublicId() {
    return publicId;
  }

  public String getSystemId() {
    return systemId;
  }

  public XmlSchemaAnnotation getAnnotation() {
    return annotation;
  }

  public QualifiedName getQualifiedName() {
    return qualifiedName;
  }

  /**
   * The name is required and must be an NCName; it is qualified by the schema's target namespace.
   * The public identifier is required.
   */
  @Override
  public int compile(XmlSchema2 schema) throws Exception {
    // The notation is compiled once per compilation id. A repeat call in the same compile returns
    // 0.
    if (getCompilationId() == schema.getCompilationId()) {
      return 0;
    }
    errorCount = 0;
    // A missing name and a non-NCName name give different messages. Either one leaves
    // qualifiedName at its previous value.
    if (name == null) {
      reportError("Required attribute name must be present");
    } else if (!SchemaUtil.isNcName(name)) {
      reportError("attribute name must be NCName");
    } else {
      qualifiedName = new QualifiedName(schema.getTargetNamespace(), name);
    }
    // Only the public identifier is checked here; the system identifier may be absent.
    if (publicId == null) {
      reportError("public must be present");
    }
    SchemaUtil.compileId(getId(), this, schema.getNamedComponents());
    // The id is set last, so a compile that throws runs again on the next call.
    setCompilationId(schema.getCompilationId());
    return errorCount;
  }
}
