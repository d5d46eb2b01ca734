package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.jupiter.api.Test;

class KeyConstraintTest {

    @Test
    void keyInsideAnElementIsReadWholeAndTheSchemaGoesOnToTheNextElement() throws Exception {
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(
            "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='a'><xs:complexType/>"
            + "<xs:key name='k'><xs:annotation/><xs:selector xpath='row'/>"
            + "<xs:field xpath='@id'/><xs:field xpath='@sub'/></xs:key></xs:element>"
            + "<xs:element name='b' type='xs:int'/></xs:schema>"));
        // The reader must sit on the schema start tag before parse.
        reader.next();
        XmlSchema2 schema = XmlSchema2.parse(reader);
        // Two items means the key's selector and fields were consumed inside 'a' and parsing
        // resumed at 'b'.
        assertEquals(2, schema.getItems().size());
        assertEquals("b", ((XmlSchemaElement) schema.getItems().get(1)).getName());

        reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(
            "<xs:key xmlns:xs='http://www.w3.org/2001/XMLSchema' name='k'><xs:selector xpath='row'/>"
            + "<xs:field xpath='@id'/><xs:field xpath='@sub'/></xs:key>"));
        // Parses a bare key directly, starting on its own start tag.
        reader.nextTag();
        KeyConstraint key = KeyConstraint.parse(reader);
        assertEquals("k", key.getName());
        assertNotNull(key.getSelector());
        assertEquals(2, key.getFields().size());
    }
}
