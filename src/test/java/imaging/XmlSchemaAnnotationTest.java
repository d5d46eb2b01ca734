package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.StringReader;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.jupiter.api.Test;

/**
 * Annotations are schema items like element definitions.
 */
class XmlSchemaAnnotationTest {

    @Test
    void annotationsKeepTheirChildrenInOrderAndTheDefinitionsAfterThemAreRead() throws Exception {
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(
            "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:annotation id='n1' note='x'><xs:documentation xml:lang='en'>Rows <b>of</b> data</xs:documentation>"
            + "<xs:appinfo><map><col name='a'/></map></xs:appinfo></xs:annotation>"
            + "<xs:element name='a' type='xs:string'/>"
            + "<xs:annotation><xs:appinfo/></xs:annotation>"
            + "<xs:element name='b' type='xs:int'/></xs:schema>"));
        // Moves the cursor onto the schema start tag, where parse begins.
        reader.next();
        List<?> items = XmlSchema2.parse(reader).getItems();
        // Two annotations and two elements, in document order.
        assertEquals(4, items.size());
        XmlSchemaAnnotation first = assertInstanceOf(XmlSchemaAnnotation.class, items.get(0));
        assertEquals("n1", first.getId());
        // An attribute outside the schema vocabulary is kept by name.
        assertEquals("x", first.getUnhandledAttributes().get("note"));
        // The markup inside documentation and appinfo adds no items of its own.
        assertEquals(2, first.getItems().size());
        assertInstanceOf(XmlSchemaDocumentation.class, first.getItems().get(0));
        assertInstanceOf(XmlSchemaAppInfo.class, first.getItems().get(1));
        assertEquals("a", assertInstanceOf(XmlSchemaElement.class, items.get(1)).getName());
        // An empty appinfo still counts as an item.
        assertEquals(1, assertInstanceOf(XmlSchemaAnnotation.class, items.get(2)).getItems().size());
        // The element after the second annotation is still read.
        assertEquals("b", assertInstanceOf(XmlSchemaElement.class, items.get(3)).getName());
    }
}
