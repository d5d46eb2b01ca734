package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;

/** A complex type derived by restriction in the schema of an XML data source. */
class ComplexContentRestrictionTest {

    @Test
    void theRestrictionsOwnParticleReplacesTheBaseContent() throws Exception {
        // Part 1, 3.4.2: the content type of a restriction is its own particle, not the base
        // content; its attribute uses are its own (here one from an attribute group, which the
        // base's wildcard allows) plus the base's (none).
        DataSet dataSet = new DataSet();
        // Base allows P, Q and Z and any attribute. The restriction keeps only P and Q and adds
        // code through AG.
        dataSet.readSchema(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:attributeGroup name='AG'><xs:attribute name='code' type='xs:int'/></xs:attributeGroup>"
            + "<xs:complexType name='Base'><xs:choice maxOccurs='unbounded'><xs:element name='P' type='xs:string'/>"
            + "<xs:element name='Q' type='xs:double'/><xs:element name='Z' type='xs:string'/></xs:choice>"
            + "<xs:anyAttribute processContents='lax'/></xs:complexType>"
            + "<xs:element name='Root'><xs:complexType><xs:sequence maxOccurs='unbounded'>"
            + "<xs:element name='Rec'><xs:complexType><xs:complexContent><xs:restriction base='Base'>"
            + "<xs:choice maxOccurs='unbounded'><xs:element name='P' type='xs:string'/>"
            + "<xs:element name='Q' type='xs:double'/></xs:choice><xs:attributeGroup ref='AG'/>"
            + "</xs:restriction></xs:complexContent>"
            + "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>")
            .getBytes(StandardCharsets.UTF_8)));

        // The table takes its name from the element Rec, not from the type Base.
        DataTable records = dataSet.getTables().getTable("Rec");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < records.getColumns().size(); i++) {
            names.append(i == 0 ? "" : ",").append(records.getColumns().get(i).getName());
        }
        // Z is absent because the restriction's own choice replaces the base content. The
        // attribute column still comes first.
        assertEquals("code,P,Q", names.toString());
        // Column 0 is code, and xs:int maps to Integer.
        assertEquals(Integer.class, records.getColumns().get(0).getColumnClass());
        // Column 2 is Q, and xs:double maps to Double.
        assertEquals(Double.class, records.getColumns().get(2).getColumnClass());
    }
}
