/*
 * Models an any wildcard particle whose namespace and processing state live in an XsWildcard.
 * parse reads the attributes and one optional leading annotation. compile fills in the wildcard
 * from the schema's target namespace, the namespace attribute and processContents, once per
 * compilation id. getAnyWildcard lazily builds one shared unbounded wildcard for any namespace,
 * and copy makes a cached copy that shares the original's XsWildcard.
 */
package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class XmlSchemaAny extends XmlSchemaParticle {

  final String ANY_TOKEN = "any";

  private String namespace;
  private int processContents;
  /**
   * Shared by reference with the copies made by copy, so compile changes to it are seen through
   * those copies too.
   */
  private XsWildcard particleState;
  /**
   * Built by the first getAnyWildcard call and returned to every later caller.
   */
  static XmlSchemaAny anyWildcard;

  public XmlSchemaAny() {
    {
      particleState = new XsWildcard(this);
    }
  }

  public static XmlSchemaAny parse(XMLStreamReader aSchemaElement) {
    XmlSchemaAny schemaAny = new XmlSchemaAny();
      try {
        for (int i = 0; i < aSchemaElement.getAttributeCount(); i++) {
          String key = aSchemaElement.getAttributeLocalName(i);
          String value = aSchemaElement.getAttributeValue(i);
          if ("id".equals(key)) {
            schemaAny.setId(value);
          } else if ("maxOccurs".equals(key)) {
            // maxOccurs and minOccurs are kept as written and parsed by their setters.
            schemaAny.setMaxOccursString(value);
          } else if ("minOccurs".equals(key)) {
            schemaAny.setMinOccursString(value);
          } else if ("namespace".equals(key)) {
            schemaAny.setNamespace(value);
          } else if ("processContents".equals(key)) {
            schemaAny.processContents = SchemaUtil.parseProcessContents(value);
          } else {
            schemaAny.addUnhandledAttribute(key, value);
          }
        }
        // 1 until an annotation is read; any other child or a second annotation ends parsing.
        int i = 1;

        // Only a leading annotation is accepted as child content
        while (aSchemaElement.hasNext()) {
          aSchemaElement.next();
          switch (aSchemaElement.getEventType()) {
            case XMLStreamConstants.START_ELEMENT:
              if(i <= 1 && "annotation".equals(aSchemaElement.getLocalName())) {
                  i = 2;
                  XmlSchemaAnnotation xmlSchemaAnnotation = XmlSchemaAnnotation.parse(aSchemaElement);
                  if(xmlSchemaAnnotation != null) {
                    schemaAny.setAnnotation(xmlSchemaAnnotation);
                  }
                  break;
              }
              else {
                  return schemaAny;
              }
            case XMLStreamConstants.END_ELEMENT:
                return schemaAny;
          }

        }

      } catch (Exception e) {
          e.printStackTrace();
      }
      return schemaAny;

  }


  static XmlSchemaAny getAnyWildcard() throws SchemaException
  {
    if(anyWildcard == null)
    {
      anyWildcard = new XmlSchemaAny();
      // Occurrence is set to 0..unbounded, and compileOccurrence runs with no schema before the
      // namespace fields are set.
      anyWildcard.setMaxOccursString("unbounded");
      anyWildcard.setMinOccurs(Integer.valueOf(0));
      anyWildcard.compileOccurrence(null);
      anyWildcard.setNamespace("##any");
      anyWildcard.particleState.setAnyNamespace(true);
      // processContents and the wildcard flags are set directly here instead of through compile.
      anyWildcard.processContents = 2;
      anyWildcard.particleState.setNamespaceFlags(2);
      anyWildcard.particleState.setDisabled(true);
    }
    return anyWildcard;
  }
  
  
  public void setNamespace(String aNamespace) {
      namespace = aNamespace;
  }

  public void setProcessContents(int aProcessContents) {
      processContents = aProcessContents;
  }

  public int getProcessContents() {
      return processContents;
  }

  @Override
  public XmlSchemaParticle copy(boolean excluding) throws Exception {
    if(optimizedParticle != null)
        return optimizedParticle;
    XmlSchemaAny newSchemaAny = new XmlSchemaAny();
    copyInfo(newSchemaAny);
    // The copy's validated bounds are computed from the copied info without a schema.
    newSchemaAny.compileOccurrence(null);
    newSchemaAny.particleState = particleState;
    optimizedParticle = newSchemaAny;
    newSchemaAny.setNamespace(namespace);
    newSchemaAny.setProcessContents(getProcessContents());
    newSchemaAny.setAnnotation(getAnnotation());
    newSchemaAny.getUnhandledAttributes().putAll(getUnhandledAttributes());
    return optimizedParticle;
  }

  @Override
  public void populateTree(AttributeUseMap aMap, XmlSchema2 aXmlSchema) {
  }

  @Override
  public int compile(XmlSchema2 aXmlSchema) {
      if (getCompilationId()==aXmlSchema.getCompilationId())
          return 0;
      // errorCount restarts at 0 for each new compilation id.
      errorCount = 0;
      SchemaUtil.compileId(getId(), this, aXmlSchema.getNamedComponents());
      // The schema's target namespace, or the empty string when it has none, seeds the wildcard
      // before the namespace list is parsed.
      particleState.setTargetNamespace(aXmlSchema.getTargetNamespace());
      if(particleState.getTargetNamespace() == null)
      {
        particleState.setTargetNamespace("");
      }
      compileOccurrence(aXmlSchema);
      particleState.parseNamespaceList(namespace, aXmlSchema);
      // A processContents of 0 maps to flags 3; any other value is passed through unchanged.
      if(processContents == 0)
        particleState.setNamespaceFlags(3);
      else
        particleState.setNamespaceFlags(processContents);
      setCompilationId(aXmlSchema.getCompilationId());
      return errorCount;
  }

  @Override
  public int resolveParticle(XmlSchema2 aXmlSchema) throws Exception {
      return errorCount;
  }

}
