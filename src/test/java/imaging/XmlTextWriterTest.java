package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** The writer of package relationship parts and flat XML packages; escaping per XML 1.0 2.4, 3.3.3. */
class XmlTextWriterTest {

    @Test
    void escapesTextAndAttributeValuesSoAParserReadsThemBack() throws Exception {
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
        writer.writeEndDocument();
        writer.flush();

        String xml = new String(bytes.toByteArray(), StandardCharsets.UTF_8).replace("\uFEFF", "");
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>"
                + "<Relationship Target=\"http://example.com/?a=1&amp;b=&quot;2&quot;&lt;x&gt;&#x9;end&#xD;&#xA;\" Id=\"\">"
                + "<t>R&amp;D &lt;b&gt; \"q\"</t><empty/></Relationship>", xml);

        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        assertEquals(target, root.getAttribute("Target"));
        assertEquals("R&D <b> \"q\"", root.getFirstChild().getTextContent());
    }

    @Test
    void cdataSectionsSplitTheirClosingDelimiter() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlTextWriter writer = new XmlTextWriter(bytes, ByteCodec.getUtf8());
        writer.writeStartElement("s");
        writer.writeCData("a]]>b");
        writer.writeEndDocument();
        writer.flush();

        String xml = new String(bytes.toByteArray(), StandardCharsets.UTF_8).replace("\uFEFF", "");
        assertTrue(xml.endsWith("<s><![CDATA[a]]]]><![CDATA[>b]]></s>"), xml);
        assertEquals("a]]>b", DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement().getTextContent());
    }
}
