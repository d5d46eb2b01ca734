package imaging;

/**
 * The base of the schema content particles (element, any, group reference and the model groups):
 * the occurrence range as written and as validated, and the optimized copy that content models
 * are built from. maxOccurs "unbounded" is kept as Integer.MAX_VALUE.
 */
public abstract class XmlSchemaParticle extends Component {

  /** The particle that matches nothing; optimizing a particle that can never occur gives it. */
  public static final XmlSchemaParticle empty = new EmptyParticle();

  /**
   * Both bounds default to 1, the schema default when the attribute is absent.
   */
  Integer minOccurs = Integer.valueOf(1);
  Integer maxOccurs = Integer.valueOf(1);
  /**
   * A null string means the attribute was not written. compileOccurrence relies on this to tell a
   * default minOccurs from a written one.
   */
  private String minOccursString;
  private String maxOccursString;
  Integer validatedMinOccurs = Integer.valueOf(1);
  Integer validatedMaxOccurs = Integer.valueOf(1);
  /** Set by copy on its first call; later calls return it. */
  XmlSchemaParticle optimizedParticle;
  /** The particle stands directly inside a model group. */
  boolean parentIsModelGroup;
  private XmlSchemaAnnotation annotation;

  public XmlSchemaAnnotation getAnnotation() {
    return annotation;
  }

  public void setAnnotation(XmlSchemaAnnotation annotation) {
    this.annotation = annotation;
  }

  public Integer getMinOccurs() {
    return minOccurs;
  }

  public void setMinOccurs(Integer value) {
    minOccurs = value;
    // The string form follows the value, so the range counts as written. A null value clears it.
    minOccursString = value == null ? null : value.toString();
  }

  public Integer getMaxOccurs() {
    return maxOccurs;
  }

  public void setMaxOccurs(Integer value) {
    maxOccurs = value;
    maxOccursString = value == null ? null : value.toString();
  }

  /**
   * A value that is not a non-negative integer is reported and leaves the range unchanged.
   */
  public void setMinOccursString(String value) {
    Integer parsed = parseOccurrence(value);
    if (parsed == null) {
      reportError("minOccurs must be a non-negative number");
      return;
    }
    minOccurs = parsed;
    minOccursString = value;
  }

  public void setMaxOccursString(String value) {
    // "unbounded" must match exactly; numeric values are trimmed first. For example, " 5 " gives
    // 5.
    Integer parsed = "unbounded".equals(value) ? Integer.valueOf(Integer.MAX_VALUE) : parseOccurrence(value);
    if (parsed == null) {
      reportError("maxOccurs must be a non-negative number or unbounded");
      return;
    }
    maxOccurs = parsed;
    maxOccursString = value;
  }

  private static Integer parseOccurrence(String value) {
    try {
      // A null value, text that is not a number, a negative number and anything beyond int range
      // all give null. For example, "-1" and "99999999999" are both rejected.
      int parsed = Integer.parseInt(value.trim());
      return parsed < 0 ? null : Integer.valueOf(parsed);
    } catch (RuntimeException e) {
      return null;
    }
  }

  /**
   * Checks that minOccurs does not exceed maxOccurs and sets the validated range; a maxOccurs of 0
   * makes the validated minOccurs 0 as well.
   */
  void compileOccurrence(XmlSchema2 schema) {
    // maxOccurs="0" with minOccurs left at its default of 1 is accepted and gives 0..0. A written
    // minOccurs="1" with maxOccurs="0" is an error.
    if (minOccurs.intValue() > maxOccurs.intValue() && !(maxOccurs.intValue() == 0 && minOccursString == null)) {
      reportError("minOccurs must be less than or equal to maxOccurs");
      // On error the validated range keeps its earlier values, 1..1 when never set.
      return;
    }
    validatedMaxOccurs = maxOccurs;
    // For example, minOccurs 2 with maxOccurs "unbounded" gives 2..Integer.MAX_VALUE.
    validatedMinOccurs = maxOccurs.intValue() == 0 ? Integer.valueOf(0) : minOccurs;
  }

  /**
   * The second pass as top-level groups call it; model groups and group references run it in
   * compile.
   */
  @Override
  public int resolveParticle(XmlSchema2 schema) throws Exception {
    return compile(schema);
  }

  /**
   * Copies id, annotation and the occurrence range to another particle.
   */
  void copyInfo(XmlSchemaParticle target) {
    target.setId(getId());
    // The annotation is shared, not copied. optimizedParticle and parentIsModelGroup are not
    // carried over.
    target.annotation = annotation;
    target.minOccurs = minOccurs;
    target.maxOccurs = maxOccurs;
    target.minOccursString = minOccursString;
    target.maxOccursString = maxOccursString;
    target.validatedMinOccurs = validatedMinOccurs;
    target.validatedMaxOccurs = validatedMaxOccurs;
  }

  /**
   * The optimized form of the particle, or empty when it can never match.
   */
  public abstract XmlSchemaParticle copy(boolean excluding) throws Exception;

  /**
   * Whether the particle can match no content at all.
   */
  public boolean isEmptiable() {
    // This reads the validated range, so before compileOccurrence runs it sees the default 1 and
    // answers false.
    return validatedMinOccurs.intValue() == 0;
  }

  /**
   * Whether the two particles stand for the same content.
   */
  public boolean isEquivalent(XmlSchemaParticle other) {
    // Here only the same instance counts as equivalent.
    return other == this;
  }

  /**
   * Checks that this particle is a valid restriction of the base particle; the occurrence range
   * must lie within the base's. Reports the failure when raiseError is set.
   */
  public boolean validateRestriction(XmlSchemaParticle base, XmlSchema2 schema, boolean raiseError) {
    // For example, 1..5 restricts a base of 0..unbounded, but 0..1 does not restrict a base of
    // 1..1.
    boolean valid = base.validatedMinOccurs.intValue() <= validatedMinOccurs.intValue()
        && validatedMaxOccurs.intValue() <= base.validatedMaxOccurs.intValue();
    if (!valid && raiseError) {
      reportError("Invalid derivation by restriction: the occurrence range is not within the base's.");
    }
    return valid;
  }

  /**
   * Adds the element names the particle may start with to the map, for the unique particle
   * attribution check.
   */
  public abstract void populateTree(AttributeUseMap map, XmlSchema2 schema) throws Exception;

  private static final class EmptyParticle extends XmlSchemaParticle {
    EmptyParticle() {
      // Both the written and the validated range are 0..0, so range checks treat it as never
      // occurring.
      minOccurs = validatedMinOccurs = Integer.valueOf(0);
      maxOccurs = validatedMaxOccurs = Integer.valueOf(0);
    }

    @Override
    public XmlSchemaParticle copy(boolean excluding) {
      // The one shared instance is returned, so callers may test for it with == empty.
      return this;
    }

    @Override
    public boolean isEmptiable() {
      return true;
    }

    @Override
    public void populateTree(AttributeUseMap map, XmlSchema2 schema) {
    }
  }
}
