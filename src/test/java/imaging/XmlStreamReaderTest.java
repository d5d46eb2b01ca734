package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The element cursor of the ODF, signature and package part readers: while (seekElement(parent)) {...}. */
class XmlStreamReaderTest {

    @Test
    void seekVisitsEachChildOnceAndSkipElementPassesNestedContent() {
        XmlStreamReader reader = new XmlStreamReader("<m><a><n><n2/></n>t<n3><x/></n3></a><b k='1'/><c>v</c></m>", null);
        StringBuilder seen = new StringBuilder();
        while (reader.seekElement("m")) {
            seen.append(reader.getName());
            if ("c".equals(reader.getName())) {
                seen.append('=').append(reader.getText());
            } else {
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
        while (reader.seekElement("p", 7)) {
            String name = reader.getName();
            if (name.length() > 0) {
                seen.append('<').append(name).append('>');
                reader.skipElement();
            } else {
                seen.append(reader.getValue());
            }
            seen.append('|');
        }
        assertEquals("Hello |<s>|42|<span>|!|", seen.toString());
    }
}
