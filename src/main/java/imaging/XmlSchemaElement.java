package imaging;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * An element declaration: top level in a schema, or a particle of a content model, where it either
 * declares a local element or refers to a top-level one.
 */
public class XmlSchemaElement extends XmlSchemaParticle {

  /**
   * Type names in this namespace are looked up among the built-in types, not in the schema set.
   */
  private static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

  private String name;
  private QualifiedName refName;
  private QualifiedName schemaTypeName;
  private QualifiedName substitutionGroup;
  private Component schemaType;
  private String defaultValue;
  private String fixedValue;
  private boolean isAbstract;
  private boolean nillable;
  private int block;
  private int finalValue;
  private int form;
  private boolean topLevel;
  private QualifiedName qualifiedName = QualifiedName.EMPTY;
  private XmlSchemaElement referencedElement;
  private Object elementType;
  private final ArrayList<Component> constraints = new ArrayList<Component>();

  /**
   * Reads the attributes of an element element, then a leading annotation, an inline simpleType
   * or complexType and the key, unique and keyref constraints; it stops at any other start element or at
   * the end element.
   */
  public static XmlSchemaElement parse(XMLStreamReader reader) {
    XmlSchemaElement element = new XmlSchemaElement();
    try {
      for (int i = 0; i < reader.getAttributeCount(); i++) {
        String key = reader.getAttributeLocalName(i);
        String value = reader.getAttributeValue(i);
        if ("id".equals(key)) {
          element.setId(value);
        } else if ("name".equals(key)) {
          element.name = value;
        } else if ("ref".equals(key)) {
          // Prefixes are resolved now, while the reader's namespace bindings are those in scope on
          // this element.
          element.refName = SchemaUtil.resolveQName(reader, value);
        } else if ("type".equals(key)) {
          element.schemaTypeName = SchemaUtil.resolveQName(reader, value);
        } else if ("substitutionGroup".equals(key)) {
          element.substitutionGroup = SchemaUtil.resolveQName(reader, value);
        } else if ("minOccurs".equals(key)) {
          // Occurrence strings are only stored here; compile checks them for local elements only.
          element.setMinOccursString(value);
        } else if ("maxOccurs".equals(key)) {
          element.setMaxOccursString(value);
        } else if ("default".equals(key)) {
          element.defaultValue = value;
        } else if ("fixed".equals(key)) {
          element.fixedValue = value;
        } else if ("form".equals(key)) {
          element.form = SchemaUtil.parseForm(value);
        } else if ("abstract".equals(key)) {
          element.isAbstract = SchemaUtil.parseBoolean(value);
        } else if ("nillable".equals(key)) {
          element.nillable = SchemaUtil.parseBoolean(value);
        } else if ("block".equals(key)) {
          element.block = SchemaUtil.parseDerivationFlags(value, "block");
        } else if ("final".equals(key)) {
          element.finalValue = SchemaUtil.parseDerivationFlags(value, "final");
        } else {
          element.addUnhandledAttribute(key, value);
        }
      }
      // 1: annotation allowed; 2: inline type allowed; 3: only constraints follow.
      int stage = 1;
      while (reader.hasNext()) {
        switch (reader.next()) {
          case XMLStreamConstants.START_ELEMENT:
            String local = reader.getLocalName();
            // The annotation is accepted only before any other child.
            if (stage <= 1 && "annotation".equals(local)) {
              stage = 2;
              element.setAnnotation(XmlSchemaAnnotation.parse(reader));
            } else if (stage <= 2 && "simpleType".equals(local)) {
              stage = 3;
              element.schemaType = SimpleType.parse(reader);
            } else if (stage <= 2 && "complexType".equals(local)) {
              stage = 3;
              element.schemaType = XsdConstants.parse(reader);
            } else if ("key".equals(local) || "unique".equals(local)) {
              stage = 3;
              element.constraints.add(KeyConstraint.parse(reader));
            } else if ("keyref".equals(local)) {
              stage = 3;
              element.constraints.add(KeyRefConstraint.parse(reader));
            } else {
              return element;
            }
            break;
          case XMLStreamConstants.END_ELEMENT:
            return element;
        }
      }
    } catch (Exception e) {
      // A failure while reading still yields the element with whatever was read before it.
      e.printStackTrace();
    }
    return element;
  }

  /**
   * Set this before compile, whose checks differ for top-level and local elements.
   */
  void setTopLevel(boolean topLevel) {
    this.topLevel = topLevel;
  }

  public String getName() {
    return name;
  }

  public QualifiedName getQualifiedName() {
    return qualifiedName;
  }

  /**
   * The key, unique and keyref constraints, in document order.
   */
  public ArrayList<Component> getConstraints() {
    return constraints;
  }

  public QualifiedName getSchemaTypeName() {
    return schemaTypeName;
  }

  public QualifiedName getSubstitutionGroup() {
    return substitutionGroup;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public String getFixedValue() {
    return fixedValue;
  }

  public boolean isAbstract() {
    return isAbstract;
  }

  public boolean isNillable() {
    return nillable;
  }

  public int getBlock() {
    return block;
  }

  public int getFinal() {
    return finalValue;
  }

  /**
   * The inline type, the type found by name, or the referenced element's type; null until the
   * element is resolved.
   */
  public Object getElementType() {
    return elementType;
  }

  private static boolean hasName(QualifiedName name) {
    // A ref whose local part is empty counts as absent.
    return name != null && name.getLocalPart().length() > 0;
  }

  /**
   * A top-level element needs an NCName and no ref and is qualified by the target namespace. A
   * local one has a name or a ref, not both; its name is qualified when its form, or else the
   * schema's elementFormDefault, says so.
   */
  @Override
  public int compile(XmlSchema2 schema) throws Exception {
    if (getCompilationId() == schema.getCompilationId()) {
      // A repeat compile for the same id goes on to resolveParticle when inSecondPass holds, and
      // otherwise reports nothing.
      return inSecondPass(schema) ? resolveParticle(schema) : 0;
    }
    errorCount = 0;
    if (topLevel) {
      if (hasName(refName)) {
        reportError("ref must be absent in the top level element");
      }
      if (name == null || !SchemaUtil.isNcName(name)) {
        reportError("Required attribute name must be an NCName in the top level element");
      } else {
        qualifiedName = new QualifiedName(schema.getTargetNamespace(), name);
      }
    } else if (hasName(refName)) {
      if (name != null) {
        reportError("name must be absent if ref is present");
      }
      if (schemaType != null || schemaTypeName != null) {
        reportError("type and inline types must be absent if ref is present");
      }
      // A ref takes the referenced name as its own, so populateTree compares it with other
      // particles' names.
      qualifiedName = refName;
    } else {
      if (name == null || !SchemaUtil.isNcName(name)) {
        reportError("Required attribute name must be an NCName");
      } else {
        // form 1 qualifies the name; form 0 defers to elementFormDefault. Any other value, or
        // elementFormDefault other than 1 with form 0, gives the empty namespace.
        boolean qualified = form == 1 || (form == 0 && schema.getElementFormDefault() == 1);
        // An unqualified name gets "" as namespace, not null.
        qualifiedName = new QualifiedName(qualified ? schema.getTargetNamespace() : "", name);
      }
    }
    if (!topLevel) {
      // minOccurs and maxOccurs are checked for local elements only.
      compileOccurrence(schema);
    }
    // Both values are reported but both are kept.
    if (defaultValue != null && fixedValue != null) {
      reportError("both default and fixed can't be present");
    }
    if (schemaType != null) {
      if (schemaTypeName != null) {
        // When both are present, the inline type is still compiled and, since resolveParticle
        // checks it before the name, it is the one used.
        reportError("both type and inline type can't be present");
      }
      schemaType.setParent(this);
      errorCount += schemaType.compile(schema);
    }
    for (Component constraint : constraints) {
      constraint.setParent(this);
      errorCount += constraint.compile(schema);
    }
    // Registered and marked compiled only at the end, so an exception above leaves the element to
    // compile again.
    SchemaUtil.compileId(getId(), this, schema.getNamedComponents());
    setCompilationId(schema.getCompilationId());
    return errorCount;
  }

  /**
   * Finds the referenced element and the named type; a name from a namespace that no schema of
   * the set declares is not reported, and the XML Schema namespace holds the built-in types.
   */
  @Override
  public int resolveParticle(XmlSchema2 schema) throws Exception {
    // Resolved at most once per validation id; a repeat call returns the count stored then.
    if (isValidated(schema.validationId)) {
      return errorCount;
    }
    // Set before the reference is followed, so a reference chain that leads back here meets the
    // check above with this id already set.
    validationId = schema.validationId;
    if (hasName(refName)) {
      referencedElement = schema.findElement(refName);
      if (referencedElement == null) {
        if (!schema.isNotResolved(refName.getNamespace())) {
          reportError("Referenced element " + refName.getLocalPart() + " was not found in the corresponding schema.");
        }
      } else {
        // The referenced element is resolved first, so its type is known before it is copied; its
        // errors stay in its own count.
        referencedElement.resolveParticle(schema);
        elementType = referencedElement.elementType;
      }
    } else if (schemaType != null) {
      errorCount += schemaType.resolveParticle(schema);
      elementType = schemaType;
    } else if (schemaTypeName != null) {
      // Names in the XML Schema namespace, such as xs:string, go to BuiltInTypes; one not found
      // there is never reported.
      elementType = XSD_NAMESPACE.equals(schemaTypeName.getNamespace())
          ? BuiltInTypes.fromQualifiedName(schemaTypeName) : schema.findType(schemaTypeName);
      // A miss is reported only when some schema of the set declares the name's namespace.
      if (elementType == null && !XSD_NAMESPACE.equals(schemaTypeName.getNamespace())
          && !schema.isNotResolved(schemaTypeName.getNamespace())) {
        reportError("Referenced element schema type " + schemaTypeName.getLocalPart() + " was not found in the corresponding schema.");
      }
    }
    // Constraints are resolved even when the type lookup failed.
    for (Component constraint : constraints) {
      errorCount += constraint.resolveParticle(schema);
    }
    return errorCount;
  }

  /**
   * An element that can never occur becomes the empty particle; otherwise it stands for itself.
   */
  @Override
  public XmlSchemaParticle copy(boolean excluding) {
    if (optimizedParticle == null) {
      // Worked out once and cached; excluding is not consulted. A maxOccurs of 0 makes the element
      // vanish from the content model.
      optimizedParticle = validatedMaxOccurs.intValue() == 0 ? XmlSchemaParticle.empty : this;
    }
    return optimizedParticle;
  }

  /**
   * Two element particles of one content model may not share a name.
   */
  @Override
  public void populateTree(AttributeUseMap map, XmlSchema2 schema) {
    // Keyed by qualifiedName, so a ref and a local element with one name clash; meeting the same
    // element object again is not an error.
    Component seen = map.get(qualifiedName);
    if (seen != null && seen != this) {
      reportError("Ambiguous element label was detected: " + qualifiedName.getLocalPart());
      return;
    }
    // Put again even when this element was already there; the entry doesn't change.
    map.put(qualifiedName, this);
  }
}
