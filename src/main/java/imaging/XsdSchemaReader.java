package imaging;

import java.util.ArrayList;
import java.util.List;

import com.app.style.data.table.core.ConstraintException;
import com.app.style.data.table.core.ConstraintException2;
import com.app.style.data.table.core.DataRelation;
import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;

/**
 * Builds the tables of a data set from a compiled schema set. The data set element (marked
 * IsDataSet="true", or the only top-level element when it holds nothing but complex elements)
 * names the data set; every other element of complex type becomes a table whose attributes and
 * simple child elements are its columns. A table nested in another is linked to it through a
 * "parent_Id" column in both tables, as XmlRowLoader does when it infers tables from data.
 */
public class XsdSchemaReader {
  private DataSet dataSet;

  public void read(XmlSchemaGraph schemas, DataSet dataSet) throws ConstraintException, ConstraintException2 {
    this.dataSet = dataSet;
    List<XmlSchemaElement> topLevel = new ArrayList<XmlSchemaElement>();
    for (XmlSchema2 schema : schemas.getSchemas()) {
      for (Object item : schema.getElements().values()) {
        topLevel.add((XmlSchemaElement) item);
      }
    }
    for (XmlSchemaElement element : topLevel) {
      if (isDataSetElement(element, topLevel.size())) {
        dataSet.setDataSetName(element.getName());
        for (XmlSchemaElement child : childElements(complexTypeOf(element))) {
          importTable(child, null);
        }
      } else if (complexTypeOf(element) != null) {
        importTable(element, null);
      }
    }
  }

  private static boolean isDataSetElement(XmlSchemaElement element, int topLevelCount) {
    String marked = element.getUnhandledAttributes().get("IsDataSet");
    if (marked != null) {
      return SchemaUtil.parseBoolean(marked);
    }
    XsdConstants type = complexTypeOf(element);
    if (topLevelCount != 1 || type == null || type.getAttributes().size() != 0) {
      return false;
    }
    List<XmlSchemaElement> children = childElements(type);
    for (XmlSchemaElement child : children) {
      if (complexTypeOf(child) == null) {
        return false;
      }
    }
    return !children.isEmpty();
  }

  private static XsdConstants complexTypeOf(XmlSchemaElement element) {
    Object type = element.getElementType();
    return type instanceof XsdConstants ? (XsdConstants) type : null;
  }

  /**
   * The element particles of the type's content, nested model groups included, in order.
   */
  private static List<XmlSchemaElement> childElements(XsdConstants type) {
    List<XmlSchemaElement> result = new ArrayList<XmlSchemaElement>();
    if (type != null) {
      collectElements(type.getParticle(), result);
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
    String name = element.getName();
    DataTable table = dataSet.getTables().getTable(name);
    if (table == null) {
      table = new DataTable(name);
      dataSet.getTables().addTable(table);
    }
    XsdConstants type = complexTypeOf(element);
    for (Component attribute : type.getAttributes()) {
      if (attribute instanceof AttributeDecl) {
        addColumn(table, ((AttributeDecl) attribute).getQualifiedName().getLocalPart());
      }
    }
    for (XmlSchemaElement child : childElements(type)) {
      if (complexTypeOf(child) == null) {
        addColumn(table, child.getName());
      } else {
        importTable(child, table);
      }
    }
    if (parent != null) {
      String key = parent.getName() + "_Id";
      addColumn(parent, key);
      addColumn(table, key);
      DataRelation relation = new DataRelation(parent.getName() + "_" + name, parent, table, new String[] { key }, new String[] { key });
      if (!dataSet.getRelations().contains(relation)) {
        dataSet.getRelations().add(relation);
      }
    }
  }

  private static void addColumn(DataTable table, String column) {
    if (!table.getColumns().contains(column)) {
      table.getColumns().addNamed(column);
    }
  }
}
