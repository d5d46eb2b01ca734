package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;

/**
 * Tables and columns that DataSet.readSchema builds from all groups and extensions.
 */
class XmlSchemaAllTest {

    /**
     * There is no targetNamespace, so unprefixed type references such as base='Base' resolve.
     */
    private static DataSet readSchema(String body) throws Exception {
        DataSet dataSet = new DataSet();
        dataSet.readSchema(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>" + body
            + "</xs:schema>").getBytes(StandardCharsets.UTF_8)));
        return dataSet;
    }

    /**
     * Column names joined by commas in column order.
     */
    private static String columns(DataTable table) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < table.getColumns().size(); i++) {
            names.append(i == 0 ? "" : ",").append(table.getColumns().get(i).getName());
        }
        return names.toString();
    }

    @Test
    void anAllGroupGivesOneColumnPerElement() throws Exception {
        // The repeating sequence under Shop is what makes Item a table.
        DataSet dataSet = readSchema("<xs:element name='Shop'><xs:complexType><xs:sequence maxOccurs='unbounded'>"
            + "<xs:element name='Item'><xs:complexType><xs:all>"
            + "<xs:element name='Code' type='xs:string'/><xs:element name='Price' type='xs:double' minOccurs='0'/>"
            + "</xs:all></xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element>");
        DataTable items = dataSet.getTables().getTable("Item");
        // The optional Price still gets a column, and columns follow the order the all group
        // lists.
        assertEquals("Code,Price", columns(items));
    }

    @Test
    void anExtensionPutsTheBaseContentBeforeItsOwn() throws Exception {
        // Part 1, 3.4.2: the content of an extension is a sequence of the base content and the new particle.
        DataSet dataSet = readSchema("<xs:complexType name='Base'><xs:sequence>"
            + "<xs:element name='Id' type='xs:int'/></xs:sequence></xs:complexType>"
            + "<xs:element name='Root'><xs:complexType><xs:choice maxOccurs='unbounded'>"
            + "<xs:element name='Rec'><xs:complexType><xs:complexContent><xs:extension base='Base'><xs:sequence>"
            + "<xs:element name='Note' type='xs:string'/><xs:element name='Span' type='xs:duration'/>"
            + "</xs:sequence></xs:extension></xs:complexContent></xs:complexType></xs:element>"
            + "</xs:choice></xs:complexType></xs:element>");
        DataTable records = dataSet.getTables().getTable("Rec");
        // The base type's Id comes before the extension's own Note and Span.
        assertEquals("Id,Note,Span", columns(records));
        // The inherited column keeps its type, with xs:int read as Integer.
        assertEquals(Integer.class, records.getColumns().get(0).getColumnClass());
    }
}
