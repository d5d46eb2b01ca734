package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.jupiter.api.Test;

import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;

/**
 * XmlSchema2.parse and DataSet.readSchema on small inline schemas.
 */
class XmlSchema2Test {

    @Test
    void readsTheFirstDefinitionRightAfterTheSchemaTag() throws Exception {
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(
            "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='a' type='xs:string'/>"
            + "<xs:element name='b' type='xs:int'/></xs:schema>"));
        // parse expects the cursor on the schema start tag, so the document start is stepped past
        // first.
        reader.next();
        XmlSchema2 schema = XmlSchema2.parse(reader);
        // Both elements are items, so the first definition is not lost while reading the schema
        // tag.
        assertEquals(2, schema.getItems().size());
        assertEquals("a", ((XmlSchemaElement) schema.getItems().get(0)).getName());
    }

    @Test
    void namedTypesBelongToTheTargetNamespaceThatTheSchemaTagDeclares() throws Exception {
        // Part 1, 3.4.2 and 3.15.3: a top-level type's name is qualified by {target namespace}, so
        // type='s:Item' resolves only through the schema's targetNamespace attribute.
        DataSet dataSet = new DataSet();
        dataSet.readSchema(new ByteArrayInputStream(("<xs:schema id='Shop' targetNamespace='urn:shop' xmlns:s='urn:shop'"
            + " elementFormDefault='qualified' xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:complexType name='Item'><xs:sequence><xs:element name='Code' type='xs:string'/>"
            + "<xs:element name='Price' type='xs:double'/></xs:sequence></xs:complexType>"
            + "<xs:element name='Shop'><xs:complexType><xs:sequence maxOccurs='unbounded'>"
            + "<xs:element name='Item' type='s:Item'/></xs:sequence></xs:complexType></xs:element></xs:schema>")
            .getBytes(StandardCharsets.UTF_8)));

        // The repeating Item element refers to the named type, so the table takes its columns from
        // that type.
        DataTable items = dataSet.getTables().getTable("Item");
        assertEquals(2, items.getColumns().size());
        assertEquals("Price", items.getColumns().get(1).getName());
        // xs:double becomes a Double column.
        assertEquals(Double.class, items.getColumns().get(1).getColumnClass());
    }
}
