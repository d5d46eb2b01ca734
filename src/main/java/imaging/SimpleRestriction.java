package imaging;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * A restriction inside simpleContent: a base type name, an optional inline simple type, facets,
 * attribute declarations and group references, and at most one attribute wildcard.
 */
public class SimpleRestriction extends SchemaItem {

  private QualifiedName baseTypeName = QualifiedName.EMPTY;
  private SimpleType simpleType;
  private final ArrayList<Component> facets = new ArrayList<Component>();
  private final ArrayList<Component> attributes = new ArrayList<Component>();
  private Wildcard anyAttribute;

  /**
   * Reads an annotation, an inline simpleType, the facets, then attributes and attribute groups,
   * then one anyAttribute; each child only in that order.
   */
  public static SimpleRestriction parse(XMLStreamReader reader) {
    SimpleRestriction restriction = new SimpleRestriction();
    try {
      for (int i = 0; i < reader.getAttributeCount(); i++) {
        String name = reader.getAttributeLocalName(i);
        String value = reader.getAttributeValue(i);
        if ("base".equals(name)) {
          restriction.baseTypeName = SchemaUtil.resolveQName(reader, value);
        } else if ("id".equals(name)) {
          restriction.setId(value);
        } else {
          restriction.addUnhandledAttribute(name, value);
        }
      }
      // Stage 1 allows an annotation, stage 2 a simpleType, and stage 3 facets. Stage 4 allows
      // attributes and groups, and stage 5 comes after anyAttribute. A child that arrives past its
      // stage ends parsing.
      int stage = 1;
      while (reader.hasNext()) {
        reader.next();
        if (reader.getEventType() == XMLStreamConstants.END_ELEMENT) {
          return restriction;
        }
        if (reader.getEventType() != XMLStreamConstants.START_ELEMENT) {
          continue;
        }
        String tag = reader.getLocalName();
        Annotated facet;
        if (stage <= 1 && "annotation".equals(tag)) {
          stage = 2;
          restriction.setAnnotation(XmlSchemaAnnotation.parse(reader));
        } else if (stage <= 2 && "simpleType".equals(tag)) {
          stage = 3;
          restriction.simpleType = SimpleType.parse(reader);
        } else if (stage <= 3 && (facet = parseFacet(reader)) != null) {
          // The stage stays at 3, so facets may repeat. A simpleType after a facet ends parsing.
          stage = 3;
          restriction.facets.add(facet);
        } else if (stage <= 4 && "attribute".equals(tag)) {
          // Once an attribute is read, facets are no longer tried. A facet after an attribute ends
          // parsing.
          stage = 4;
          restriction.attributes.add(AttributeDecl.parse(reader));
        } else if (stage <= 4 && "attributeGroup".equals(tag)) {
          stage = 4;
          restriction.attributes.add(AttributeGroupRef.parse(reader));
        } else if (stage <= 4 && "anyAttribute".equals(tag)) {
          // Only one wildcard is read. Any child after it ends parsing.
          stage = 5;
          restriction.anyAttribute = Wildcard.parse(reader);
        } else {
          // An unknown or out-of-order child returns what has been read so far.
          return restriction;
        }
      }
    } catch (Exception e) {
      // Parse errors are printed, and the partial restriction is returned.
      e.printStackTrace();
    }
    return restriction;
  }

  /** The facet the reader stands on, or null when the element is not a facet. */
  private static Annotated parseFacet(XMLStreamReader reader) throws Exception {
    // Facets are matched by local name only.
    switch (reader.getLocalName()) {
      case "minExclusive": return MinExclusiveFacet.parse(reader);
      case "minInclusive": return MinInclusiveFacet.parse(reader);
      case "maxExclusive": return MaxExclusiveFacet.parse(reader);
      case "maxInclusive": return MaxInclusiveFacet.parse(reader);
      case "totalDigits": return TotalDigitsFacet.parse(reader);
      case "fractionDigits": return Facet.parse(reader);
      case "length": return LengthFacet.parse(reader);
      case "minLength": return MinLengthFacet.parse(reader);
      case "maxLength": return MaxLengthFacet.parse(reader);
      case "enumeration": return EnumerationFacet.parse(reader);
      case "whiteSpace": return WhiteSpaceFacet.parse(reader);
      case "pattern": return PatternFacet.parse(reader);
      default: return null;
    }
  }

  @Override
  public QualifiedName getTypeName() {
    return baseTypeName;
  }

  public SimpleType getSimpleType() {
    return simpleType;
  }

  public ArrayList<Component> getAttributes() {
    return attributes;
  }

  public Wildcard getAnyAttribute() {
    return anyAttribute;
  }

  @Override
  public void setParent(Component parent) {
    super.setParent(parent);
    // The inline type, wildcard, facets and attributes are all parented to this restriction.
    if (simpleType != null) {
      simpleType.setParent(this);
    }
    if (anyAttribute != null) {
      anyAttribute.setParent(this);
    }
    for (Component item : facets) {
      item.setParent(this);
    }
    for (Component attribute : attributes) {
      attribute.setParent(this);
    }
  }

  /** The base must be a QName; the inline type, the attributes and the wildcard are checked. */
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
    // The check order is inline type, then wildcard, then attributes. The id is registered
    // regardless of errors.
    if (simpleType != null) {
      errorCount += simpleType.validate(schema);
    }
    if (anyAttribute != null) {
      errorCount += anyAttribute.validate(schema);
    }
    // This uses the same attribute check as SimpleExtension, which accepts only attribute
    // declarations and group references.
    errorCount += SimpleExtension.validateAttributes(this, attributes, schema);
    SchemaUtil.compileId(getId(), this, schema.getNamedComponents());
    setValidationStamp(schema.getValidationStamp());
    return errorCount;
  }

  @Override
  public int compile(XmlSchema2 schema) throws Exception {
    // Compiles once per compile stamp. Later calls return the first result.
    if (isStamped(schema.compileStamp)) {
      return errorCount;
    }
    if (simpleType != null) {
      errorCount += simpleType.compile(schema);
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
}
