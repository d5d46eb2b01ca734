package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;

/** A choice in the schema of an XML data source; its alternatives give the columns of their table. */
class ChoiceGroupTest {

    @Test
    void everyKindOfAlternativeGivesItsElementsAsColumns() throws Exception {
        // Part 1, 3.8.2: a choice may hold element, group, choice, sequence and any; a group
        // reference stands for the model group it names. The any wildcard names no element.
        DataSet dataSet = new DataSet();
        // The columns come from different alternatives: P and Q through the group reference, R and
        // S from the nested choice, and T from the sequence. The any wildcard adds no column.
        dataSet.readSchema(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:group name='G'><xs:sequence><xs:element name='P' type='xs:string'/>"
            + "<xs:element name='Q' type='xs:int'/></xs:sequence></xs:group>"
            + "<xs:element name='Root'><xs:complexType><xs:sequence maxOccurs='unbounded'>"
            + "<xs:element name='Rec'><xs:complexType><xs:choice maxOccurs='unbounded'><xs:group ref='G'/>"
            + "<xs:choice><xs:element name='R' type='xs:string'/><xs:element name='S' type='xs:string'/></xs:choice>"
            + "<xs:sequence><xs:element name='T' type='xs:string'/></xs:sequence>"
            + "<xs:any namespace='##other' processContents='lax'/></xs:choice></xs:complexType></xs:element>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes(StandardCharsets.UTF_8)));

        DataTable records = dataSet.getTables().getTable("Rec");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < records.getColumns().size(); i++) {
            names.append(i == 0 ? "" : ",").append(records.getColumns().get(i).getName());
        }
        // Columns follow the document order of the alternatives.
        assertEquals("P,Q,R,S,T", names.toString());
        // Index 1 is Q, whose xs:int type becomes Integer.
        assertEquals(Integer.class, records.getColumns().get(1).getColumnClass());
    }
}
