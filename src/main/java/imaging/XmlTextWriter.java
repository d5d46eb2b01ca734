package imaging;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.CharsetEncoder;

import javax.xml.stream.XMLStreamException;

/**
 * Writes XML text to an output stream.
 */
public class XmlTextWriter extends XmlWriterBase {

    /* field */ private int formatting;
    /* field */ private char indentChar;
    /* field */ private int indentSize;
    /* field */ private boolean indenting;

    /* field */ private String newLine;
    /* field */ private XmlStreamWriterImpl writer;
    /* field */ private IndentingWriter indenter;
    /* field */ private OutputStream output;
    /* field */ private ByteSink stream;

    /* field */ private ByteCodec options;

    public XmlTextWriter(ByteSink w, ByteCodec encoding) throws Exception {
        this(new SinkOutputStream(w), encoding);

        this.stream = w;
    }

    /**
     * @param indent whether each element starts on a line of its own
     */
    public XmlTextWriter(ByteSink w, ByteCodec encoding, boolean indent) throws Exception {
        this(w, encoding);
        if (indent) {
            setFormatting(1);
        }
    }

    /**
     * Writes UTF-8.
     */
    public XmlTextWriter(ByteSink w, boolean indent) throws Exception {
        this(w, ByteCodec.getUtf8(), indent);
    }

    public XmlTextWriter(OutputStream w, ByteCodec encoding) {
        // Defaults: two spaces per indent level and CRLF line breaks. newLine is only written by
        // flush().
        indentChar = ' ';
        indentSize = 2;
        newLine = "\r\n";
        this.output = w;
        this.options = encoding == null ? ByteCodec.getUtf8() : encoding;

        // Write the encoding's preamble bytes, if any.
        writePreamble();

        XmlOutputFactory factory = new XmlOutputFactory();
        factory.initialize();

        // Attribute escaping is off in the config but an attribute escape table is still set.
        // Whether that table applies depends on XmlStreamWriterImpl.
        factory.getConfig().setAutomaticEmptyElements(true);
        factory.getConfig().setRepairing(true);
        factory.getConfig().setPrefixDefaulting(false);
        factory.getConfig().setEscapeAttributes(false);

        factory.getConfig().setEscapeText(true);
        factory.getConfig().setTextEscapes(XmlEscapes.textEscapes());
        factory.getConfig().setAttributeEscapes(XmlEscapes.attributeEscapes());

        try {
            CharsetEncoder enc = this.options.getEncoder().createEncoder();
            // Output is encoded with the codec's own encoder, so the encoding named by
            // writeXmlDeclaration must match this codec.
            this.writer = factory.createXMLStreamWriter(new OutputStreamWriter(this.output, enc));
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }

    }

    private void writePreamble() {

        byte[] elp = options.getPreamble();

        if (elp.length > 0) {

            try {
                output.write(elp);
            }
            catch (IOException e) {
                rethrow(e);
            }

        }

    }

    /**
     * Only false is accepted, and it has no effect. Passing true always throws.
     */
    public void setNamespaces(boolean value) {
        if (value) {
            throw new UnsupportedOperationException("Cannot set XmlTextWriter.Namespaces to true.");
        }
    }

    public int getFormatting() {
        return formatting;
    }

    // 1 enables indentation, 0 disables it.
    public void setFormatting(int value) {
        if (value == formatting) {
            return;
        }

        // The indenter wraps the current writer once and is reused later. After the first switch,
        // writer stays the indenter, and setting 0 only disables it.
        if (value == 1) {
            if (indenter == null) {
                indenter = new IndentingWriter(null);
                indenter.setWriter(writer);
            }
            writer = indenter;
            setIndenterEnabled(true);
        }
        else if (value == 0) {
            // Values other than 0 and 1 change no writer but are still stored, so
            // writeXmlDeclaration takes its non-indent branch for them.
            setIndenterEnabled(false);
        }
        formatting = value;
    }

    private void setIndenterEnabled(boolean value) {
        indenting = value;
        if (writer instanceof IndentingWriter) {
            ((IndentingWriter) writer).setEnabled(value);
        }
    }

    public char getIndentChar() {
        return indentChar;
    }

    public void setIndentChar(char value) {
        if (value == indentChar) {
            return;
        }
        indentChar = value;
        applyIndent();
    }

    public int getIndentSize() {
        return indentSize;
    }

    public void setIndentSize(int value) {
        if (value == indentSize) {
            return;
        }
        indentSize = value;
        applyIndent();
    }

    /**
     * Indent changes only reach the output once writer is an IndentingWriter. Until then they are
     * only stored. For example char ' ' with size 2 gives "  ".
     */
    private void applyIndent() {
        if (writer instanceof IndentingWriter) {
            ((IndentingWriter) writer).setIndent(StringUtils2.repeat(indentChar, indentSize));
        }
    }

    public void writeDeclaration() {
        writeXmlDeclaration(null);
    }

    public void writeStandalone(boolean standalone) {
        // The value is passed already quoted, so writeXmlDeclaration appends it verbatim after
        // "standalone=".
        writeXmlDeclaration(standalone ? "\"yes\"" : "\"no\"");
    }

    private void writeXmlDeclaration(String standaloneText) {
        StringBuilder builder = new StringBuilder();

        builder.append("<?xml version=\"1.0\" encoding=\"");
        builder.append(options.getHeaderName());
        builder.append("\"");

        if (standaloneText != null) {
            builder.append(" standalone=");
            builder.append(standaloneText);
        }

        builder.append("?>");
        try {
            // In indent mode the declaration is written raw with no indent, so no whitespace lands
            // before "<?xml".
            if (formatting == 1) {
                ((IndentingWriter) writer).writeRawNoIndent(builder.toString());
            }
            else {
                writer.writeRaw(builder.toString());
            }
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    /**
     * Starts the document with the XML declaration.
     */
    public void startDocument() {
        writeDeclaration();
    }

    /**
     * Starts the document with the XML declaration and opens its root element.
     */
    public void writeStartDocument(String rootName) {
        startDocument();
        writeStartElement(rootName);
    }

    /**
     * Ends the elements still open and flushes the output.
     */
    public void endDocument() {
        writeEndDocument();
        flush();
    }

    /**
     * Ends the root element, and with it the document, and flushes the output.
     */
    @Override
    public void endRootElement() {
        writeEndElement();
        endDocument();
    }

    /**
     * Writes a document type declaration: with a public id, PUBLIC "pubid" "sysid"; with only a
     * system id, SYSTEM "sysid"; then the internal subset in brackets when there is one.
     */
    public void writeDoctype(String name, String pubid, String sysid, String subset) {
        StringBuilder builder = new StringBuilder("<!DOCTYPE ").append(name);
        if (pubid != null) {
            builder.append(" PUBLIC \"").append(pubid).append("\" \"").append(sysid).append('"');
        }
        else if (sysid != null) {
            builder.append(" SYSTEM \"").append(sysid).append('"');
        }
        if (subset != null) {
            builder.append(" [").append(subset).append(']');
        }
        writeRaw(builder.append('>').toString());
    }

    /**
     * Whether elements are written on lines of their own, indented; off, they follow one another
     * inline.
     */
    public boolean currentFlag() {
        return formatting == 1 && indenting;
    }

    /**
     * Turns indentation on or off from the next element on, while formatting is on.
     */
    public void setInline(boolean value) {
        setIndenterEnabled(value);
    }

    public void writeProcessingInstruction(String pitarget, String pidata) {
        try {
            writer.writeProcessingInstruction(pitarget, pidata);
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    public void writeEndDocument() {
        try {
            writer.writeEndDocument();
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    public void writeElementWithNamespace(String localName, String element, String ns, String content) {
        // An empty or null localName is refused before anything is written.
        if (localName == null || localName.length() <= 0) {
            throw new IllegalArgumentException("The argument cannot be null or empty string." + "\r\nParameter name: name");
        }

        try {
            writer.writeElementWithNamespace(localName, ns, element, content);
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    public void writeStartElement(String name) {
        beforeStartElement(name);
        onStartElement(name);
    }

    public void writeEndElement() {
        onEndElement();
    }

    /**
     * Runs before a start tag is written, while the indentation for it can still change.
     */
    protected void beforeStartElement(String name) {
        if (name == null || name.length() <= 0) {
            throw new IllegalArgumentException("The argument cannot be null or empty string." + "\r\nParameter name: name");
        }
    }

    /**
     * Writes the start tag; subclasses add what follows it.
     */
    protected void onStartElement(String name) {
        try {
            writer.writeStartElement(name);
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    /**
     * Writes the end tag of the innermost open element; subclasses add what follows it.
     */
    protected void onEndElement() {
        try {
            writer.writeEndElement();
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    /**
     * Ends output whose elements the caller has closed itself: indentation goes back to the
     * formatting setting and the output is flushed.
     */
    public void endStyleStack() {
        setIndenterEnabled(formatting == 1);
        flush();
    }

    public void closeStartTag() {
        try {
            writer.closeStartTag();
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    public void writeAttribute(String name, String value) {
        // A null attribute value is written as an empty value.
        if (value == null) {
            value = "";
        }

        try {
            writer.writeAttribute(name, value);
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    public void writeText(String text) {
        // writeText does not escape its input. It writes the text raw, like writeRaw.
        writeRaw(text);
    }

    public void writeCharacters(String text) {
        // Null or empty text writes nothing.
        if (text == null || text.length() == 0) {
            return;
        }

        try {
            writer.writeCharacters(text);
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    /**
     * Writes the whole stream, from its start, as base64 text in lines of 76 characters.
     */
    public void writeBinary(ByteSink stream) throws Exception {
        stream.setPosition(0L);
        byte[] data = new byte[(int) stream.length()];
        for (int n = 0, r; n < data.length && (r = stream.read(data, n, data.length - n)) > 0; n += r) { }
        writeText(java.util.Base64.getMimeEncoder().encodeToString(data));
    }

    /**
     * Writes count bytes from index as base64 text in lines of 76 characters.
     */
    public void writeBase64(byte[] buffer, int index, int count) {
        writeText(java.util.Base64.getMimeEncoder().encodeToString(java.util.Arrays.copyOfRange(buffer, index, index + count)));
    }

    public void writeRaw(String data) {
        try {
            writer.writeRaw(data);
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    /**
     * Writes text as it is; on its own line when newLine is set and formatting is on.
     */
    public void writeRaw(String data, boolean newLine) {
        if (newLine && formatting == 1) {
            writeRaw(this.newLine);
        }
        writeRaw(data);
    }

    public void writeCData(String data) {
        try {
            writer.writeCData(data);
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    public void writeComment(String text) {
        try {
            writer.writeComment(text);
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    public void flush() {
        try {
            // Code page 65000 gets a trailing line break before flushing.
            if (options.getCodePage() == 65000) {
                writeRaw(newLine);
            }

            writer.flush();
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    /**
     * Ends the open elements, flushes and closes the output.
     */
    public void close() {
        writeEndDocument();
        flush();
        try {
            output.close();
        }
        catch (IOException e) {
            rethrow(e);
        }
    }

    /**
     * Checked stream errors are turned into unchecked IllegalStateException. The original is kept
     * as the cause.
     */
    private void rethrow(XMLStreamException e) {
        throw new IllegalStateException("XMLStreamException: " + e.getMessage(), e);
    }

    private void rethrow(IOException e) {
        throw new IllegalStateException(e);
    }

}
