package imaging;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * An extension inside simpleContent: a base type name, attribute declarations and group
 * references, and at most one attribute wildcard.
 */
public class SimpleExtension extends SchemaItem {

  private QualifiedName baseTypeName = QualifiedName.EMPTY;
  private final ArrayList<Component> attributes = new ArrayList<Component>();
  private Wildcard anyAttribute;

  /** Reads an annotation, then attributes and attribute groups, then one anyAttribute. */
  public static SimpleExtension parse(XMLStreamReader reader) {
    SimpleExtension extension = new SimpleExtension();
    try {
      for (int i = 0; i < reader.getAttributeCount(); i++) {
        String name = reader.getAttributeLocalName(i);
        String value = reader.getAttributeValue(i);
        if ("base".equals(name)) {
          extension.baseTypeName = SchemaUtil.resolveQName(reader, value);
        } else if ("id".equals(name)) {
          extension.setId(value);
        } else {
          extension.addUnhandledAttribute(name, value);
        }
      }
      // Stage 1 allows an annotation, and stage 2 any mix of attributes and attribute groups.
      // anyAttribute moves to stage 3, after which any child ends parsing.
      int stage = 1;
      while (reader.hasNext()) {
        reader.next();
        if (reader.getEventType() == XMLStreamConstants.END_ELEMENT) {
          return extension;
        }
        if (reader.getEventType() != XMLStreamConstants.START_ELEMENT) {
          continue;
        }
        String tag = reader.getLocalName();
        if (stage <= 1 && "annotation".equals(tag)) {
          stage = 2;
          extension.setAnnotation(XmlSchemaAnnotation.parse(reader));
        } else if (stage <= 2 && "attribute".equals(tag)) {
          // The stage stays at 2, so attributes and groups may repeat and interleave in any order.
          stage = 2;
          extension.attributes.add(AttributeDecl.parse(reader));
        } else if (stage <= 2 && "attributeGroup".equals(tag)) {
          stage = 2;
          extension.attributes.add(AttributeGroupRef.parse(reader));
        } else if (stage <= 2 && "anyAttribute".equals(tag)) {
          // Only one wildcard is read. A second anyAttribute, or an attribute after the wildcard,
          // stops parsing here.
          stage = 3;
          extension.anyAttribute = Wildcard.parse(reader);
        } else {
          return extension;
        }
      }
    } catch (Exception e) {
      // Parse errors are printed, and the partial extension is returned.
      e.printStackTrace();
    }
    return extension;
  }

  @Override
  public QualifiedName getTypeName() {
    return baseTypeName;
  }

  /** An extension adds to its base, so a derivation by it is the optional (extension) kind. */
  @Override
  public boolean isOptional() {
    return true;
  }

  public ArrayList<Component> getAttributes() {
    return attributes;
  }

  public Wildcard getAnyAttribute() {
    return anyAttribute;
  }

  @Override
  public void setParent(Component parent) {
    // Children are parented to this extension, not to the given parent.
    super.setParent(parent);
    if (anyAttribute != null) {
      anyAttribute.setParent(this);
    }
    for (Component attribute : attributes) {
      attribute.setParent(this);
    }
  }

  /** The base must be a QName; the attributes and the wildcard are checked in turn. */
  @Override
  public int validate(XmlSchema2 schema) {
    if (getValidationStamp() == schema.getValidationStamp()) {
      return 0;
    }
    // A null base and a base with an empty local part are both reported as a missing base.
    if (baseTypeName == null || baseTypeName.getLocalPart().length() == 0) {
      reportError("base must be present, as a QName");
    } else if (!SchemaUtil.isValidQName(baseTypeName)) {
      reportError("BaseTypeName must be a QName");
    }
    if (anyAttribute != null) {
      errorCount += anyAttribute.validate(schema);
    }
    // Attributes are checked after the wildcard. The id is registered even when the checks report
    // errors.
    errorCount += validateAttributes(this, attributes, schema);
    SchemaUtil.compileId(getId(), this, schema.getNamedComponents());
    setValidationStamp(schema.getValidationStamp());
    return errorCount;
  }

  @Override
  public int compile(XmlSchema2 schema) throws Exception {
    // Compiles once per compile stamp. The wildcard is compiled first, then the attributes in
    // order.
    if (isStamped(schema.compileStamp)) {
      return errorCount;
    }
    if (anyAttribute != null) {
      errorCount += anyAttribute.compile(schema);
    }
    for (Component attribute : attributes) {
      errorCount += attribute.compile(schema);
    }
    compileStamp = schema.compileStamp;
    return errorCount;
  }

  /** Validates attribute declarations and group references; anything else is reported. */
  static int validateAttributes(Component owner, ArrayList<Component> attributes, XmlSchema2 schema) {
    // Only the validate results of accepted items count toward the returned total. Other kinds are
    // reported on the owner instead. SimpleRestriction shares this method, so its messages also
    // mention SimpleContent.
    int errors = 0;
    for (Component item : attributes) {
      if (item instanceof AttributeDecl || item instanceof AttributeGroupRef) {
        errors += item.validate(schema);
      } else {
        owner.reportError(item.getClass() + " is not valid in this place::SimpleContent");
      }
    }
    return errors;
  }
}
