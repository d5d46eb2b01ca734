package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;

class AttributeGroupRefTest {

    @Test
    void aReferencedAttributeGroupGivesItsAttributesToTheTable() throws Exception {
        DataSet dataSet = new DataSet();
        // The reference carries an annotation child and must still resolve to the group's
        // attributes. The expected columns are id and note from the group, extra declared locally,
        // and C from the element.
        dataSet.readSchema(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:attributeGroup name='common'><xs:attribute name='id' type='xs:int'/>"
            + "<xs:attribute name='note' type='xs:string'/></xs:attributeGroup>"
            + "<xs:element name='Root'><xs:complexType><xs:sequence maxOccurs='unbounded'>"
            + "<xs:element name='Row'><xs:complexType><xs:sequence><xs:element name='C' type='xs:string'/></xs:sequence>"
            + "<xs:attributeGroup ref='common'><xs:annotation><xs:documentation>shared</xs:documentation></xs:annotation>"
            + "</xs:attributeGroup><xs:attribute name='extra' type='xs:string'/>"
            + "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>")
            .getBytes(StandardCharsets.UTF_8)));
        DataTable rows = dataSet.getTables().getTable("Row");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getColumns().size(); i++) {
            names.add(rows.getColumns().get(i).getName());
        }
        // A null comparator sorts in natural order, so column order does not matter. Uppercase C
        // sorts before the lowercase names.
        names.sort(null);
        assertEquals(List.of("C", "extra", "id", "note"), names);
    }
}
