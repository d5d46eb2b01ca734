package imaging;

/**
 * The base of the schema types, simple and complex: name, final and block as written (256 when
 * absent) and as resolved, the base type and the derivation method (2 extension, 4 restriction),
 * and the built-in datatype the type's values take.
 */
public abstract class TypeBase extends Component {
  private String name;
  /**
   * Starts as QualifiedName.EMPTY, not null.
   */
  private QualifiedName qualifiedName = QualifiedName.EMPTY;
  private XmlSchemaAnnotation annotation;
  /**
   * 256 marks final as absent, and likewise block; finalResolved starts at 0 until a resolver sets
   * it.
   */
  private int finalValue = 256;
  private int block = 256;
  private int finalResolved;
  private Object compilationState;
  boolean isAbstract;
  QualifiedName baseTypeName;
  TypeBase baseSchemaType;
  int derivationMethod;
  BuiltInTypes datatype;
  /** The original type that a redefine replaces. */
  Object redefinedObject;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public QualifiedName getQualifiedName() { return qualifiedName; }
  public void setQualifiedName(QualifiedName qualifiedName) { this.qualifiedName = qualifiedName; }
  public XmlSchemaAnnotation getAnnotation() { return annotation; }
  public void setAnnotation(XmlSchemaAnnotation annotation) { this.annotation = annotation; }
  public int getFinal() { return finalValue; }
  public void setFinal(int value) { finalValue = value; }
  public int getBlock() { return block; }
  public void setBlock(int value) { block = value; }
  public int getFinalResolved() { return finalResolved; }
  public void setFinalResolved(int value) { finalResolved = value; }
  public void setAbstract(boolean value) { isAbstract = value; }
  public TypeBase getBaseSchemaType() { return baseSchemaType; }
  public void setBaseSchemaType(TypeBase value) { baseSchemaType = value; }
  public BuiltInTypes getDatatype() { return datatype; }
  Object getCompilationState() { return compilationState; }
  void setCompilationState(Object state) { compilationState = state; }

  /** The type stands inside a redefine element. */
  boolean isRedefined() { return redefineChild; }

  /** A base chain that leads back to this type. */
  boolean isCircularDefinition() {
    // The walk stops at a type whose base is itself, so such a root ends it without counting as
    // circular. If A is based on B and B on A, A's walk meets A and returns true.
    for (TypeBase t = baseSchemaType; t != null && t.baseSchemaType != t; t = t.baseSchemaType) {
      if (t == this) {
        return true;
      }
    }
    return false;
  }

  /** Checks the declaration's own constraints once per compilation pass; returns the error count. */
  public int resolveSchema(XmlSchema2 schema) {
    // Both values take the schema's current compilation id, marking the type as checked in this
    // pass.
    setCompilationState(schema.getCompilationId());
    setCompilationId(schema.getCompilationId());
    return errorCount;
  }

  /** The first pass as the schema and the elements call it: the type checks itself in resolveSchema. */
  @Override
  public int compile(XmlSchema2 schema) throws Exception {
    // Delegates, so an override of resolveSchema changes the first pass as well.
    return resolveSchema(schema);
  }

  /** The second pass as the schema and the elements call it. */
  @Override
  public int resolveParticle(XmlSchema2 schema) throws Exception {
    // Likewise, the second pass goes through resolveAll.
    return resolveAll(schema);
  }

  /** Resolves the base type and derives what the type takes from it; returns the error count. */
  public int resolveAll(XmlSchema2 schema) throws Exception {
    validationId = schema.validationId;
    return errorCount;
  }

  /** Resolves the base types before others use them. */
  public int resolveBaseTypes(XmlSchema2 schema) throws Exception {
    return resolveAll(schema);
  }
}
