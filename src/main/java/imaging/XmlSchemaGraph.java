package imaging;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of schemas compiled together: each compile resolves the includes and imports of every
 * schema in the set, then validates their items under one compilation id.
 */
public class XmlSchemaGraph {
  private final List<XmlSchema2> schemas = new ArrayList<XmlSchema2>();
  private Object compilationId;

  public void add(XmlSchema2 schema) {
    // Duplicates are ignored, so a schema added twice is resolved and validated once per compile.
    if (!schemas.contains(schema)) {
      schemas.add(schema);
    }
  }

  public boolean contains(XmlSchema2 schema) {
    return schemas.contains(schema);
  }

  public List<XmlSchema2> getSchemas() {
    return schemas;
  }

  public Object getCompilationId() {
    return compilationId;
  }

  /**
   * Whether a schema of the set has that target namespace.
   */
  public boolean isResolved(String namespace) {
    for (XmlSchema2 schema : schemas) {
      // A null target namespace and a null argument both count as "", so a no-namespace schema
      // matches a null or "" lookup.
      String target = schema.getTargetNamespace() == null ? "" : schema.getTargetNamespace();
      if (target.equals(namespace == null ? "" : namespace)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Schema locations are not loaded (no resolver); imports without a location are matched against
   * the schemas of the set. Schemas that resolving adds are compiled as well.
   */
  public void compile() throws SchemaException {
    // A fresh id on every call makes each component's id check fail once, so every item is
    // compiled again.
    compilationId = new Object();
    List<Token> urls = new ArrayList<Token>();
    // The index loop re-reads the size on every pass, so schemas added by resolve are visited too;
    // a for-each would fail when the list grows.
    for (int i = 0; i < schemas.size(); i++) {
      schemas.get(i).resolve(this, null, urls);
    }
    for (int i = 0; i < schemas.size(); i++) {
      try {
        schemas.get(i).validateItems();
      } catch (SchemaException e) {
        throw e;
      } catch (Exception e) {
        // String.valueOf turns a null message into "null" rather than passing null on.
        throw new SchemaException(String.valueOf(e.getMessage()));
      }
    }
  }
}
