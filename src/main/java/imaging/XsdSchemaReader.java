package imaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.app.style.data.table.core.Column;
import com.app.style.data.table.core.ConstraintException;
import com.app.style.data.table.core.ConstraintException2;
import com.app.style.data.table.core.DataRelation;
import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;
import com.app.style.data.table.core.UniqueConstraint;

/**
 * Builds the tables of a data set from a compiled schema set. The data set element (marked
 * IsDataSet="true", or the only top-level element when it holds nothing but complex elements)
 * names the data set; every other element of complex type becomes a table whose attributes and
 * simple child elements are its columns. A table nested in another is linked to it through a
 * "parent_Id" column in both tables, as XmlRowLoader does when it infers tables from data. The
 * key and unique constraints of a top-level element become unique constraints (the primary key
 * where msdata:PrimaryKey is true) and its keyrefs relations to them, each table named by the last
 * step of the selector and each column by a field.
 */
public class XsdSchemaReader {
  private static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
  private DataSet dataSet;

  public void read(XmlSchemaGraph schemas, DataSet dataSet) throws ConstraintException, ConstraintException2 {
    // Kept in a field because columnsOf and importTable build into it.
    this.dataSet = dataSet;
    // Elements of every schema are gathered first, so the single-element data set test counts
    // across all schemas.
    List<XmlSchemaElement> topLevel = new ArrayList<XmlSchemaElement>();
    for (XmlSchema2 schema : schemas.getSchemas()) {
      for (Object item : schema.getElements().values()) {
        topLevel.add((XmlSchemaElement) item);
      }
    }
    for (XmlSchemaElement element : topLevel) {
      if (isDataSetElement(element, topLevel.size())) {
        dataSet.setDataSetName(element.getName());
        // The data set element itself is no table; only its children are.
        for (XmlSchemaElement child : childElements(complexTypeOf(element))) {
          importTable(child, null);
        }
      } else if (complexTypeOf(element) != null) {
        importTable(element, null);
      }
    }
    // All keys are built in a full pass before any keyref, so a keyref may name a key declared on
    // a later element.
    Map<String, UniqueConstraint> keys = new HashMap<String, UniqueConstraint>();
    for (XmlSchemaElement element : topLevel) {
      for (Component constraint : element.getConstraints()) {
        if (constraint instanceof KeyConstraint) {
          // The attribute is absent unless declared, and absence means not a primary key.
          String primaryKey = constraint.getUnhandledAttributes().get("PrimaryKey");
          UniqueConstraint unique = new UniqueConstraint(((KeyConstraint) constraint).getName(),
              columnsOf((KeyConstraint) constraint), primaryKey != null && SchemaUtil.parseBoolean(primaryKey));
          unique.getTable().getConstraints().add(unique);
          keys.put(unique.getName(), unique);
        }
      }
    }
    for (XmlSchemaElement element : topLevel) {
      for (Component constraint : element.getConstraints()) {
        if (constraint instanceof KeyRefConstraint) {
          KeyRefConstraint keyref = (KeyRefConstraint) constraint;
          dataSet.getRelations().add(new DataRelation(keyref.getName(),
              keys.get(keyref.getRefer().getLocalPart()).getColumns(), columnsOf(keyref), true));
        }
      }
    }
  }

  private Column[] columnsOf(IdentityConstraint constraint) {
    String selector = constraint.getSelector().getXPath();
    DataTable table = dataSet.getTables().getTable(localName(selector));
    Column[] columns = new Column[constraint.getFields().size()];
    for (int i = 0; i < columns.length; i++) {
      columns[i] = table.getColumns().find(localName(constraint.getFields().get(i).getXPath()));
    }
    return columns;
  }

  private static String localName(String path) {
    // The table or column is the last step without "@" or a prefix: ".//a:Order" gives "Order" and
    // "@a:Id" gives "Id".
    String name = path.substring(path.lastIndexOf('/') + 1);
    name = name.startsWith("@") ? name.substring(1) : name;
    return name.substring(name.lastIndexOf(':') + 1);
  }

  private static boolean isDataSetElement(XmlSchemaElement element, int topLevelCount) {
    String marked = element.getUnhandledAttributes().get("IsDataSet");
    // An explicit IsDataSet decides alone, even when false and the element would pass the
    // structural test.
    if (marked != null) {
      return SchemaUtil.parseBoolean(marked);
    }
    XsdConstants type = complexTypeOf(element);
    // Without the mark, the element must be the only top-level element, of complex type, with no
    // attributes.
    if (topLevelCount != 1 || type == null || type.getAttributes().size() != 0) {
      return false;
    }
    List<XmlSchemaElement> children = childElements(type);
    for (XmlSchemaElement child : children) {
      if (complexTypeOf(child) == null) {
        return false;
      }
    }
    // A type with no child elements is not a data set.
    return !children.isEmpty();
  }

  private static XsdConstants complexTypeOf(XmlSchemaElement element) {
    Object type = element.getElementType();
    // Simple or unresolved types give null, which callers take to mean a column, not a table.
    return type instanceof XsdConstants ? (XsdConstants) type : null;
  }

  /**
   * The element particles of the type's content as resolved (a base type's content and group
   * references included), nested model groups included, in order.
   */
  private static List<XmlSchemaElement> childElements(XsdConstants type) {
    List<XmlSchemaElement> result = new ArrayList<XmlSchemaElement>();
    if (type != null) {
      // The resolved content is preferred; the declared particle is used only when none is
      // resolved.
      collectElements(type.getEffectiveContent() != null ? type.getEffectiveContent() : type.getParticle(), result);
    }
    return result;
  }

  private static void collectElements(Object particle, List<XmlSchemaElement> result) {
    if (particle instanceof XmlSchemaElement) {
      result.add((XmlSchemaElement) particle);
    } else if (particle instanceof ModelGroup) {
      for (Object item : ((ModelGroup) particle).getParticles()) {
        collectElements(item, result);
      }
    }
  }

  private void importTable(XmlSchemaElement element, DataTable parent) throws ConstraintException, ConstraintException2 {
    String name = element.getQualifiedName().getLocalPart();
    // An element name seen in several places adds its columns to one shared table.
    DataTable table = dataSet.getTables().getTable(name);
    if (table == null) {
      table = new DataTable(name);
      dataSet.getTables().addTable(table);
    }
    XsdConstants type = complexTypeOf(element);
    // Attributes become columns before child elements, so columns run attributes first, then
    // simple children in order.
    for (Component attribute : type.getAttributeUses().getValues()) {
      if (attribute instanceof AttributeDecl) {
        AttributeDecl declaration = (AttributeDecl) attribute;
        addColumn(table, declaration.getQualifiedName().getLocalPart(), columnClassOf(declaration.getSchemaTypeName()));
      }
    }
    for (XmlSchemaElement child : childElements(type)) {
      if (complexTypeOf(child) == null) {
        addColumn(table, child.getQualifiedName().getLocalPart(), columnClassOf(child.getSchemaTypeName()));
      } else {
        // The nested table is filled before its link column is added, so that column comes after
        // its own ones.
        importTable(child, table);
      }
    }
    if (parent != null) {
      // For parent "Order" and child "Line", both tables get "Order_Id" and the relation is named
      // "Order_Line".
      String key = parent.getName() + "_Id";
      addColumn(parent, key, String.class);
      addColumn(table, key, String.class);
      DataRelation relation = new DataRelation(parent.getName() + "_" + name, parent, table, new String[] { key }, new String[] { key });
      if (!dataSet.getRelations().contains(relation)) {
        dataSet.getRelations().add(relation);
      }
    }
  }

  /**
   * The class that values of a built-in type are read as (XmlRowLoader.parseValue converts them);
   * other types are read as text.
   */
  private static Class<?> columnClassOf(QualifiedName type) {
    // Types outside the XML Schema namespace, or with no name, are read as text.
    String name = type == null || !XSD_NAMESPACE.equals(type.getNamespace()) ? "" : type.getLocalPart();
    switch (name) {
      case "boolean": return Boolean.class;
      case "byte": return Byte.class;
      // An unsigned type maps one size up, since its range passes the signed one: unsignedByte
      // reaches 255, beyond Byte's 127.
      case "short": case "unsignedByte": return Short.class;
      case "int": case "unsignedShort": return Integer.class;
      // Unbounded integer types are read as Long.
      case "long": case "integer": case "unsignedInt": case "nonNegativeInteger": case "positiveInteger":
      case "negativeInteger": case "nonPositiveInteger": return Long.class;
      case "float": return Float.class;
      case "double": return Double.class;
      case "dateTime": case "date": case "time": return DateTimeValue.class;
      case "duration": return UtcOffset.class;
      case "base64Binary": case "hexBinary": return byte[].class;
      default: return String.class;
    }
  }

  private static void addColumn(DataTable table, String column, Class<?> columnClass) {
    // A column that already exists keeps the class it was first created with.
    if (!table.getColumns().contains(column)) {
      table.getColumns().createColumn(column, columnClass);
    }
  }
}
