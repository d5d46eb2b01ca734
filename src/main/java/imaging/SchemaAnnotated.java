package imaging;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of include, import and redefine: the schema location as written, the schema it
 * resolves to once loaded, and the annotations read with it.
 */
public abstract class SchemaAnnotated extends Component {
  private String schemaLocation;
  /**
   * Null until the location has been loaded.
   */
  private XmlSchema2 schema;
  /**
   * Created once and only added to, never replaced.
   */
  private final List<XmlSchemaAnnotation> annotations = new ArrayList<XmlSchemaAnnotation>();

  public String getSchemaLocation() { return schemaLocation; }
  public void setSchemaLocation(String schemaLocation) { this.schemaLocation = schemaLocation; }
  public XmlSchema2 getSchema() { return schema; }
  public void setSchema(XmlSchema2 schema) { this.schema = schema; }
  public void addAnnotation(XmlSchemaAnnotation annotation) { annotations.add(annotation); }
}
