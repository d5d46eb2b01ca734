package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.stream.XMLStreamConstants;

import org.junit.jupiter.api.Test;

/** The pull reader under XmlStreamReader (ODF, SVG and package parts). */
class XmlTextReaderTest {

    @Test
    void nextContentSkipsWhiteSpaceButStopsOnTextOfDigits() {
        XmlTextReader reader = new XmlTextReader("<a>\r\n\t <b/>2024<c> x </c></a>", false, false);
        reader.nextContent();
        assertEquals("a", reader.getLocalName());
        reader.advance();
        // White space (XML 1.0 production S) is not content, like .NET XmlReader.MoveToContent.
        assertEquals(XMLStreamConstants.START_ELEMENT, reader.nextContent());
        assertEquals("b", reader.getLocalName());
        reader.advance();
        reader.advance();
        assertEquals(XMLStreamConstants.CHARACTERS, reader.nextContent());
        assertEquals("2024", reader.getValue());
        reader.advance();
        reader.advance();
        assertEquals(XMLStreamConstants.CHARACTERS, reader.nextContent());
        assertEquals(" x ", reader.getValue());

        XmlTextReader marking = new XmlTextReader("<a> <b/>7</a>", false, false);
        marking.nextContent();
        marking.advanceMarkingSpace();
        assertEquals(XMLStreamConstants.SPACE, marking.getEventKind());
        marking.advanceMarkingSpace();
        marking.advanceMarkingSpace();
        marking.advanceMarkingSpace();
        assertEquals(XMLStreamConstants.CHARACTERS, marking.getEventKind());
    }

    @Test
    void attributeCursorListsNamespaceDeclarationsFirst() {
        XmlTextReader reader = new XmlTextReader("<w:p xmlns:w=\"urn:w\" w:val=\"1\" b=\"2\"/>", false, false);
        reader.nextContent();
        assertEquals("w:p", reader.getQualifiedName());
        assertTrue(reader.moveToNextAttribute());
        assertEquals("xmlns:w", reader.getQualifiedName());
        assertEquals("xmlns", reader.getPrefix());
        assertEquals("urn:w", reader.getValue());
        assertTrue(reader.moveToNextAttribute());
        assertEquals("w:val", reader.getQualifiedName());
        assertEquals("urn:w", reader.getNamespaceUri());
        assertEquals("1", reader.getValue());
        assertTrue(reader.moveToNextAttribute());
        assertEquals("b", reader.getLocalName());
        assertFalse(reader.moveToNextAttribute());
        assertTrue(reader.skipAttributes());
        assertEquals("p", reader.getLocalName());

        // Flat mode: no namespace handling, names split at their colon.
        XmlTextReader flat = new XmlTextReader("<w:p xmlns:w=\"urn:w\" w:val=\"1\"/>", true, false);
        flat.nextContent();
        assertEquals("w", flat.getPrefix());
        assertEquals("p", flat.getLocalName());
        assertTrue(flat.moveToFirstAttribute());
        assertEquals("xmlns:w", flat.getQualifiedName());
        assertTrue(flat.moveToNextAttribute());
        assertEquals("val", flat.getLocalName());
        assertFalse(flat.moveToNextAttribute());
    }
}
