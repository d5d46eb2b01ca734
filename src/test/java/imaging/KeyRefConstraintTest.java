package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.junit.jupiter.api.Test;

class KeyRefConstraintTest {

    /**
     * Binds the t prefix so refer='t:k' resolves to a qualified name.
     */
    private static final String XS = "xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:t='urn:t'";

    private static XMLStreamReader readerAtRoot(String xml) throws Exception {
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
        // nextTag leaves the reader on the root start tag, where parse begins.
        reader.nextTag();
        return reader;
    }

    @Test
    void parsesReferSelectorAndFieldsUpToItsEndTag() throws Exception {
        // The whitespace between annotation and selector must be skipped, not counted as an error.
        XMLStreamReader reader = readerAtRoot("<xs:keyref " + XS + " name='r' refer='t:k'>"
                + "<xs:annotation/> <xs:selector xpath='.//a'/><xs:field xpath='@id'/><xs:field xpath='@n'/>"
                + "</xs:keyref>");
        KeyRefConstraint keyref = KeyRefConstraint.parse(reader);
        assertEquals("r", keyref.getName());
        assertNotNull(keyref.getSelector());
        assertEquals(2, keyref.getFields().size());
        assertEquals(0, keyref.errorCount);
        // Parse stops on its own end tag, not past it, so an enclosing parser continues from
        // there.
        assertEquals(XMLStreamConstants.END_ELEMENT, reader.getEventType());
        assertEquals("keyref", reader.getLocalName());

        // A field ahead of the selector is reported and still kept.
        keyref = KeyRefConstraint.parse(readerAtRoot("<xs:keyref " + XS + " name='r' refer='t:k'>"
                + "<xs:field xpath='@id'/><xs:selector xpath='a'/></xs:keyref>"));
        // Order errors are counted rather than thrown, and the misplaced field is still added.
        assertEquals(1, keyref.errorCount);
        assertEquals(1, keyref.getFields().size());
    }

    @Test
    void compileReportsAMissingRefer() throws Exception {
        // Name, selector and field but no refer: one error.
        KeyRefConstraint noRefer = KeyRefConstraint.parse(readerAtRoot("<xs:keyref " + XS
                + " name='r'><xs:selector xpath='a'/><xs:field xpath='@id'/></xs:keyref>"));
        // compile returns its error count; the missing refer is the only error here.
        assertEquals(1, noRefer.compile(new XmlSchema2()));
    }
}
