package imaging;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The base of every XML schema object: its id, parent, unhandled attributes, the stamps of the
 * compile and validate passes that saw it last, and the count of errors those passes found.
 */
public abstract class Component {

  private static final Logger LOG = Logger.getLogger(Component.class.getName());

  /**
   * A running total over the object's life; compile, validate and resolveParticle return it.
   */
  protected int errorCount;
  /** Set on a parent when a child changes in a way it must carry on. */
  boolean propagate;
  /** The object is the redefined original of a redefine. */
  boolean redefinedComponent;
  /** The object stands inside a redefine element. */
  boolean redefineChild;
  /**
   * Compared by identity in isStamped.
   */
  Object compileStamp;
  /** The id of the last resolve pass that saw the object. */
  Object validationId;

  private String id;
  private Component parent;
  private Object compilationId;
  private Object validationStamp;
  private final Map<String, String> unhandledAttributes = new HashMap<String, String>();

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Component getParent() {
    return parent;
  }

  /**
   * Subclasses that hold children pass themselves on to them after calling this.
   */
  public void setParent(Component parent) {
    this.parent = parent;
  }

  /**
   * Attributes from other namespaces, by local name.
   */
  public Map<String, String> getUnhandledAttributes() {
    return unhandledAttributes;
  }

  public void addUnhandledAttribute(String name, String value) {
    unhandledAttributes.put(name, value);
  }

  public Object getCompilationId() {
    return compilationId;
  }

  public void setCompilationId(Object compilationId) {
    this.compilationId = compilationId;
  }

  public Object getValidationStamp() {
    return validationStamp;
  }

  public void setValidationStamp(Object validationStamp) {
    this.validationStamp = validationStamp;
  }

  /**
   * Whether the second pass with this stamp has already seen the object (model groups and content
   * models mark it in compileStamp; their first pass marks validationStamp).
   */
  boolean isStamped(Object stamp) {
    // Stamps are compared by identity, not by equals.
    return compileStamp == stamp;
  }

  /** Whether the resolve pass with this id has already seen the object. */
  boolean isValidated(Object id) {
    return validationId == id;
  }

  /**
   * Counts one error and reports its message.
   */
  void reportError(String... message) {
    errorCount++;
    // The message parts are joined with single spaces.
    LOG.warning(String.join(" ", message));
  }

  /**
   * Compiles the object within the schema; returns the number of errors found.
   */
  public int compile(XmlSchema2 schema) throws Exception {
    // The base compile only records the compilation id. Subclasses add their own checks and count
    // errors.
    setCompilationId(schema.getCompilationId());
    return errorCount;
  }

  /**
   * The first pass as model groups, content models and the contents of simple types name it:
   * objects that name their first pass compile take it from here. Returns the errors found.
   */
  public int validate(XmlSchema2 schema) {
    try {
      return compile(schema);
    } catch (Exception e) {
      // A thrown exception counts as one more error; a null message is logged as "null".
      reportError(String.valueOf(e.getMessage()));
      return errorCount;
    }
  }

  /**
   * Whether the schema is in its second pass, where model groups and content models call compile
   * on their children (an object already compiled in the schema's compilation then runs its
   * resolveParticle).
   */
  static boolean inSecondPass(XmlSchema2 schema) {
    // Identity comparison: true once the schema's validation id is the same object as its
    // compilation id.
    return schema.validationId == schema.getCompilationId();
  }

  /**
   * Resolves the references the object makes to named components; returns the number of errors.
   */
  public int resolveParticle(XmlSchema2 schema) throws Exception {
    // The base has nothing to resolve and returns the errors counted so far.
    return errorCount;
  }
}
