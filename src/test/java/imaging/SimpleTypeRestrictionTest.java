package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;

class SimpleTypeRestrictionTest {

    @Test
    void aSchemaWithFacetedUnionAndDerivedSimpleTypesLoads() throws Exception {
        DataSet dataSet = new DataSet();
        dataSet.readSchema(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:simpleType name='Code'><xs:restriction base='xs:string'><xs:maxLength value='8' fixed='true'/>"
            + "<xs:pattern value='\\i\\c*'/><xs:enumeration value='a1'/><xs:enumeration value='b2'/></xs:restriction></xs:simpleType>"
            + "<xs:simpleType name='ShortCode'><xs:restriction base='Code'><xs:maxLength value='8'/><xs:minLength value='2'/>"
            + "</xs:restriction></xs:simpleType>"
            + "<xs:simpleType name='Pct'><xs:restriction base='xs:decimal'><xs:minInclusive value='0'/>"
            + "<xs:maxExclusive value='100'/><xs:totalDigits value='5'/><xs:fractionDigits value='2'/></xs:restriction></xs:simpleType>"
            + "<xs:simpleType name='PctOrNone'><xs:union memberTypes='Pct'><xs:simpleType><xs:restriction base='xs:token'>"
            + "<xs:enumeration value='none'/></xs:restriction></xs:simpleType></xs:union></xs:simpleType>"
            + "<xs:simpleType name='Nums'><xs:list itemType='xs:int'/></xs:simpleType>"
            + "<xs:simpleType name='FewNums'><xs:restriction base='Nums'><xs:length value='3'/></xs:restriction></xs:simpleType>"
            + "<xs:simpleType name='Level'><xs:restriction base='PctOrNone'><xs:pattern value='\\d+|none'/></xs:restriction></xs:simpleType>"
            + "<xs:element name='Root'><xs:complexType><xs:sequence maxOccurs='unbounded'>"
            + "<xs:element name='Row'><xs:complexType><xs:sequence>"
            + "<xs:element name='C' type='ShortCode'/><xs:element name='L' type='Level'/><xs:element name='N' type='FewNums'/>"
            + "</xs:sequence></xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>")
            .getBytes(StandardCharsets.UTF_8)));
        DataTable rows = dataSet.getTables().getTable("Row");
        assertEquals(3, rows.getColumns().size());
        assertEquals(String.class, rows.getColumns().get(1).getColumnClass());
    }

    @Test
    void aListTypeRestrictionTakesEnumerationButRejectsABoundFacet() throws Exception {
        // XML Schema Part 2, 4.1.5: a list type's applicable facets are length, minLength,
        // maxLength, pattern, enumeration and whiteSpace; minInclusive is not among them.
        List<String> errors = errorsLoading("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xs:simpleType name='Nums'><xs:list itemType='xs:int'/></xs:simpleType>"
                + "<xs:simpleType name='Pair'><xs:restriction base='Nums'><xs:maxLength value='2'/>"
                + "<xs:enumeration value='1 2'/><xs:enumeration value='3 4'/></xs:restriction></xs:simpleType>"
                + "<xs:simpleType name='Positive'><xs:restriction base='Nums'><xs:minInclusive value='0'/>"
                + "</xs:restriction></xs:simpleType>"
                + "<xs:element name='Root'><xs:complexType><xs:sequence maxOccurs='unbounded'>"
                + "<xs:element name='Row'><xs:complexType><xs:sequence><xs:element name='P' type='Pair'/>"
                + "</xs:sequence></xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>");
        assertEquals(1, errors.size(), errors.toString());
        assertTrue(errors.get(0).contains("not a valid facet"), errors.get(0));
    }

    @Test
    void aRestrictionOfAnInlineSimpleTypeLoadsWithoutErrors() throws Exception {
        List<String> errors = errorsLoading("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xs:simpleType name='Short'><xs:restriction><xs:simpleType><xs:restriction base='xs:string'/>"
                + "</xs:simpleType><xs:maxLength value='3'/></xs:restriction></xs:simpleType>"
                + "<xs:element name='Root'><xs:complexType><xs:sequence maxOccurs='unbounded'>"
                + "<xs:element name='Row'><xs:complexType><xs:sequence><xs:element name='S' type='Short'/>"
                + "</xs:sequence></xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>");
        assertEquals(0, errors.size(), errors.toString());
    }

    /** The errors that loading the schema logs. */
    private static List<String> errorsLoading(String schema) throws Exception {
        List<String> errors = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                errors.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger log = Logger.getLogger(Component.class.getName());
        log.addHandler(handler);
        try {
            new DataSet().readSchema(new ByteArrayInputStream(schema.getBytes(StandardCharsets.UTF_8)));
        } finally {
            log.removeHandler(handler);
        }
        return errors;
    }
}
