package imaging;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.stream.XMLStreamException;

/**
 * Puts each element on a line of its own, indented by its depth, in front of another XML stream
 * writer. An element that holds text keeps its end tag on the same line. While disabled, it only
 * passes calls on.
 */
public class IndentingWriter extends XmlStreamWriterImpl {
    private static final String NEW_LINE = "\r\n";

    private XmlStreamWriterImpl writer;
    private String indent = "  ";
    private boolean enabled = true;
    /**
     * Stays false until something is written, so the output never starts with a line break.
     */
    private boolean written;
    /** For each open element, whether it holds child elements rather than text. */
    private final Deque<Boolean> hasChildElements = new ArrayDeque<>();

    public IndentingWriter(XmlStreamWriterImpl writer) {
        // Every overridden call goes to writer, not to this base instance.
        super(null, null);
        this.writer = writer;
    }

    public void setWriter(XmlStreamWriterImpl writer) {
        this.writer = writer;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndent(String indent) {
        this.indent = indent;
    }

    /**
     * Writes raw text without a line break or indent in front of it.
     */
    public void writeRawNoIndent(String text) throws XMLStreamException {
        writer.writeRaw(text);
        written = true;
    }

    @Override
    public void writeStartElement(String name) throws XMLStreamException {
        // The parent now holds an element, so its end tag will go on a line of its own.
        if (!hasChildElements.isEmpty()) {
            hasChildElements.pop();
            hasChildElements.push(Boolean.TRUE);
        }
        // Depth is the number of open ancestors, taken before this element is pushed.
        newLine(hasChildElements.size());
        writer.writeStartElement(name);
        hasChildElements.push(Boolean.FALSE);
        written = true;
    }

    @Override
    public void writeAttribute(String name, String value) throws XMLStreamException {
        writer.writeAttribute(name, value);
    }

    @Override
    public void closeStartTag() throws XMLStreamException {
        writer.closeStartTag();
    }

    @Override
    public void writeEndElement() throws XMLStreamException {
        // True only if a child element was started; text-only and empty elements close on the same
        // line.
        if (!hasChildElements.isEmpty() && hasChildElements.pop()) {
            // After the pop, the size is this element's own depth, so the end tag lines up with
            // its start tag.
            newLine(hasChildElements.size());
        }
        writer.writeEndElement();
    }

    @Override
    public void writeCharacters(String text) throws XMLStreamException {
        // No line break before text, so it stays on the line of its start tag.
        writer.writeCharacters(text);
        written = true;
    }

    @Override
    public void writeRaw(String text) throws XMLStreamException {
        writer.writeRaw(text);
        written = true;
    }

    @Override
    public void writeCData(String data) throws XMLStreamException {
        writer.writeCData(data);
        written = true;
    }

    @Override
    public void writeComment(String text) throws XMLStreamException {
        newLine(hasChildElements.size());
        writer.writeComment(text);
        written = true;
    }

    @Override
    public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
        newLine(hasChildElements.size());
        writer.writeProcessingInstruction(target, data);
        written = true;
    }

    @Override
    public void writeEndDocument() throws XMLStreamException {
        // Open elements are closed through writeEndElement so that their end tags are indented
        // too.
        while (!hasChildElements.isEmpty()) {
            writeEndElement();
        }
        writer.writeEndDocument();
    }

    @Override
    public void writeElementWithNamespace(String localName, String namespace, String prefix, String content)
            throws XMLStreamException {
        if (!hasChildElements.isEmpty()) {
            hasChildElements.pop();
            hasChildElements.push(Boolean.TRUE);
        }
        newLine(hasChildElements.size());
        // The whole element is written in one call, so nothing is pushed for it.
        writer.writeElementWithNamespace(localName, namespace, prefix, content);
        written = true;
    }

    @Override
    public void flush() throws XMLStreamException {
        writer.flush();
    }

    private void newLine(int depth) throws XMLStreamException {
        // While disabled, the stack is still kept, so indenting resumes at the right depth when
        // re-enabled.
        if (!enabled || !written) {
            return;
        }
        // For example, depth 2 with the default indent gives CRLF followed by four spaces.
        StringBuilder text = new StringBuilder(NEW_LINE);
        for (int i = 0; i < depth; i++) {
            text.append(indent);
        }
        writer.writeRaw(text.toString());
    }
}
