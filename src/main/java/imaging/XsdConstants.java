/*
 * Models an XML Schema complex type: parse fills fields from a complexType element, setParent
 * links parsed children back to it, resolveSchema checks naming rules and resolves block and
 * final, and resolveAll derives content kind, effective content and attribute uses. resolveAll
 * calls resolveBase before resolveHierarchy, because the latter stamps resolutionState, which
 * makes resolveBase skip. Base types are resolved first, so their content and attribute uses are
 * ready when this type reads them. Compilation and validation ids make repeated calls return the
 * stored errorCount, and one lazily built anyType instance is the root base.
 */
package imaging;

import java.util.ArrayList;
import java.util.Objects;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class XsdConstants extends TypeBase {
    /**
     * Wildcard read from the anyAttribute child; attributeWildcard below is the resolved wildcard,
     * which resolveContentModel takes from this type's derivation or from its base.
     */
    private Wildcard anyAttribute;
    /**
     * attribute and attributeGroup children in document order; resolveSchema reports any entry
     * that is neither an AttributeDecl nor an AttributeGroupRef.
     */
    private ArrayList<Component> attributes = new ArrayList<Component>();
    /**
     * Attribute uses keyed by qualified name; resolveSchema clears it, buildAttributeUses replaces
     * it, and resolveContentModel merges this type's and the base type's uses into it.
     */
    private AttributeUseMap attributeUses;
    private Wildcard attributeWildcard;
    /**
     * Resolved block set: 255 is kept as is, 256 (absent) on both the type and the schema default
     * gives 0, and any other value is masked with 6, so block 7 becomes 6 after an error is
     * reported.
     */
    private int blockValue;
    /**
     * simpleContent or complexContent child; when set, resolveSchema requires particle, attributes
     * and anyAttribute to be absent.
     */
    private ContentModel content;
    /**
     * Content particle as derived by resolveHierarchy, starting as XmlSchemaParticle.empty;
     * effectiveContent is a copy of it made with copy(true).
     */
    private XmlSchemaParticle contentType;
    private XmlSchemaParticle effectiveContent;
    private boolean mixed;
    private XmlSchemaParticle particle;
    /**
     * Content kind as set in this class: 1 for empty content, 2 for non-mixed particle content, 3
     * for mixed particle content and anyType, and 0 for simple content or a mixed type with empty
     * content.
     */
    private int contentKind;
    boolean resolving;

    /**
     * Builds a type from a reader positioned on the start element: attributes first, then children
     * in the order annotation, content model, model group, attributes, anyAttribute. Unrecognised
     * attributes are kept through addUnhandledAttribute; any exception is printed and the partly
     * filled type is returned.
     */
    static XsdConstants parse(XMLStreamReader reader) {
        XsdConstants type = new XsdConstants();
        try {
            // Read attributes.
            for (int index = 0; index < reader.getAttributeCount(); index++) {
                String attributeLocalName = reader.getAttributeLocalName(index);
                String attributeValue = reader.getAttributeValue(index);
                if ("abstract".equals(attributeLocalName)) {
                    type.setAbstract(SchemaUtil.parseBoolean(attributeValue));
                } else if ("block".equals(attributeLocalName)) {
                    type.setBlock(SchemaUtil.parseDerivationSet(attributeLocalName, attributeValue));
                } else if ("final".equals(attributeLocalName)) {
                    type.setFinal(SchemaUtil.parseDerivationSet(attributeLocalName, attributeValue));
                } else if ("id".equals(attributeLocalName)) {
                    type.setId(attributeValue);
                } else if ("mixed".equals(attributeLocalName)) {
                    type.setMixed(SchemaUtil.parseBoolean(attributeValue));
                } else if ("name".equals(attributeLocalName)) {
                    type.setName(attributeValue);
                } else {
                    type.addUnhandledAttribute(attributeLocalName, attributeValue);
                }
            }

            // Read child elements.
            int tag = 1;
            // tag records how far through the allowed child order parsing has moved: annotation is
            // accepted only at 1, a content model up to 2, a model group up to 3, attributes up to
            // 4 and anyAttribute up to 5; simpleContent, complexContent and anyAttribute set it to
            // 6, after which no child matches.
            while (reader.hasNext()) {
                reader.next();
                // Events other than start and end elements, such as text and comments, match no
                // case, so the loop reads on.
                switch (reader.getEventType()) {
                    case XMLStreamConstants.START_ELEMENT:
                        // Example: an annotation after a sequence sees tag 4, skips this branch,
                        // matches nothing later and so ends parsing.
                        if (tag <= 1 && "annotation".equals(reader.getLocalName())) {
                            tag = 2;
                            XmlSchemaAnnotation annotation = XmlSchemaAnnotation.parse(reader);
                            if (annotation != null) {
                                type.setAnnotation(annotation);
                            }
                            // continue resumes the while loop, not the switch, so the next event
                            // is read.
                            continue;
                        } else if (tag <= 2) {
                            if ("simpleContent".equals(reader.getLocalName())) {
                                // Setting 6 shuts out every later branch, so after a content model
                                // any following child ends parsing.
                                tag = 6;
                                SimpleContentRestriction simpleContent = SimpleContentRestriction.parse(reader);
                                if (simpleContent != null) {
                                    type.setContent(simpleContent);
                                }
                                continue;
                            } else if ("complexContent".equals(reader.getLocalName())) {
                                tag = 6;
                                ComplexContent complexContent = ComplexContent.parse(reader);
                                if (complexContent != null) {
                                    type.setContent(complexContent);
                                }
                                continue;
                            }
                        }
                        if (tag <= 3) {
                            if ("group".equals(reader.getLocalName())) {
                                // A model group moves tag to 4, so a second group, all, choice or
                                // sequence is no longer accepted, while attributes still are.
                                tag = 4;
                                GroupRef group = GroupRef.parse(reader);
                                if (group != null) {
                                    type.setParticle(group);
                                }
                                continue;
                            } else if ("all".equals(reader.getLocalName())) {
                                tag = 4;
                                XmlSchemaAll all = XmlSchemaAll.parse(reader);
                                if (all != null) {
                                    type.setParticle(all);
                                }
                                continue;
                            } else if ("choice".equals(reader.getLocalName())) {
                                tag = 4;
                                ChoiceGroup choice = ChoiceGroup.parse(reader);
                                if (choice != null) {
                                    type.setParticle(choice);
                                }
                                continue;
                            } else if ("sequence".equals(reader.getLocalName())) {
                                tag = 4;
                                SequenceGroup sequence = SequenceGroup.parse(reader);
                                if (sequence != null) {
                                    type.setParticle(sequence);
                                }
                                continue;
                            }
                        }
                        if (tag <= 4) {
                            if ("attribute".equals(reader.getLocalName())) {
                                // Attributes leave tag at 4, so any number of attribute and
                                // attributeGroup children may follow one another.
                                tag = 4;
                                AttributeDecl attribute = AttributeDecl.parse(reader);
                                if (attribute != null) {
                                    type.getAttributes().add(attribute);
                                }
                                continue;
                            } else if ("attributeGroup".equals(reader.getLocalName())) {
                                tag = 4;
                                AttributeGroupRef attributeGroup = AttributeGroupRef.parse(reader);
                                if (attributeGroup != null) {
                                    type.getAttributes().add(attributeGroup);
                                }
                                continue;
                            }
                        }
                        if (tag <= 5) {
                            if ("anyAttribute".equals(reader.getLocalName())) {
                                tag = 6;
                                Wildcard anyAttribute = Wildcard.parse(reader);
                                if (anyAttribute != null) {
                                    type.setAnyAttribute(anyAttribute);
                                }
                                continue;
                            }
                        }

                        // Any other element ends this type.
                        return type;
                    // Any end-element event read by this loop ends parsing and returns the type
                    // built so far.
                    case XMLStreamConstants.END_ELEMENT:
                        return type;
                }
            }
        } catch (Exception e) {
            // Errors are only printed; the caller receives whatever fields were filled before the
            // failure.
            e.printStackTrace();
        }
        return type;
    }

    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }

    public void setContent(ContentModel content) {
        this.content = content;
    }

    public void setParticle(XmlSchemaParticle particle) {
        this.particle = particle;
    }

    /**
     * Returns the live list, so parse adds children to it directly.
     */
    public ArrayList<Component> getAttributes() {
        return this.attributes;
    }

    public void setAnyAttribute(Wildcard anyAttribute) {
        this.anyAttribute = anyAttribute;
    }

    public boolean isMixed() {
        return mixed;
    }

    public XmlSchemaParticle getParticle() {
        return particle;
    }

    public XmlSchemaParticle getEffectiveContent() {
        return effectiveContent;
    }

    /**
     * Checks the type's own declaration once per compilation: returns the stored errorCount when
     * the compilation id already matches, otherwise propagates the redefined flag, enforces the
     * local or top-level rules, validates children, registers the id and stamps the compilation
     * id.
     */
    @Override
    public int resolveSchema(XmlSchema2 schema) {
        if (this.getCompilationId() == schema.getCompilationId()) {
            return errorCount;
        }

        resolving = isAbstract;
        // Uses from an earlier pass are dropped, so resolveContentModel merges into an empty map.
        attributeUses.clear();

        // A redefined type marks its annotation, wildcard, attributes, content model and particle
        // as redefined too.
        if (redefinedComponent) {
            if (getAnnotation() != null) {
                getAnnotation().redefinedComponent = true;
            }
            if (this.getAnyAttribute() != null) {
                this.getAnyAttribute().redefinedComponent = true;
            }
            for (Component item : this.getAttributes()) {
                item.redefinedComponent = true;
            }
            if (this.getContent() != null) {
                this.getContent().redefinedComponent = true;
            }
            if (this.getParticle() != null) {
                this.getParticle().redefinedComponent = true;
            }
        }

        // Local types are those whose parent is not the schema and which are not redefined; 256 is
        // the value the constructor gives block, and is treated here as an absent attribute.
        if (!this.isTopLevel() && !this.isRedefined()) {
            if (isAbstract) {
                this.reportError(new String[] { "abstract must be false in a local complex type" });
            }
            if (this.getName() != null) {
                this.reportError(new String[] { "name must be absent in a local complex type" });
            }
            if (this.getFinal() != 256) {
                this.reportError(new String[] { "final must be absent in a local complex type" });
            }
            if (this.getBlock() != 256) {
                this.reportError(new String[] { "block must be absent in a local complex type" });
            }
        } else {
            // Top-level and redefined types need an NCName name, qualified by the target namespace.
            if (!(this.getName() == null || "".equals(this.getName()))) {
                if (!SchemaUtil.isNCName(this.getName())) {
                    this.reportError(new String[] { "name must be a NCName" });
                } else {
                    this.setQualifiedName(new QualifiedName(schema.getTargetNamespace(), this.getName()));
                }
            } else {
                this.reportError(new String[] { "name must be present in a top level complex type" });
            }

            // Example: block 6 passes the mask check and gives blockValue 6; block 7 fails since 7
            // & 6 is 6, reports an error, and still stores 6.
            if (this.getBlock() != 256) {
                if (this.getBlock() == 255) {
                    this.blockValue = 255;
                } else {
                    if ((this.getBlock() & 6) != this.getBlock()) {
                        this.reportError(new String[] { "Invalid block specification." });
                    }

                    this.blockValue = this.getBlock() & 6;
                }
            } else {
                // With no block attribute the schema's blockDefault applies: 255 stays 255, 256
                // means none and gives 0, and other values keep only bits 2 and 4.
                switch (schema.getBlockDefault()) {
                    case 255:
                        this.blockValue = 255;
                        break;
                    case 256:
                        this.blockValue = 0;
                        break;
                    default:
                        this.blockValue = schema.getBlockDefault() & 6;
                        break;
                }
            }

            // Unlike block, an invalid final reports an error without calling setFinalResolved, so
            // the resolved final keeps its earlier value.
            if (this.getFinal() != 256) {
                if (this.getFinal() == 255) {
                    this.setFinalResolved(255);
                } else {
                    if ((this.getFinal() & 6) != this
                        .getFinal()) {
                        this.reportError(new String[] { "Invalid final specification." });
                    } else {
                        this.setFinalResolved(this.getFinal());
                    }
                }
            } else {
                // Same mapping as blockDefault, applied to finalDefault: a default of 4 resolves
                // to 4 and a default of 256 to 0.
                switch (schema.getFinalDefault()) {
                    case 255:
                        this.setFinalResolved(255);
                        break;
                    case 256:
                        this.setFinalResolved(0);
                        break;
                    default:
                        this.setFinalResolved(schema.getFinalDefault() & 6);
                        break;
                }
            }
        }

        // A content model excludes a direct particle, attributes and anyAttribute; the model
        // validates itself and its error count is added.
        if (this.content != null) {
            if (this.anyAttribute != null || this.getAttributes().size() != 0 || this.getParticle() != null) {
                this.reportError(new String[] { "attributes, particles or anyattribute is not allowed if ContentModel is present" });
            }
            errorCount += this.content.validate(schema);
            // For simple content whose derivation is not a SimpleExtension, the derivation is cast
            // to SimpleRestriction, and an inline simple type is resolved and becomes the base
            // schema type.
            SimpleContentRestriction simpleContent = this.content instanceof SimpleContentRestriction ?
                (SimpleContentRestriction) this.content : null;
            SimpleExtension simpleExtension = null;
            if (simpleContent != null) {
                simpleExtension = simpleContent.getContent() instanceof SimpleExtension ?
                    (SimpleExtension) simpleContent.getContent() : null;
            }
            if (simpleContent != null && simpleExtension == null) {
                SimpleRestriction simpleRestriction = (SimpleRestriction) simpleContent.getContent();
                if (simpleRestriction != null && simpleRestriction.getSimpleType() != null) {
                    simpleRestriction.getSimpleType().resolveSchema(schema);
                    this.setBaseSchemaType(simpleRestriction.getSimpleType());
                }
            }
        } else {
            // Without a content model the direct particle, wildcard and each attribute entry are
            // checked; AttributeDecl entries are resolved and AttributeGroupRef entries validated.
            if (this.getParticle() != null) {
                errorCount += this.getParticle().validate(schema);
            }
            if (this.anyAttribute != null) {
                this.getAnyAttribute().validate(schema);
            }
            for (Component item : this.getAttributes()) {
                if (item instanceof AttributeDecl) {
                    AttributeDecl attribute = (AttributeDecl) item;
                    errorCount += attribute.resolveSchema(schema);
                } else if (item instanceof AttributeGroupRef) {
                    AttributeGroupRef attributeGroup = (AttributeGroupRef) item;
                    errorCount += attributeGroup.validate(schema);
                } else {
                    this.reportError(new String[] { item.getClass() + " is not valid in this place::ComplexType" });
                }
            }
        }
        // Stamping the compilation id last means a pass that throws before this point is run again
        // on the next call.
        SchemaUtil.compileId(this.getId(), this, schema.getNamedComponents());
        this.setCompilationId(schema.getCompilationId());
        return errorCount;
    }

    public Wildcard getAnyAttribute() {
        return anyAttribute;
    }

    /**
     * Only a type whose parent is the schema itself counts as top level, so setParent must have
     * run for this answer to hold.
     */
    public boolean isTopLevel() {
        return getParent() instanceof XmlSchema2;
    }

    /**
     * Shared anyType root, created on first request and reused afterwards.
     */
    private static XsdConstants anyTypeInstance;
    /**
     * Builds anyType as mixed, with the any wildcard as content, the any simple datatype and
     * content kind 3; validateDerivation, computeContentKind and checkRestriction test for this
     * exact instance by reference.
     */
    public static XsdConstants getAnyType() throws SchemaException {
        if (anyTypeInstance == null) {
            anyTypeInstance = new XsdConstants();
            anyTypeInstance.setName("anyType");
            // anyType QName
            anyTypeInstance.setQualifiedName(new QualifiedName("http://www.w3.org/2001/XMLSchema", "anyType"));
            anyTypeInstance.contentType = XmlSchemaAny.getAnyWildcard();
            // Effective content shares the content type object here rather than being a copy.
            anyTypeInstance.effectiveContent = anyTypeInstance.contentType;
            anyTypeInstance.datatype = SimpleType.getAnySimpleDatatype();
            anyTypeInstance.mixed = true;
            anyTypeInstance.contentKind = 3;
        }
        return anyTypeInstance;
    }

    // Walks up the base type chain until the given type is reached.
    void validateDerivation(Object type, XmlSchema2 schema) throws SchemaException {
        // The walk stops at once on anyType whose base is itself, the root of every chain.
        if (this == XsdConstants.getAnyType() && this.getBaseSchemaType() == this) {
            return;
        }
        // type must be a TypeBase or null, since it is cast before any other check.
        TypeBase baseType = (TypeBase) type;
        if (type == this) {
            return;
        }
        // Each step checks that step's derivation method against the target's resolved final bits;
        // for example method 4 against final 4 reports an error, while method 4 against final 2
        // passes.
        if (baseType != null && (this.derivationMethod & baseType.getFinalResolved()) != 0) {
            this.reportError(new String[] { "Derivation type " + this.derivationMethod + " is prohibited by the base type." });
        }
        if (this.getBaseSchemaType() == type) {
            return;
        }
        // The walk continues into a complex base or hands off to a simple base; a base of any
        // other kind ends it silently.
        if (this.getBaseSchemaType() != null && this.getBaseSchemaType() != XsdConstants.getAnyType()) {
            XsdConstants complexBase = this.getBaseSchemaType() instanceof XsdConstants ?
                (XsdConstants) this.getBaseSchemaType() : null;
            if (complexBase != null) {
                complexBase.validateDerivation(type, schema);
                return;
            }
            SimpleType simpleBase = this.getBaseSchemaType() instanceof SimpleType ?
                (SimpleType) this.getBaseSchemaType() : null;
            if (simpleBase != null) {
                simpleBase.validateDerivationFrom(type, schema, true);
                return;
            }
            return;
        }
        // Reached when the base is null or anyType without meeting the target, so the target is
        // not an ancestor.
        this.reportError(new String[] { "Derived type's base schema type is anyType." });
    }

    public int getContentKind() {
        return contentKind;
    }

    /**
     * Sets this type's parent, then makes this type the parent of its content model, particle,
     * wildcard and every attribute entry, so it must run after parse has filled them.
     */
    @Override
    public void setParent(Component item) {
        super.setParent(item);
        if (this.getContent() != null) {
            this.getContent().setParent(this);
        }
        if (this.getParticle() != null) {
            this.getParticle().setParent(this);
        }
        if (this.getAnyAttribute() != null) {
            this.getAnyAttribute().setParent(this);
        }
        for (Component child : this.getAttributes()) {
            child.setParent(this);
        }
    }

    /**
     * Resolves the type once per validation id and returns the accumulated errorCount;
     * validationId is assigned before the resolve steps run, not only at the end.
     */
    @Override
    public int resolveAll(XmlSchema2 schema) throws Exception {
        if (this.isValidated(schema.validationId)) {
            return errorCount;
        }
        validationId = schema.validationId;
        // Order matters: resolveBase finds the base type and derivation method,
        // resolveComplexContent fully resolves that base, and resolveHierarchy then reads the
        // base's content; resolveHierarchy stamps resolutionState, so calling it first would make
        // resolveBase return without work.
        this.resolveBase(schema);
        this.resolveComplexContent(schema);
        this.resolveGroupRef(schema);
        this.resolveHierarchy(schema);
        // A content model merges attribute uses with the base in resolveContentModel; otherwise
        // the type's own attributes alone build the map.
        if (this.getContent() != null) {
            this.resolveContentModel(schema);
        } else {
            this.buildAttributeUses(schema);
        }

        // An all group used as content must have maxOccurs 1, checked on the copy and on the
        // effective content itself; maxOccurs 2 on either reports an error.
        if (this.getEffectiveContent() != null) {
            XmlSchemaParticle resolved = effectiveContent.copy(true);
            XmlSchemaAll all = resolved instanceof XmlSchemaAll ? (XmlSchemaAll) resolved : null;
            if (all != null && (all.maxOccurs.intValue() != 1 || effectiveContent.maxOccurs.intValue() != 1)) {
                this.reportError(new String[] {
                    "XmlSchemaParticle whose term is -all- and consists of complex type content particle must" +
                    " have maxOccurs = 1."
                });
            }
        }
        // populateTree receives a fresh AttributeUseMap, leaving this type's attributeUses
        // untouched.
        effectiveContent.populateTree(new AttributeUseMap(), schema);

        // Looks for ID-typed attribute uses, taking type code 1 as ID as the error message below
        // does: built-in types are read directly, and any other attribute type is treated as a
        // SimpleType and its datatype read. A second match reports an error and the first stays
        // recorded.
        AttributeDecl idAttribute = null;
        for (Component item : this.attributeUses.getValues()) {
            AttributeDecl attribute = (AttributeDecl) item;
            BuiltInTypes builtIn = attribute.getAttributeType() instanceof BuiltInTypes ?
                (BuiltInTypes) attribute.getAttributeType() : null;
            if (builtIn != null && builtIn.getTypeCode() != 1) {
                continue;
            }
            if (builtIn == null) {
                builtIn = ((SimpleType) attribute.getAttributeType()).getDatatype();
            }
            if (builtIn != null && builtIn.getTypeCode() == 1) {
                if (idAttribute != null) {
                    this.reportError(new String[] { "Two or more ID typed attribute declarations in a complex type are found." });
                } else {
                    idAttribute = attribute;
                }
            }
        }
        validationId = schema.validationId;
        return errorCount;
    }

    /**
     * Builds a fresh use map from the type's own attributes and anyAttribute; the one-element
     * array lets resolveAttributes hand back a wildcard, which is then stored as
     * attributeWildcard.
     */
    private void buildAttributeUses(XmlSchema2 schema) throws Exception {
        attributeUses = new AttributeUseMap();
        Wildcard[] wildcards = new Wildcard[] { attributeWildcard };
        SchemaUtil.resolveAttributes(this.attributeUses, schema, this.attributes, this.anyAttribute, wildcards,
            null, false);
        attributeWildcard = wildcards[0];
    }

    /**
     * Resolves a type with simpleContent or complexContent: sets the datatype, checks the base
     * against the derivation kind, fills attributeUses and attributeWildcard from the derivation's
     * own attributes plus those taken from the base, then runs the extension or restriction
     * checks. It expects resolveBase to have set baseSchemaType, baseTypeName and
     * derivationMethod.
     */
    private void resolveContentModel(XmlSchema2 schema) throws Exception {
        errorCount += this.content.compile(schema);

        TypeBase base = this.baseSchemaType;
        ComplexContentExtension complexExtension = this.content.getContent() instanceof ComplexContentExtension ?
            (ComplexContentExtension) this.content.getContent() : null;
        ComplexContentRestriction complexRestriction = this.content.getContent() instanceof ComplexContentRestriction ?
            (ComplexContentRestriction) this.content.getContent() : null;
        SimpleExtension simpleExtension = this.content.getContent() instanceof SimpleExtension ?
            (SimpleExtension) this.content.getContent() : null;
        SimpleRestriction simpleRestriction = this.content.getContent() instanceof SimpleRestriction ?
            (SimpleRestriction) this.content.getContent() : null;

        Wildcard wildcard = null;
        Wildcard baseWildcard = null;

        if (this.isCircularDefinition()) {
            // recursive base schema types found. invalid case.
            this.reportError(new String[] { "Circular definition of schema types was found." });
        }

        // The datatype comes from the resolved base, else anySimpleType for the anyType name, else
        // the built-in type named; if none applies it stays unchanged.
        if (base != null) {
            this.datatype = base.getDatatype();
        } else if (this.baseTypeName == anyTypeName) {
            this.datatype = SimpleType.getAnySimpleDatatype();
        } else if (SchemaUtil.isBuiltInType(this.baseTypeName)) {
            this.datatype = BuiltInTypes.fromQualifiedName(this.baseTypeName);
        }

        XsdConstants baseComplex = base instanceof XsdConstants ? (XsdConstants) base : null;
        SimpleType baseSimple = base instanceof SimpleType ? (SimpleType) base : null;

        // check final of base schema type.
        if (base != null && (base.getFinalResolved() & this.derivationMethod) != 0) {
            this.reportError(new String[] { "Specified derivation is specified as final by derived schema type." });
        }

        // Returning here leaves attributeUses without this type's attributes.
        if (baseSimple != null && this.derivationMethod == 4) {
            this.reportError(new String[] { "If the base schema type is a simple type, then this type must be extension." });
            return;
        }

        // Neither complex derivation present means simple content, which always gets content kind
        // 0 in this branch.
        if (complexExtension == null && complexRestriction == null) {
            this.contentKind = 0;
            if (this.baseTypeName == anyTypeName) {
                baseComplex = XsdConstants.getAnyType();
            }

            // The checks form one chain, so only the first failing condition among a non-simple
            // complex base, a non-built-in simple base without extension, and a missing base is
            // reported.
            if (baseComplex != null && baseComplex.getContentKind() != 0) {
                this.reportError(new String[] {
                    "Base schema complex type of a simple content must be simple content type. Base" +
                    " type is " + this.baseTypeName
                });
            } else if (simpleExtension == null && baseSimple != null
                && !this.baseTypeName.getNamespace().equals("http://www.w3.org/2001/XMLSchema")) {
                this.reportError(new String[] {
                    "If a simple content is not an extension, base schema type must be complex type." +
                    " Base type is " + this.baseTypeName
                });
            } else if (!SchemaUtil.isBuiltInType(this.baseTypeName) && base == null
                && !schema.isNotResolved(this.baseTypeName.getNamespace())) {
                this.reportError(new String[] {
                    "Referenced base schema type " + this.baseTypeName + " was not found in the corresponding " +
                    "schema."
                });
            }

            // A complex base must have kind 0, or be kind 3 with an emptiable particle and be
            // restricted by a simpleRestriction that names a simple type; with no complex base,
            // only a simple extension is accepted.
            if (baseComplex != null) {
                if (baseComplex.getContentKind() != 0 && (simpleRestriction == null
                    || baseComplex.getContentKind() != 3 || baseComplex.getParticle() == null ||
                    !baseComplex.getParticle().isEmptiable() ||
                    simpleRestriction.getSimpleType() == null)) {
                    this.reportError(new String[] { "Base complex type of a simple content restriction must be text only." });
                }
            } else if (simpleExtension == null || baseComplex != null) {
                this.reportError(new String[] { "Not allowed base type of a simple content restriction." });
            }
        } else {
            // Complex content: the anyType name gives the anyType instance, a built-in name is
            // rejected, and a missing complex base is reported unless the schema marks its
            // namespace as not resolved.
            if (this.baseTypeName == anyTypeName) {
                baseComplex = XsdConstants.getAnyType();
            } else if (SchemaUtil.isBuiltInType(this.baseTypeName)) {
                this.reportError(new String[] { "Referenced base schema type is XML Schema datatype." });
            } else if (baseComplex == null
                && !schema.isNotResolved(this.baseTypeName != null ? this.baseTypeName.getNamespace() : null)) {
                this.reportError(new String[] {
                    "Referenced base schema type " + this.baseTypeName + " was not complex type or not found in the " +
                    "corresponding schema."
                });
            }
        }

        // Extension: the base's attribute uses go in first and this derivation's own attributes
        // are resolved on top of them, then checkExtension compares the result with the base.
        if (complexExtension != null) {
            wildcard = complexExtension.getAttributeWildcard();
            if (baseComplex != null) {
                for (Component item : baseComplex.getAttributeUses().getValues()) {
                    AttributeDecl attribute = (AttributeDecl) item;
                    SchemaUtil.addAttributeUse(this.attributeUses, attribute, attribute.getQualifiedName());
                }
                baseWildcard = baseComplex.getAttributeWildcard();
            }
            Wildcard[] wildcards = new Wildcard[] { attributeWildcard };
            errorCount += SchemaUtil.resolveAttributes(this.attributeUses, schema, complexExtension.getAttributes
                (), complexExtension.getAttributeWildcard(), wildcards, null, true);
            attributeWildcard = wildcards[0];
            if (baseComplex != null) {
                this.checkExtension(baseComplex, schema);
            } else if (baseSimple != null) {
                this.checkSimpleExtension(baseSimple, schema);
            }
        }

        // Restriction defaults the base to anyType, so baseComplex is non-null from here on in
        // this branch.
        if (complexRestriction != null) {
            if (baseComplex == null) {
                baseComplex = XsdConstants.getAnyType();
            }

            // The derivation's own wildcard must fit within the base wildcard when both exist.
            wildcard = complexRestriction.getAttributeWildcard();
            attributeWildcard = wildcard;
            if (baseComplex != null) {
                baseWildcard = baseComplex.getAttributeWildcard();
            }
            if (baseWildcard != null && wildcard != null) {
                wildcard.checkAgainst(baseWildcard, schema);
            }

            Wildcard[] wildcards = new Wildcard[] { attributeWildcard };
            errorCount += SchemaUtil.resolveAttributes(this.attributeUses, schema, complexRestriction.getAttributes(),
                complexRestriction.getAttributeWildcard(), wildcards, null, false);
            attributeWildcard = wildcards[0];
            // inherit base attribute uses that are not declared here
            for (Component item : baseComplex.getAttributeUses().getValues()) {
                AttributeDecl attribute = (AttributeDecl) item;
                if (this.attributeUses.get(attribute.getQualifiedName()) == null) {
                    SchemaUtil.addAttributeUse(this.attributeUses, attribute, attribute.getQualifiedName());
                }
            }
            // checkRestriction runs after inheritance, so the inherited uses are compared with the
            // base's own uses too.
            this.checkRestriction(baseComplex, schema);
        }

        // Simple extension resolves its own attributes first and then adds every base use;
        // wildcard compatibility is checked only when both wildcards exist.
        if (simpleExtension != null) {
            Wildcard[] wildcards = new Wildcard[] { attributeWildcard };
            errorCount += SchemaUtil.resolveAttributes(this.attributeUses, schema, simpleExtension.getAttributes(),
                simpleExtension.getAnyAttribute(), wildcards, null, true);
            attributeWildcard = wildcards[0];

            wildcard = simpleExtension.getAnyAttribute();
            if (baseComplex != null) {
                baseWildcard = baseComplex.getAttributeWildcard();
                for (Component item : baseComplex.getAttributeUses().getValues()) {
                    AttributeDecl attribute = (AttributeDecl) item;
                    SchemaUtil.addAttributeUse(this.attributeUses, attribute, attribute.getQualifiedName());
                }
            }
            if (baseWildcard != null && wildcard != null) {
                wildcard.checkAgainst(baseWildcard, schema);
            }
        }
        // Simple restriction keeps kind 0 and, like complex restriction, adds base uses only where
        // no own use of that name exists.
        if (simpleRestriction != null) {
            this.contentKind = 0;
            wildcard = simpleRestriction.getAnyAttribute();
            attributeWildcard = wildcard;
            if (baseComplex != null) {
                baseWildcard = baseComplex.getAttributeWildcard();
            }
            if (baseWildcard != null && wildcard != null) {
                wildcard.checkAgainst(baseWildcard, schema);
            }
            Wildcard[] wildcards = new Wildcard[] { attributeWildcard };
            errorCount += SchemaUtil.resolveAttributes(this.attributeUses, schema, simpleRestriction.getAttributes(),
                simpleRestriction.getAnyAttribute(), wildcards, null,false);
            attributeWildcard = wildcards[0];
            if (baseComplex != null) {
                for (Component item : baseComplex.getAttributeUses().getValues()) {
                    AttributeDecl attribute = (AttributeDecl) item;
                    if (this.attributeUses.get(attribute.getQualifiedName()) == null) {
                        SchemaUtil.addAttributeUse(this.attributeUses, attribute,
                            attribute.getQualifiedName());
                    }
                }
            }
        }

        // The final wildcard is the derivation's own when present, else the base's, replacing what
        // resolveAttributes returned; an extension without anyAttribute over a base with a
        // wildcard ends with the base wildcard.
        if (wildcard != null) {
            this.attributeWildcard = wildcard;
        } else {
            this.attributeWildcard = baseWildcard;
        }
    }

    /**
     * Checks a restriction against its complex base: derivation allowed by the base's final, each
     * attribute use compatible with the base's use of the same name or allowed by its wildcard,
     * the wildcard checked against the base's, and the effective content a valid restriction of
     * the base's.
     */
    private void checkRestriction(XsdConstants baseComplex, XmlSchema2 schema) throws SchemaException {
        if (baseComplex == null) {
            this.reportError(new String[] { "Base schema type is not a complex type." });
            return;
        }

        // if the base schema type has restriction in its final set, this type can not be
        // a restriction.
        if ((baseComplex.getFinalResolved() & 4) != 0) {
            this.reportError(new String[] { "Prohibited derivation by restriction by base schema type." });
            return;
        }

        // check attributes
        for (Component item : this.getAttributeUses().getValues()) {
            AttributeDecl attribute = (AttributeDecl) item;
            AttributeDecl baseAttribute = baseComplex.getAttributeUses().get
                (attribute.getQualifiedName()) instanceof AttributeDecl ?
                (AttributeDecl) baseComplex.getAttributeUses()
                    .get(attribute.getQualifiedName()) : null;
            if (baseAttribute != null) {
                // Reports an error unless the base use is 1 or this use is 3.
                if (baseAttribute.getUse() != 1 &&
                    attribute.getUse() != 3) {
                    this.reportError(new String[] {
                        "Invalid attribute derivation by restriction was found for " +
                        attribute.getQualifiedName() + " ."});
                }
                SimpleType simpleType = attribute.getAttributeType() instanceof SimpleType ?
                    (SimpleType) attribute.getAttributeType() : null;
                SimpleType baseSimpleType = baseAttribute.getAttributeType() instanceof
                    SimpleType ? (SimpleType) baseAttribute.getAttributeType() : null;
                boolean invalid = false;
                // A simple-typed attribute is checked with validateRestrictionOf; a non-simple
                // type cannot restrict a simple base type.
                if (simpleType != null) {
                    simpleType.validateRestrictionOf(baseSimpleType, null, schema);
                } else if (simpleType == null && baseSimpleType != null) {
                    invalid = true;
                } else {
                    Class type = attribute.getAttributeType().getClass();
                    Class baseDeclaredType = baseAttribute.getAttributeType().getClass();
                    if (type != baseDeclaredType && type.isInstance
                        (baseDeclaredType)) {
                        invalid = true;
                    }
                }
                if (invalid) {
                    this.reportError(new String[] {
                        "Invalid attribute derivation by " +
                        "restriction because of its type: " +
                        attribute.getQualifiedName() + " ."
                    });
                }
                // A base fixed value must be repeated exactly: base fixed "a" with no fixed value
                // here, or with fixed "b", reports an error.
                if (baseAttribute.fixedValue != null &&
                    !baseAttribute.fixedValue.equals(attribute.fixedValue)) {
                    this.reportError(new String[] {
                        "Invalid attribute derivation by " +
                        "restriction because of its " +
                        "fixed value constraint: " +
                        attribute.getQualifiedName() + " ."
                    });
                }
            } else {
                // An attribute absent from the base passes when the base has no wildcard, and also
                // when the schema marks its namespace as not resolved.
                if (baseComplex.getAttributeWildcard() != null &&
                    !baseComplex.getAttributeWildcard().allows(attribute
                        .getQualifiedName().getNamespace(), schema) && !schema.isNotResolved(attribute
                    .getQualifiedName().getNamespace())) {
                        this.reportError(new String[] {
                            "Invalid attribute derivation by restriction was found for " +
                            attribute.getQualifiedName() + " ." });
                    }
            }
        }
        // A wildcard here needs a base wildcard to check against, except over anyType.
        if (this.getAttributeWildcard() != null &&
            baseComplex != XsdConstants.getAnyType()) {
            if (baseComplex.getAttributeWildcard() == null) {
                this.reportError(new String[] {
                    "Invalid attribute derivation by restriction " +
                    "because of attribute wildcard." });
            } else {
                this.getAttributeWildcard().checkAgainst(baseComplex
                    .attributeWildcard, schema);
            }
        }
        // anyType itself skips the content checks.
        if (this == XsdConstants.getAnyType()) return;
        // Empty effective content: for kinds other than 1, an error arises only when a kind-3 base
        // has non-emptiable content; for kind 1, when the base content is neither the empty
        // particle nor emptiable.
        if (this.effectiveContent == XmlSchemaParticle.empty) {
            if (this.getContentKind() != 1) {
                if (baseComplex.getContentKind() == 3 &&
                    !baseComplex.getEffectiveContent().isEmptiable()) {
                    this.reportError(new String[] { "Invalid content type derivation." });
                }
            } else {
                if (baseComplex.getEffectiveContent() != XmlSchemaParticle.empty &&
                    !baseComplex.getEffectiveContent().isEmptiable()) {
                    this.reportError(new String[] { "Invalid content type derivation." });
                }
            }
        } else if (baseComplex.getEffectiveContent() != null
            && !effectiveContent.isEquivalent(baseComplex.getEffectiveContent())) {
            // Non-empty content equivalent to the base's needs no check; otherwise
            // validateRestriction compares it with the base content.
            effectiveContent.validateRestriction(baseComplex.getEffectiveContent(), schema, true);
        }
    }

    /**
     * Checks extension of a simple base: o must be a SimpleType or a BuiltInTypes, since anything
     * else leaves both casts null and getDatatype is then called on null. Final bit 2 rejects the
     * extension, and the base datatype must be the same object as this type's datatype.
     */
    private void checkSimpleExtension(Object o, XmlSchema2 schema) {
        SimpleType simpleType = o instanceof SimpleType ? (SimpleType) o : null;
        if (simpleType != null) {
            if ((simpleType.getFinalResolved() & 2) != 0) {
                this.reportError(new String[] { "Extension is prohibited by the base type." });
            }
        }
        BuiltInTypes builtIn = o instanceof BuiltInTypes ? (BuiltInTypes) o : null;
        if (builtIn == null) {
            builtIn = simpleType.getDatatype();
        }
        if (builtIn != this.getDatatype()) {
            this.reportError(new String[] {
                "To extend simple type, a complex type must have the same content type as the base type."
            });
        }
    }

    /**
     * Checks extension of a complex base: final bit 2 forbids it, every base attribute use must
     * appear in this type's map under the same name, a wildcard here needs a base wildcard, and
     * content must keep the base's kind.
     */
    private void checkExtension(XsdConstants baseComplex, XmlSchema2 schema) {
        if ((baseComplex.getFinalResolved() & 2) != 0) {
            this.reportError(new String[] { "Derivation by extension is prohibited." });
        }
        for (Component item : baseComplex.getAttributeUses().getValues()) {
            AttributeDecl attribute = (AttributeDecl) item;
            // baseAttribute holds this type's use found under the base use's name; null means this
            // type has no use of that name.
            AttributeDecl baseAttribute = this.getAttributeUses().get(attribute.getQualifiedName()) instanceof AttributeDecl ?
                (AttributeDecl) this.getAttributeUses().get(attribute.getQualifiedName()) : null;
            if (baseAttribute == null) {
                this.reportError(new String[] {
                    "Invalid complex type derivation by " +
                    "extension was found. Missing attribute was found: " +
                    attribute.getQualifiedName() + " ." });
            }
        }
        if (this.getAnyAttribute() != null) {
            if (baseComplex.getAnyAttribute() == null) {
                this.reportError(new String[] {
                    "Invalid complex type derivation by " +
                    "extension was found. Base complex type does not have an attribute wildcard." });
            } else {
                // Here the base wildcard is checked against this type's, the reverse of the
                // direction used for restrictions.
                baseComplex.getAnyAttribute().checkAgainst(this.getAnyAttribute(),
                    schema);
            }
        }

        // A base of kind 1 places no constraint; otherwise kinds must match, and content not
        // equivalent to the base's must be empty or a sequence with minOccurs and maxOccurs both
        // 1. A kind-2 base under a kind-3 type reports an error.
        if (baseComplex.getContentKind() != 1) {
            if (this.getContentKind() != baseComplex.getContentKind()) {
                this.reportError(new String[] {
                    "Base complex type has different content type " +
                    baseComplex.getContentKind() + "."
                });
            } else {
                if (this.effectiveContent != null && this.effectiveContent.isEquivalent(baseComplex
                    .getEffectiveContent())) {
                    // do nothing
                } else {
                    SequenceGroup sequence = this.effectiveContent instanceof SequenceGroup ?
                        (SequenceGroup) this.effectiveContent : null;
                    if (this.effectiveContent != XmlSchemaParticle.empty && (sequence == null
                        || this.effectiveContent.minOccurs.intValue() != 1 || this.effectiveContent.maxOccurs
                        .intValue() != 1)) {
                        this.reportError(new String[] { "Invalid complex content extension was found." });
                    }
                }
            }
        }
    }

    /**
     * Compiles the direct particle of a type without a content model; a group reference also
     * compiles its target, and a missing target is an error unless its namespace is marked not
     * resolved.
     */
    private void resolveGroupRef(XmlSchema2 schema) throws Exception {
        if (this.getContent() == null && this.getParticle() != null) {
            errorCount += this.particle.compile(schema);
            GroupRef group = this.getParticle() instanceof GroupRef ? (GroupRef) this.getParticle() : null;
            if (group != null) {
                if (group.getReferencedGroup() != null) {
                    errorCount += group.getReferencedGroup().compile(schema);
                } else {
                    if (!schema.isNotResolved(group.getRefName().getNamespace())) {
                        this.reportError(new String[] { "Referenced group " + group.getRefName() + " was not found in the corresponding schema." });
                    }
                }
            }
        }
    }

    /**
     * Fully resolves the base of a content-model type first, so resolveContentModel can read its
     * attribute uses, wildcard and content kind; it relies on resolveBase having set
     * baseSchemaType, and failures are printed while resolution continues.
     */
    private void resolveComplexContent(XmlSchema2 schema) throws Exception {
        if (this.getContent() != null && this.baseSchemaType != null) {
            try {
                errorCount += this.baseSchemaType.resolveAll(schema);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compilation id of the last resolveHierarchy pass; resolveBase and resolveHierarchy both
     * return early when it equals the schema's current id.
     */
    private Object resolutionState;

    /**
     * Finds the base type from the derivation's type name, swaps in the earlier definition when a
     * redefinition names itself as base, and sets derivationMethod from the derivation, or to 0
     * without one.
     */
    private void resolveBase(XmlSchema2 schema) {
        if (this.resolutionState == schema.getCompilationId())
            return;

        if (this.content != null) {
            // A content model with no derivation gets QualifiedName.EMPTY as its base name.
            this.baseTypeName = this.content.getContent() != null
                ? this.content.getContent().getTypeName() : QualifiedName.EMPTY;
            this.setBaseSchemaType(schema.findType(this.baseTypeName));
        }

        // A redefined type whose base name equals its own name derives from the earlier definition
        // held in redefinedObject, not from itself.
        if (this.isRedefined() && this.getBaseSchemaType() != null && Objects.equals(this.getQualifiedName(), this.baseTypeName)) {
            // Redefinition is required.
            TypeBase redefinedBase = (TypeBase) this.redefinedObject;
            if (redefinedBase == null) {
                this.reportError(new String[] { "Redefinition base type was not found." });
            } else {
                this.setBaseSchemaType(redefinedBase);
            }
        }

        if (this.content != null && this.content.getContent() != null) {
            // isOptional on the derivation selects 2, otherwise 4; checkExtension tests bit 2 and
            // checkRestriction bit 4.
            this.derivationMethod = this.content.getContent().isOptional() ? 2 : 4;
        } else {
            this.derivationMethod = 0;
        }
    }

    static final QualifiedName anyTypeName = new QualifiedName("http://www.w3.org/2001/XMLSchema", "anyType");

    /**
     * Derives contentType, contentKind and effectiveContent once per compilation, resolving a
     * complex base's hierarchy first so its content type and kind are set before an extension
     * merges them.
     */
    private void resolveHierarchy(XmlSchema2 schema) throws Exception {
        if (this.resolutionState == schema.getCompilationId()) {
            return;
        } else {
            // The mark is set before recursing, so a cycle of base types ends at the guard instead
            // of recursing without end.
            this.resolutionState = schema.getCompilationId();
        }

        XsdConstants complexBase = this.getBaseSchemaType() instanceof XsdConstants ?
            (XsdConstants) this.getBaseSchemaType() : null;
        if (complexBase != null) {
            complexBase.resolveHierarchy(schema);
        }

        if (this.getContent() != null) {
            this.resolveContent(schema);
        } else {
            this.computeContentKind();
        }

        // A failed copy is printed and the previous effective content is kept.
        try {
            effectiveContent = contentType.copy(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A kind-2 type whose effective content turned out empty is reclassified as kind 1.
        if (this.effectiveContent == XmlSchemaParticle.empty &&
            this.contentKind == 2) {
            this.contentKind = 1;
        }
    }

    /**
     * Sets contentType and contentKind for a type without a content model from its direct particle
     * and mixed flag, then makes anyType its base. Example: mixed="true" with no particle keeps
     * the empty content and gets kind 0; a sequence without mixed gets 2.
     */
    private void computeContentKind() throws SchemaException {
        if (this.getParticle() != null) {
            this.contentType = this.getParticle();
        }

        if (this == XsdConstants.getAnyType()) {
            this.contentKind = 3;
            return;
        }

        if (this.contentType == XmlSchemaParticle.empty) {
            if (this.isMixed()) {
                this.contentKind = 0;
            } else {
                this.contentKind = 1;
            }
        } else {
            if (this.isMixed()) {
                this.contentKind = 3;
            } else {
                this.contentKind = 2;
            }
        }

        if (this != XsdConstants.getAnyType()) {
            this.setBaseSchemaType(XsdConstants.getAnyType());
        }
    }

    /**
     * With a content model: no derivation means empty content and kind 1; complex extension and
     * complex restriction compute their own; simple derivations leave contentType and contentKind
     * as they were, which for a new type is the empty particle and 0.
     */
    private void resolveContent(XmlSchema2 schema) throws Exception {
        if (this.getContent().getContent() == null) {
            this.contentType = XmlSchemaParticle.empty;
            this.contentKind = 1;
        } else {
            if (this.getContent().getContent() instanceof ComplexContentExtension) {
                this.resolveSimpleContent(schema);
            }
            if (this.getContent().getContent() instanceof ComplexContentRestriction) {
                this.resolveComplexContentKind();
            }
        }
    }

    /**
     * Treats a restriction as empty when it has no particle, a non-choice group with no particles,
     * or a choice with no particles and minOccurs 0; an empty sequence gives kind 1, while an
     * empty choice with minOccurs 1 is not empty and gets 2 or 3 from contentKindFor.
     */
    private void resolveComplexContentKind() {
        ComplexContentRestriction restriction = (ComplexContentRestriction) this.getContent().getContent();
        ModelGroup group;
        boolean empty = false;

        if (restriction.getParticle() == null) {
            empty = true;
        } else {
            group = restriction.getParticle() instanceof ModelGroup ? (ModelGroup) restriction.getParticle() : null;
            if (group != null) {
                if (!(group instanceof ChoiceGroup) && group.getParticles().size() == 0) empty = true;
                if (group instanceof ChoiceGroup && group.getParticles().size() == 0 && group.minOccurs.intValue() == 0) empty = true;
            }
        }
        if (empty) {
            this.contentKind = 1;
            this.contentType = XmlSchemaParticle.empty;
        } else {
            this.contentKind = this.contentKindFor(this.content);
            this.contentType = restriction.getParticle();
        }
    }

    /**
     * Handles a ComplexContentExtension: with no base the content is empty; with no own particle
     * the base's content and kind are inherited; over an empty base or anyType the own particle is
     * used; otherwise a new sequence holds the base content followed by the own particle.
     */
    private void resolveSimpleContent(XmlSchema2 schema) throws Exception {
        ComplexContentExtension extension = (ComplexContentExtension) this.getContent().getContent();

        // first, clone and merge wwith the base content model
        XsdConstants base;
        base = this.getBaseSchemaType() instanceof XsdConstants ? (XsdConstants) this.getBaseSchemaType() :
            null;

        // The base's resolveBase runs so its base name and derivation are set; it returns at once
        // if the base's hierarchy was already resolved in this compilation.
        if (base != null) {
            base.resolveBase(schema);
        }

        if (this.baseTypeName == anyTypeName) {
            base = XsdConstants.getAnyType();
        }

        if (base == null) {
            this.contentType = XmlSchemaParticle.empty;
            this.contentKind = 1;
            return;
        }
        if (extension.getParticle() == null || extension.getParticle() == XmlSchemaParticle.empty) {
            if (base == null) {
                this.contentType = XmlSchemaParticle.empty;
                this.contentKind = 1;
                return;
            }

            this.contentType = base.contentType;
            this.contentKind = base.contentKind;
            // An inherited kind 1 is recomputed from the mixed flags, so a mixed extension of an
            // empty base gets 3.
            if (this.contentKind == 1) {
                this.contentKind = this.contentKindFor(this.content);
            }
        } else if (base.contentType == XmlSchemaParticle.empty || base ==
            XsdConstants.getAnyType()) {
            this.contentType = extension.getParticle();
            this.contentKind = this.contentKindFor(this.content);
        } else {
            // Example: base content sequence(a, b) extended by sequence(c) gives
            // sequence(sequence(a, b), sequence(c)); the new group is validated and compiled
            // against the schema.
            SequenceGroup sequence = new SequenceGroup();
            sequence.getParticles().add(base.contentType);
            sequence.getParticles().add(extension.getParticle());
            sequence.validate(schema);
            sequence.compile(schema);
            this.contentType = sequence;
            this.contentKind = this.contentKindFor(this.content);
        }
        if (this.contentType == null) this.contentType = XmlSchemaParticle.empty;
    }

    /**
     * Returns 3 when this type or the complexContent model is mixed, else 2; o is cast to
     * ComplexContent, so it must be one.
     */
    private int contentKindFor(ContentModel o) {
        return !this.mixed && !((ComplexContent) o).isMixed()
            ? 2
            : 3;
    }

    public ContentModel getContent() {
        return this.content;
    }

    public AttributeUseMap getAttributeUses() {
        return this.attributeUses;
    }

    public Wildcard getAttributeWildcard() {
        return this.attributeWildcard;
    }

    /**
     * Starts with block 256, the absent marker that resolveSchema tests, an empty attribute use
     * map, and the empty particle as both content type and effective content.
     */
    public XsdConstants() {
        this.setBlock(256);
        this.attributeUses = new AttributeUseMap();
        this.contentType = XmlSchemaParticle.empty;
        this.effectiveContent = this.contentType;
    }
}
