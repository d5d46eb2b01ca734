package imaging;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

/**
 * Writes XML to a character stream. Element and attribute names are written as given, prefix
 * included. A start tag stays open for attributes until content, another element or
 * {@link #closeStartTag()} closes it.
 */
public class XmlStreamWriterImpl {
    private final Writer out;
    private final XmlOutputFactory.Config config;
    /**
     * Names of open elements, innermost on top, so end tags repeat them in reverse order.
     */
    private final Deque<String> openElements = new ArrayDeque<>();
    private boolean startTagOpen;

    protected XmlStreamWriterImpl(Writer out, XmlOutputFactory.Config config) {
        this.out = out;
        this.config = config;
    }

    /**
     * @return how many elements are open
     */
    protected int getDepth() {
        return openElements.size();
    }

    public void writeStartElement(String name) throws XMLStreamException {
        // The parent's pending start tag is closed first, so its attributes come before the child.
        closeStartTag();
        write("<" + name);
        openElements.push(name);
        startTagOpen = true;
    }

    public void writeAttribute(String name, String value) throws XMLStreamException {
        // Attributes may follow only the start tag they belong to, before any content or child.
        if (!startTagOpen) {
            throw new XMLStreamException("Attribute " + name + " written outside a start tag.");
        }
        // A set attribute escape table applies even with attribute escaping off (XmlTextWriter sets both).
        write(" " + name + "=\"" + escape(value, config.escapeAttributes || config.attributeEscapes != null, config.attributeEscapes) + "\"");
    }

    public void closeStartTag() throws XMLStreamException {
        if (startTagOpen) {
            startTagOpen = false;
            write(">");
        }
    }

    public void writeEndElement() throws XMLStreamException {
        if (openElements.isEmpty()) {
            throw new XMLStreamException("No element is open.");
        }
        String name = openElements.pop();
        // Only an element with nothing written since its start becomes "<a/>". writeCharacters("")
        // closes the tag and gives "<a></a>".
        if (startTagOpen && config.automaticEmptyElements) {
            startTagOpen = false;
            write("/>");
        } else {
            closeStartTag();
            write("</" + name + ">");
        }
    }

    public void writeCharacters(String text) throws XMLStreamException {
        closeStartTag();
        write(escape(text, config.escapeText, config.textEscapes));
    }

    public void writeRaw(String text) throws XMLStreamException {
        closeStartTag();
        write(text);
    }

    /**
     * A "]]>" in the data is split over two sections.
     */
    public void writeCData(String data) throws XMLStreamException {
        closeStartTag();
        // For example, "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>".
        write("<![CDATA[" + data.replace("]]>", "]]]]><![CDATA[>") + "]]>");
    }

    public void writeComment(String text) throws XMLStreamException {
        closeStartTag();
        write("<!--" + text + "-->");
    }

    public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
        closeStartTag();
        // Null or empty data gives "<?target?>" with no trailing space.
        write("<?" + target + (data == null || data.isEmpty() ? "" : " " + data) + "?>");
    }

    /**
     * Ends every element still open.
     */
    public void writeEndDocument() throws XMLStreamException {
        while (!openElements.isEmpty()) {
            // Elements close innermost first, each by writeEndElement's rules.
            writeEndElement();
        }
        flush();
    }

    /**
     * Writes a whole element with text content in a namespace. With repairing on, the element
     * declares its namespace: on its prefix, or, with prefix defaulting on and no prefix, as the
     * default namespace.
     */
    public void writeElementWithNamespace(String localName, String namespace, String prefix, String content)
            throws XMLStreamException {
        boolean prefixed = prefix != null && !prefix.isEmpty();
        writeStartElement(prefixed ? prefix + ":" + localName : localName);
        // An empty or null namespace writes no declaration. So does an unprefixed element with
        // prefix defaulting off.
        if (config.repairing && namespace != null && !namespace.isEmpty()) {
            if (prefixed) {
                writeAttribute("xmlns:" + prefix, namespace);
            } else if (config.prefixDefaulting) {
                writeAttribute("xmlns", namespace);
            }
        }
        if (content != null) {
            writeCharacters(content);
        }
        writeEndElement();
    }

    public void flush() throws XMLStreamException {
        try {
            out.flush();
        } catch (IOException e) {
            throw new XMLStreamException(e);
        }
    }

    /**
     * IOExceptions are rethrown wrapped in XMLStreamException.
     */
    private void write(String text) throws XMLStreamException {
        try {
            out.write(text);
        } catch (IOException e) {
            throw new XMLStreamException(e);
        }
    }

    private static String escape(String text, boolean enabled, Map<Character, String> escapes) {
        // With escaping off, or with no table, the text goes out unchanged.
        if (!enabled || escapes == null) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String replacement = escapes.get(c);
            result.append(replacement != null ? replacement : String.valueOf(c));
        }
        return result.toString();
    }
}
