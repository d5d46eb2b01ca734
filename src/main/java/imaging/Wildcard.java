package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Attribute wildcard for an anyAttribute element; like XmlSchemaAny, its namespace and
 * processContents settings are kept in an XsWildcard.
 */
public class Wildcard extends Component {

  private String namespace;
  private int processContents;
  private XmlSchemaAnnotation annotation;
  /**
   * Holds the namespace and processContents settings in their compiled form; it is filled only by
   * compile.
   */
  private final XsWildcard particleState = new XsWildcard(this);

  /**
   * Reads the attributes of an anyAttribute element, then consumes only a leading annotation; it
   * stops at the first other start element or at the first end element.
   */
  public static Wildcard parse(XMLStreamReader reader) {
    Wildcard wildcard = new Wildcard();
    try {
      for (int i = 0; i < reader.getAttributeCount(); i++) {
        String name = reader.getAttributeLocalName(i);
        String value = reader.getAttributeValue(i);
        if ("id".equals(name)) {
          wildcard.setId(value);
        } else if ("namespace".equals(name)) {
          wildcard.namespace = value;
        } else if ("processContents".equals(name)) {
          wildcard.processContents = SchemaUtil.parseProcessContents(value);
        } else {
          wildcard.addUnhandledAttribute(name, value);
        }
      }
      // Only the first annotation is consumed; a second one, like any other child, ends the parse
      // with the reader on its start tag.
      boolean annotationRead = false;
      while (reader.hasNext()) {
        switch (reader.next()) {
          case XMLStreamConstants.START_ELEMENT:
            if (annotationRead || !"annotation".equals(reader.getLocalName())) {
              return wildcard;
            }
            annotationRead = true;
            wildcard.annotation = XmlSchemaAnnotation.parse(reader);
            break;
          case XMLStreamConstants.END_ELEMENT:
            return wildcard;
        }
      }
    } catch (Exception e) {
      // A failure while reading still yields the wildcard with whatever was read before it.
      e.printStackTrace();
    }
    return wildcard;
  }

  public XmlSchemaAnnotation getAnnotation() {
    return annotation;
  }

  @Override
  public int compile(XmlSchema2 schema) throws Exception {
    // Compiled at most once per compilation id; a repeat call reports no errors and does no work.
    if (getCompilationId() == schema.getCompilationId()) {
      return 0;
    }
    errorCount = 0;
    SchemaUtil.compileId(getId(), this, schema.getNamedComponents());
    // A schema without a target namespace counts as the empty namespace.
    particleState.setTargetNamespace(schema.getTargetNamespace() == null ? "" : schema.getTargetNamespace());
    // namespace is still null here when the attribute was absent.
    particleState.parseNamespaceList(namespace, schema);
    // As for XmlSchemaAny, a processContents of 0 is stored as flag 3.
    particleState.setNamespaceFlags(processContents == 0 ? 3 : processContents);
    // The id is set only after all steps, so an exception thrown above leaves it unset and a later
    // compile runs again.
    setCompilationId(schema.getCompilationId());
    return errorCount;
  }

  /**
   * Reports an error unless this wildcard is a subset of the base type's wildcard.
   */
  public void checkAgainst(Wildcard baseWildcard, XmlSchema2 schema) {
    particleState.restrictTo(baseWildcard.particleState, schema);
  }

  /**
   * Whether an attribute of the namespace is allowed; a refusal is not reported.
   */
  public boolean allows(String namespace, XmlSchema2 schema) {
    return particleState.allowsNamespace(namespace, schema, false);
  }
}
