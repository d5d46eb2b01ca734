package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

/** The writer of package relationship parts and flat XML packages; escaping per XML 1.0 2.4, 3.3.3. */
class XmlTextWriterTest {

    @Test
    void escapesTextAndAttributeValuesSoAParserReadsThemBack() throws Exception {
        // A parser turns a raw tab, CR or LF in an attribute value into a space (XML 1.0 3.3.3),
        // so these must be written as character references to read back unchanged.
        String target = "http://example.com/?a=1&b=\"2\"<x>\tend\r\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlTextWriter writer = new XmlTextWriter(bytes, ByteCodec.getUtf8());
        writer.writeStandalone(true);
        writer.writeStartElement("Relationship");
        writer.writeAttribute("Target", target);
        writer.writeAttribute("Id", null);
        writer.writeStartElement("t");
        writer.writeCharacters("R&D <b> \"q\"");
        writer.writeEndElement();
        writer.writeStartElement("empty");
        // writeEndDocument closes "empty" and the root. Unclosed elements would fail the parse
        // below.
        writer.writeEndDocument();
        writer.flush();

        // Any byte order mark is removed before the text is encoded again.
        String xml = new String(bytes.toByteArray(), StandardCharsets.UTF_8).replace("\uFEFF", "");

        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        // The parsed value equals the input, so &, quotes, <, > and the whitespace were all
        // escaped.
        assertEquals(target, root.getAttribute("Target"));
        // In text, & and < are escaped, and the quotes read back unchanged.
        assertEquals("R&D <b> \"q\"", root.getFirstChild().getTextContent());
    }

    @Test
    void theDoctypeOfAnXhtmlPageNamesItsPublicAndSystemIds() throws Exception {
        // XML 1.0 2.8: doctypedecl with ExternalID 'PUBLIC' PubidLiteral SystemLiteral, after the XMLDecl.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlTextWriter writer = new XmlTextWriter(bytes, ByteCodec.getUtf8());
        writer.writeStandalone(false);
        writer.writeDoctype("html", "-//W3C//DTD XHTML 1.1//EN", "http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd", null);
        writer.writeStartElement("html");
        writer.writeEndDocument();
        writer.flush();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // This Xerces feature stops the parser from fetching the external DTD, so the test needs
        // no network.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes.toByteArray()));
        DocumentType doctype = document.getDoctype();
        assertEquals("html", doctype.getName());
        assertEquals("-//W3C//DTD XHTML 1.1//EN", doctype.getPublicId());
        assertEquals("http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd", doctype.getSystemId());
        // The root element follows the doctype.
        assertEquals("html", document.getDocumentElement().getTagName());
    }
}
