package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.jupiter.api.Test;

class ImportDeclarationTest {

    @Test
    void anIncludeKeepsItsLocationAndTheDefinitionsAfterItAreRead() throws Exception {
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(
            "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:include id='i1' schemaLocation='common.xsd' extra='x'>"
            + "<xs:annotation><xs:documentation>shared types</xs:documentation></xs:annotation></xs:include>"
            + "<xs:include schemaLocation='more.xsd'/>"
            + "<xs:element name='a' type='xs:string'/></xs:schema>"));
        // Moves onto the schema start tag, where parse expects to begin.
        reader.next();
        XmlSchema2 schema = XmlSchema2.parse(reader);
        assertEquals(2, schema.getIncludes().size());
        ImportDeclaration first = assertInstanceOf(ImportDeclaration.class, schema.getIncludes().get(0));
        assertEquals("i1", first.getId());
        assertEquals("common.xsd", first.getSchemaLocation());
        // An unknown attribute is kept by name rather than dropped.
        assertEquals("x", first.getUnhandledAttributes().get("extra"));
        assertEquals("more.xsd", assertInstanceOf(ImportDeclaration.class, schema.getIncludes().get(1)).getSchemaLocation());
        // The element after both includes is still read, so each include consumed its annotation
        // and end tag; includes are kept apart from items.
        assertEquals(1, schema.getItems().size());
        assertEquals("a", assertInstanceOf(XmlSchemaElement.class, schema.getItems().get(0)).getName());
    }
}
