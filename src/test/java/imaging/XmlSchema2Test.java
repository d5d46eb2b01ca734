package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.jupiter.api.Test;

class XmlSchema2Test {

    @Test
    void readsTheFirstDefinitionRightAfterTheSchemaTag() throws Exception {
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(
            "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='a' type='xs:string'/>"
            + "<xs:element name='b' type='xs:int'/></xs:schema>"));
        reader.next();
        XmlSchema2 schema = XmlSchema2.parse(reader);
        assertEquals(2, schema.getItems().size());
        assertEquals("a", ((XmlSchemaElement) schema.getItems().get(0)).getName());
    }
}
