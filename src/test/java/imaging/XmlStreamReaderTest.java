package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The element cursor of the ODF, signature and package part readers: while (seekElement(parent)) {...}. */
class XmlStreamReaderTest {

    @Test
    void seekVisitsEachChildOnceAndSkipElementPassesNestedContent() {
        XmlStreamReader reader = new XmlStreamReader("<m><a><n><n2/></n>t<n3><x/></n3></a><b k='1'/><c>v</c></m>", null);
        StringBuilder seen = new StringBuilder();
        // seekElement(parent) stops at each direct child and returns false at the parent's end
        // tag.
        while (reader.seekElement("m")) {
            seen.append(reader.getName());
            if ("c".equals(reader.getName())) {
                // getText reads the content of the element the cursor is on.
                seen.append('=').append(reader.getText());
            } else {
                // Without this, the next seek would start inside a rather than after its end tag.
                reader.skipElement();
            }
            seen.append(';');
        }
        assertEquals("a;b;c=v;", seen.toString());
    }

    @Test
    void optionSevenAlsoStopsAtTheTextOfMixedContent() {
        // As an ODF paragraph is read: text runs and child elements in document order.
        XmlStreamReader reader = new XmlStreamReader("<p>Hello <s/>42<span>x</span>!</p>", null);
        StringBuilder seen = new StringBuilder();
        // With 7 the cursor also stops at text runs, which report an empty name.
        while (reader.seekElement("p", 7)) {
            String name = reader.getName();
            // An empty name marks a text run, and its value is the text.
            if (name.length() > 0) {
                seen.append('<').append(name).append('>');
                reader.skipElement();
            } else {
                seen.append(reader.getValue());
            }
            seen.append('|');
        }
        // Whitespace in text runs is kept, as in "Hello ".
        assertEquals("Hello |<s>|42|<span>|!|", seen.toString());
    }

    @Test
    void customElementsReportTheNamespacesOfTheirNameAndAttributes() {
        // Namespaces in XML 1.0, 6.2: a prefixed name takes its prefix's namespace; the default
        // namespace applies to an unprefixed element but not to an unprefixed attribute.
        XmlStreamReader reader = new XmlStreamReader(
            "<w:body xmlns:w='urn:w'><ns0:invoice xmlns:ns0='urn:c' xmlns='urn:d' ns0:id='7' plain='x'>"
            + "<item/></ns0:invoice></w:body>", null);
        assertTrue(reader.seekElement("body"));
        // seekElement("body") stops at body's first child. On an element, getRawText gives the
        // namespace URI.
        assertEquals("urn:c", reader.getRawText());
        StringBuilder attributes = new StringBuilder();
        // Steps through the attributes, skipping namespace declarations.
        while (reader.hasAttributesExcludingXmlns()) {
            attributes.append(reader.getName()).append('[').append(reader.getRawText()).append("]=")
                .append(reader.getValue()).append(';');
        }
        // An unprefixed attribute has no namespace even with a default namespace in scope.
        assertEquals("id[urn:c]=7;plain[]=x;", attributes.toString());
        assertTrue(reader.seekElement("invoice"));
        // The unprefixed item takes the default namespace declared on its parent.
        assertEquals("urn:d", reader.getRawText());
    }
}
