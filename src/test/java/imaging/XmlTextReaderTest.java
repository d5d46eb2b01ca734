package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.stream.XMLStreamConstants;

import org.junit.jupiter.api.Test;

/** The pull reader under XmlStreamReader (ODF, SVG and package parts). */
class XmlTextReaderTest {

    @Test
    void attributeCursorListsNamespaceDeclarationsFirst() {
        XmlTextReader reader = new XmlTextReader("<w:p xmlns:w=\"urn:w\" w:val=\"1\" b=\"2\"/>", false, false);
        // Moves to the first element.
        reader.nextContent();
        assertEquals("w:p", reader.getQualifiedName());
        assertTrue(reader.moveToNextAttribute());
        // A namespace declaration is itself an attribute, with the prefix "xmlns".
        assertEquals("xmlns:w", reader.getQualifiedName());
        assertEquals("xmlns", reader.getPrefix());
        assertEquals("urn:w", reader.getValue());
        assertTrue(reader.moveToNextAttribute());
        assertEquals("w:val", reader.getQualifiedName());
        // w:val takes the namespace declared on the same element.
        assertEquals("urn:w", reader.getNamespaceUri());
        assertEquals("1", reader.getValue());
        assertTrue(reader.moveToNextAttribute());
        assertEquals("b", reader.getLocalName());
        assertFalse(reader.moveToNextAttribute());
        // skipAttributes returns the cursor to the element itself.
        assertTrue(reader.skipAttributes());
        assertEquals("p", reader.getLocalName());
    }

    @Test
    void readElementTextOnTextOfDigitsGivesTheDigits() {
        XmlTextReader reader = new XmlTextReader("<n>42</n>", false, false);
        reader.nextContent();
        // advance moves onto the text node, and readElementText works from there.
        assertTrue(reader.advance());
        assertEquals("42", reader.readElementText());
    }
}
