package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;

/** A complex type derived by extension in the schema of an XML data source. */
class ComplexContentExtensionTest {

    @Test
    void aGroupReferenceAndAnAttributeGroupExtendTheBase() throws Exception {
        // Part 1, 3.4.2: the content is the base content followed by the extension's particle (here
        // the group it references); the attribute uses are the base's plus the extension's own.
        DataSet dataSet = new DataSet();
        // Rec extends Base (element A) with group G (P string, Q long) and attribute group AG
        // (code int).
        dataSet.readSchema(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:group name='G'><xs:sequence><xs:element name='P' type='xs:string'/>"
            + "<xs:element name='Q' type='xs:long'/></xs:sequence></xs:group>"
            + "<xs:attributeGroup name='AG'><xs:attribute name='code' type='xs:int'/></xs:attributeGroup>"
            + "<xs:complexType name='Base'><xs:sequence><xs:element name='A' type='xs:string'/></xs:sequence>"
            + "</xs:complexType>"
            + "<xs:element name='Root'><xs:complexType><xs:sequence maxOccurs='unbounded'>"
            + "<xs:element name='Rec'><xs:complexType><xs:complexContent><xs:extension base='Base'>"
            + "<xs:group ref='G'/><xs:attributeGroup ref='AG'/></xs:extension></xs:complexContent>"
            + "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>")
            .getBytes(StandardCharsets.UTF_8)));

        // The table takes its name from the element Rec, not from the type Base.
        DataTable records = dataSet.getTables().getTable("Rec");
        StringBuilder names = new StringBuilder();
        // Names joined by commas, with no leading or trailing comma.
        for (int i = 0; i < records.getColumns().size(); i++) {
            names.append(i == 0 ? "" : ",").append(records.getColumns().get(i).getName());
        }
        // The attribute column comes first, then the base element A, then the extension's P and Q.
        assertEquals("code,A,P,Q", names.toString());
        // Column 3 is Q, and xs:long maps to Long.
        assertEquals(Long.class, records.getColumns().get(3).getColumnClass());
    }
}
