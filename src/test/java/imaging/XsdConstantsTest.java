package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;

class XsdConstantsTest {

    @Test
    void derivedComplexTypesTakeTheBaseAttributeUses() throws Exception {
        // Part 1, 3.4.2: an extension's attribute uses are its own plus the base's; a restriction
        // keeps the base's. Wildcards add no columns. The restriction's local attributes belong
        // to it (not global), so use='prohibited' is allowed there.
        DataSet dataSet = new DataSet();
        // Ext and Res are local elements in Root's unbounded sequence, and each is looked up below
        // as a table of its own name. The schema is given as UTF-8 bytes.
        dataSet.readSchema(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:complexType name='Base'><xs:sequence><xs:element name='Id' type='xs:int'/>"
            + "<xs:any namespace='##other' processContents='lax' minOccurs='0'/></xs:sequence>"
            + "<xs:attribute name='lang' type='xs:string'/><xs:attribute name='rev' type='xs:long'/>"
            + "<xs:anyAttribute namespace='##other'/></xs:complexType>"
            + "<xs:element name='Root'><xs:complexType><xs:sequence maxOccurs='unbounded'>"
            + "<xs:element name='Ext'><xs:complexType><xs:complexContent><xs:extension base='Base'>"
            + "<xs:attribute name='flag' type='xs:boolean'/></xs:extension></xs:complexContent></xs:complexType></xs:element>"
            + "<xs:element name='Res'><xs:complexType><xs:complexContent><xs:restriction base='Base'><xs:sequence>"
            + "<xs:element name='Id' type='xs:int'/></xs:sequence><xs:attribute name='rev' use='prohibited'/>"
            + "</xs:restriction></xs:complexContent></xs:complexType></xs:element>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes(StandardCharsets.UTF_8)));

        DataTable ext = dataSet.getTables().getTable("Ext");
        // Ext's four columns are flag from the extension, lang and rev from Base's attributes, and
        // Id from Base's sequence. The xs:any and xs:anyAttribute wildcards add none.
        assertEquals(4, ext.getColumns().size());
        // Inherited attributes keep their base types: xs:boolean maps to Boolean and Base's
        // xs:long rev maps to Long.
        assertEquals(Boolean.class, ext.getColumns().find("flag").getColumnClass());
        assertEquals(Long.class, ext.getColumns().find("rev").getColumnClass());
        assertTrue(ext.getColumns().contains("lang"));
        assertTrue(ext.getColumns().contains("Id"));

        // Res restates Id in its own sequence and keeps lang from Base. Only these two columns are
        // checked here.
        DataTable res = dataSet.getTables().getTable("Res");
        assertTrue(res.getColumns().contains("lang"));
        assertTrue(res.getColumns().contains("Id"));
    }
}
