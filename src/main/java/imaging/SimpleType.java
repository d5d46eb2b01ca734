package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * An xs:simpleType: a name, final and its content, which is a restriction, a list or a union
 * (getBaseType). The datatype is taken from the content's base when resolved.
 */
public class SimpleType extends TypeBase {
  static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
  /**
   * Built on the first call to anySimpleType. Comparisons elsewhere use ==, so every caller must
   * get this one object.
   */
  private static SimpleType anySimpleTypeInstance;

  private TypeDefinition content;
  /**
   * Types start as local. A top-level type must be marked non-local before compile, or its name is
   * reported as an error.
   */
  private boolean local = true;

  /** The restriction, list or union this type is made of. */
  public TypeDefinition getBaseType() { return content; }

  /**
   * The content is parented to this type. Null clears the content without touching any parent
   * link.
   */
  public void setBaseType(TypeDefinition content) {
    this.content = content;
    if (content != null) {
      content.setParent(this);
    }
  }

  public boolean isLocal() { return local; }
  public void setLocal(boolean local) { this.local = local; }

  /** The datatype of xs:anySimpleType. */
  static BuiltInTypes getAnySimpleDatatype() {
    return BuiltInTypes.fromQualifiedName(new QualifiedName(XSD_NAMESPACE, "anySimpleType"));
  }

  /** xs:anySimpleType itself, built once and shared. */
  static SimpleType anySimpleType() {
    // Later calls return this same instance. That is what lets the identity checks in
    // validateDerivationFrom and validateRestrictionOf match it.
    if (anySimpleTypeInstance == null) {
      SimpleType type = new SimpleType();
      type.setName("anySimpleType");
      type.setQualifiedName(new QualifiedName(XSD_NAMESPACE, "anySimpleType"));
      type.datatype = getAnySimpleDatatype();
      type.local = false;
      anySimpleTypeInstance = type;
    }
    return anySimpleTypeInstance;
  }

  /**
   * Reads the attributes, an optional annotation and one restriction, list or union. Any other
   * start element ends the content.
   */
  static SimpleType parse(XMLStreamReader reader) {
    SimpleType type = new SimpleType();
    try {
      for (int i = 0; i < reader.getAttributeCount(); i++) {
        String key = reader.getAttributeLocalName(i);
        String value = reader.getAttributeValue(i);
        if ("id".equals(key)) {
          type.setId(value);
        } else if ("name".equals(key)) {
          type.setName(value);
        } else if ("final".equals(key)) {
          type.setFinal(SchemaUtil.parseDerivationSet(key, value));
        } else {
          type.addUnhandledAttribute(key, value);
        }
      }
      // Stage 1 allows an annotation, and stage 2 one restriction, list or union. After the
      // content, any start element returns.
      int stage = 1;
      while (reader.hasNext()) {
        reader.next();
        if (reader.getEventType() == XMLStreamConstants.END_ELEMENT) {
          return type;
        }
        if (reader.getEventType() != XMLStreamConstants.START_ELEMENT) {
          continue;
        }
        String name = reader.getLocalName();
        if (stage <= 1 && "annotation".equals(name)) {
          stage = 2;
          type.setAnnotation(XmlSchemaAnnotation.parse(reader));
        } else if (stage <= 2 && "restriction".equals(name)) {
          stage = 3;
          type.setBaseType(SimpleTypeRestriction.parse(reader));
        } else if (stage <= 2 && "list".equals(name)) {
          stage = 3;
          type.setBaseType(ListType.parse(reader));
        } else if (stage <= 2 && "union".equals(name)) {
          stage = 3;
          type.setBaseType(UnionType.parse(reader));
        } else {
          return type;
        }
      }
    } catch (Exception e) {
      // Parse errors are printed, and the partial type is returned.
      e.printStackTrace();
    }
    return type;
  }

  @Override
  public int compile(XmlSchema2 schema) throws Exception {
    // Already compiled in this compilation. In the second pass the type goes on to resolve its
    // bases; otherwise the stored count is returned.
    if (getCompilationId() == schema.getCompilationId()) {
      return inSecondPass(schema) ? resolveAll(schema) : errorCount;
    }
    // The count restarts for each new compilation, so errors from an earlier compilation are
    // dropped.
    errorCount = 0;
    if (local) {
      if (getName() != null) {
        reportError("name must be absent in a local simple type");
      }
      // Any final value on a local type is reported, including #all.
      if (getFinal() != 256) {
        reportError("final must be absent in a local simple type");
      }
    } else if (getName() == null || !SchemaUtil.isNCName(getName())) {
      reportError("name must be present in a top-level simple type and be a valid NCName");
    } else {
      setQualifiedName(new QualifiedName(schema.getTargetNamespace(), getName()));
    }
    // 256 is absent: the schema's finalDefault then applies; 255 is #all.
    setFinalResolved(getFinal() == 256 ? schema.getFinalDefault() & 7 : getFinal() & 7);
    // The content is validated during compile. Its base types are resolved later, in resolveAll.
    if (content == null) {
      reportError("A simple type needs a restriction, list or union");
    } else {
      errorCount += content.validate(schema);
    }
    return super.resolveSchema(schema);
  }

  /** Content models call the first pass of an inline simple type resolveSchema. */
  @Override
  public int resolveSchema(XmlSchema2 schema) {
    return validate(schema);
  }

  @Override
  public int resolveAll(XmlSchema2 schema) throws Exception {
    // The stamp is set before the content is resolved, so a type reached again through its own
    // bases returns instead of recursing.
    if (isValidated(schema.validationId)) {
      return errorCount;
    }
    validationId = schema.validationId;
    // With no content, the datatype is left as it was.
    if (content == null) {
      return errorCount;
    }
    errorCount += content.resolveBaseTypes(schema);
    SimpleTypeRestriction restriction = content instanceof SimpleTypeRestriction ? (SimpleTypeRestriction) content : null;
    if (restriction == null) {
      // Lists and unions take their values as anySimpleType.
      datatype = getAnySimpleDatatype();
      return errorCount;
    }
    // Only a SimpleType or a built-in type sets the datatype. Any other result leaves it
    // unchanged.
    Object base = restriction.resolveBaseType(schema, false);
    if (base instanceof SimpleType) {
      baseSchemaType = (SimpleType) base;
      datatype = ((SimpleType) base).getDatatype();
      // Bit 4 of the base's resolved final forbids restriction.
      if ((((SimpleType) base).getFinalResolved() & 4) != 0) {
        reportError("Restriction is prohibited by the base type.");
      }
    } else if (base instanceof BuiltInTypes) {
      datatype = (BuiltInTypes) base;
    }
    // 4 marks restriction, the bit tested against a base's final in validateDerivationFrom. Lists
    // and unions return earlier and leave derivationMethod unchanged.
    derivationMethod = 4;
    return errorCount;
  }

  /**
   * Whether this type derives validly from baseType: it is the type itself, anySimpleType, anyType,
   * a type on this type's chain of bases, its datatype, or a member of a union base; a base whose
   * final forbids the derivation fails. The failure is reported when raiseError is set.
   */
  boolean validateDerivationFrom(Object baseType, XmlSchema2 schema, boolean raiseError) throws SchemaException {
    // These are identity checks, so the shared anySimpleType instance must be the one passed in.
    if (baseType == this || baseType == anySimpleType() || baseType == XsdConstants.getAnyType()) {
      return true;
    }
    // The final check runs before the chain is searched. A base that forbids this type's
    // derivation method fails even if it is the direct base.
    if (baseType instanceof SimpleType && (derivationMethod & ((SimpleType) baseType).getFinalResolved()) != 0) {
      if (raiseError) {
        reportError("Specified derivation is prohibited by the base type.");
      }
      return false;
    }
    if (baseSchemaType == baseType || datatype == baseType) {
      return true;
    }
    // The self check stops a type that is its own base. Nested calls pass false, so only the
    // outermost call reports.
    if (baseSchemaType instanceof SimpleType && baseSchemaType != this
        && ((SimpleType) baseSchemaType).validateDerivationFrom(baseType, schema, false)) {
      return true;
    }
    // Each union member is tried against this type. Matching any one member counts as deriving
    // from the union.
    if (baseType instanceof SimpleType && ((SimpleType) baseType).content instanceof UnionType) {
      Object[] members = ((UnionType) ((SimpleType) baseType).content).getBaseTypes();
      for (int i = 0; members != null && i < members.length; i++) {
        if (members[i] != null && validateDerivationFrom(members[i], schema, false)) {
          return true;
        }
      }
    }
    if (raiseError) {
      reportError("Invalid simple type derivation was found.");
    }
    return false;
  }

  /**
   * Reports an error unless this type is the base or reaches it through its chain of bases, or the
   * base is anySimpleType. where, when given, names the place in the message.
   */
  void validateRestrictionOf(SimpleType base, Object where, XmlSchema2 schema) {
    if (base == null || base == anySimpleType()) {
      return;
    }
    // The walk stops at a type whose base is itself, or at the end of the chain.
    for (TypeBase t = this; t != null; t = t.getBaseSchemaType() == t ? null : t.getBaseSchemaType()) {
      if (t == base) {
        return;
      }
    }
    reportError("The type " + getQualifiedName() + " is not a valid restriction of " + base.getQualifiedName()
        + (where != null ? " in " + where : "") + ".");
  }
}
