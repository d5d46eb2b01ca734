package imaging;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * A named attribute group definition: attributes, attribute group references and an optional
 * attribute wildcard.
 */
public class XmlSchemaAttributeGroup extends Component {

  private String name;
  private XmlSchemaAnnotation annotation;
  private final ArrayList<Component> attributes = new ArrayList<Component>();
  private Wildcard anyAttribute;
  private QualifiedName qualifiedName = QualifiedName.EMPTY;
  private AttributeUseMap attributeUses;
  private Wildcard resolvedWildcard;

  /**
   * Reads id and name, then a leading annotation, attributes and attribute group references, and
   * a final anyAttribute; it stops at any other start element or at the end element.
   */
  public static XmlSchemaAttributeGroup parse(XMLStreamReader reader) {
    XmlSchemaAttributeGroup group = new XmlSchemaAttributeGroup();
    try {
      for (int i = 0; i < reader.getAttributeCount(); i++) {
        String key = reader.getAttributeLocalName(i);
        String value = reader.getAttributeValue(i);
        if ("id".equals(key)) {
          group.setId(value);
        } else if ("name".equals(key)) {
          group.name = value;
        } else {
          group.addUnhandledAttribute(key, value);
        }
      }
      // 1: annotation allowed; 2: attributes; 3: after anyAttribute.
      int stage = 1;
      while (reader.hasNext()) {
        switch (reader.next()) {
          case XMLStreamConstants.START_ELEMENT:
            String local = reader.getLocalName();
            // The annotation is accepted only before any other child.
            if (stage <= 1 && "annotation".equals(local)) {
              stage = 2;
              group.annotation = XmlSchemaAnnotation.parse(reader);
            } else if (stage <= 2 && "attribute".equals(local)) {
              // The stage stays at 2, so attributes and attribute group references may be mixed in
              // any order.
              stage = 2;
              group.attributes.add(AttributeDecl.parse(reader));
            } else if (stage <= 2 && "attributeGroup".equals(local)) {
              stage = 2;
              group.attributes.add(AttributeGroupRef.parse(reader));
            } else if (stage <= 2 && "anyAttribute".equals(local)) {
              // After anyAttribute any further child, even another attribute, ends the parse with
              // the reader on its start tag.
              stage = 3;
              group.anyAttribute = Wildcard.parse(reader);
            } else {
              return group;
            }
            break;
          case XMLStreamConstants.END_ELEMENT:
            return group;
        }
      }
    } catch (Exception e) {
      // A failure while reading still yields the group with whatever was read before it.
      e.printStackTrace();
    }
    return group;
  }

  public String getName() {
    return name;
  }

  public XmlSchemaAnnotation getAnnotation() {
    return annotation;
  }

  public ArrayList<Component> getAttributes() {
    return attributes;
  }

  public Wildcard getAnyAttribute() {
    return anyAttribute;
  }

  public QualifiedName getQualifiedName() {
    return qualifiedName;
  }

  /**
   * The attribute uses of the group once it is resolved.
   */
  public AttributeUseMap getAttributeUses() {
    return attributeUses;
  }

  public Wildcard getResolvedWildcard() {
    return resolvedWildcard;
  }

  /**
   * The name is required and must be an NCName; it is qualified by the schema's target namespace.
   */
  @Override
  public int compile(XmlSchema2 schema) throws Exception {
    // Compiled at most once per compilation id; a repeat call reports no errors.
    if (getCompilationId() == schema.getCompilationId()) {
      return 0;
    }
    errorCount = 0;
    // On this error qualifiedName stays EMPTY.
    if (name == null || !SchemaUtil.isNcName(name)) {
      reportError("Required attribute name must be an NCName");
    } else {
      qualifiedName = new QualifiedName(schema.getTargetNamespace(), name);
    }
    if (anyAttribute != null) {
      anyAttribute.setParent(this);
      // The children's error counts are added to the group's own.
      errorCount += anyAttribute.compile(schema);
    }
    for (Component attribute : attributes) {
      attribute.setParent(this);
      errorCount += attribute.compile(schema);
    }
    // The id is registered and the compilation id set only after the children, so an exception
    // above leaves this group to compile again.
    SchemaUtil.compileId(getId(), this, schema.getNamedComponents());
    setCompilationId(schema.getCompilationId());
    return errorCount;
  }

  /**
   * Collects the attribute uses of the attributes and referenced groups, and the wildcard they
   * make together with anyAttribute.
   */
  @Override
  public int resolveParticle(XmlSchema2 schema) throws Exception {
    // A new map on each resolve, so uses from an earlier resolve don't carry over.
    attributeUses = new AttributeUseMap();
    // The one-element array lets resolveAttributes hand back a replacement wildcard; it starts
    // from the earlier result, which is null on the first resolve.
    Wildcard[] wildcard = new Wildcard[] { resolvedWildcard };
    // This adds to the count left by compile instead of resetting it.
    errorCount += SchemaUtil.resolveAttributes(attributeUses, schema, attributes, anyAttribute, wildcard, null, false);
    resolvedWildcard = wildcard[0];
    return errorCount;
  }
}
