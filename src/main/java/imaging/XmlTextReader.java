package imaging;

import java.io.StringReader;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

/**
 * Pull reader over a ByteSink or a String. It adds an attribute cursor on top of the stream
 * reader. attributeIndex -1 means the cursor is on the node itself. Otherwise the index counts
 * namespace declarations first, then the attributes.
 */
public class XmlTextReader extends XmlReaderBase {

    /* field */ private XmlStreamReaderImpl reader;
    /* field */ private ByteSink source;
    /* field */ private String input;
    /* field */ private int eventType;
    /* field */ private int attributeIndex;
    /* field */ private int attributeCount;
    /* field */ private int namespaceCount;
    /* field */ private boolean flatAttributes;
    /* field */ private boolean ignoreWhitespace;

    /**
     * Create a new text reader from the specified source stream or an
     * XML input string.
     *
     * @param input The source stream or an XML input string.
     * @param flatAttributeMode Attributes mode; namespaces are not treated in a special way.
     * @param ignoreWhitespace Ignore whitespace mode; whitespace is not reported by the parser.
     */
    public XmlTextReader(Object input, boolean flatAttributeMode, boolean ignoreWhitespace) {

        // Only ByteSink and String are accepted. Anything else throws IllegalStateException, not
        // IllegalArgumentException.
        if (input == null) {
            throw new NullPointerException("input");
        }

        if (input instanceof ByteSink) {
            source = (ByteSink) input;
        }
        else if (input instanceof String) {
            this.input = (String) input;
        }
        else {
            throw new IllegalStateException("Can only create an XML reader for a stream or a string.");
        }

        this.flatAttributes = flatAttributeMode;
        this.ignoreWhitespace = ignoreWhitespace;

        try {
            // Factory
            XmlInputFactory factory = createFactory();

            if (source != null) {
                this.reader = factory.createXMLStreamReader(new SourceInputStream(source));
            }
            else  {
                this.reader = factory.createXMLStreamReader(new StringReader(this.input));
            }

            // Positionnement
            resetCursor();
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }

    }



    private XmlInputFactory createFactory() {
        XmlInputFactory factory = new XmlInputFactory();

        // External entities and DTDs are off. Entities are not replaced, and adjacent text is
        // merged into one event.
        factory.getConfig().setSupportExternal(false);
        factory.getConfig().setSupportDtd(false);
        factory.getConfig().setReplaceEntities(false);
        // Flat mode turns namespace awareness off. Prefixed names then come through as one local
        // name like "a:b", which prefixOf and localPartOf split at the first colon.
        factory.getConfig().setNamespaceAware(flatAttributes == false);
        factory.getConfig().setCoalescing(true);
        factory.getConfig().setReportWhitespace(ignoreWhitespace == false);
        factory.getConfig().setValidating(false);
        // 8 * 1024 * 1024 = 8388608 chars of buffer.
        factory.getConfig().setBufferSize(8 * 1024 * 1024);

        return factory;
    }

    /**
     * Advance the reader to the next step in the current
     * stream.
     *
     * @return True if the reader advanced; if the reader reached the
     * end of the stream, then False is returned.
     */
    @Override
    public boolean advance() {
        // On remet à zéro le pointeur d'attribut.
        resetCursor();

        try {
            // Terminé
            if (!reader.hasNext()) {
                return false;
            }

            // Avancer
            eventType = (reader.next());

            // Such text is reported with the event type 24.
            if (eventType == XMLStreamConstants.CHARACTERS && PlatformUtils.isDigits(this.getValue())) {
                eventType = 24;
            }

            // C'est tout
            return true;
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }

        return false;
    }

    /**
     * Advance the reader like advance(), but report such text as
     * whitespace.
     *
     * @return True if the reader advanced; if the reader reached the
     * end of the stream, then False is returned.
     */
    public boolean advanceMarkingSpace() {
        // On remet à zéro le pointeur d'attribut.
        resetCursor();

        try {
            // Terminé
            if (!reader.hasNext()) {
                return false;
            }

            // Avancer
            eventType = (reader.next());

            // Same test as advance(), but matching text is reported as SPACE.
            if (eventType == XMLStreamConstants.CHARACTERS && PlatformUtils.isDigits(this.getValue())) {
                eventType = XMLStreamConstants.SPACE;
            }

            // C'est tout
            return true;
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }

        return false;
    }

    /**
     * Read all the character-like data in the current element, concatenating
     * the content into a single string, and return this string.
     *
     * @return The text in the current element.
     */
    public String readElementText() {

        String text;

        // On remet à zéro le pointeur d'attribut.
        resetCursor();

        try {
            if (eventType == XMLStreamConstants.START_ELEMENT) {
                text = reader.getElementText();
            }
            else if ((1 << eventType & 0x1a70) != 0 || eventType == 24) {
                text = reader.getText();
            }
            else {
                text = "";
            }

            // Mettre à jour le type actuel
            eventType = reader.getEventType();
        }
        catch (XMLStreamException e) {
           // A parse error here yields an empty string instead of throwing, unlike the other
           // methods.
           text = "";
        }

        return text;
    }

    /**
     * Move the reader off the current attribute, if it is on one.
     *
     * @return True if the reader was on an attribute; otherwise, False.
     */
    @Override
    public boolean skipAttributes() {
        if (attributeIndex >= 0) {
            resetCursor();
            return true;
        }
        return false;
    }

    /**
     * Advance the reader to the first attribute associated with the
     * current event.
     *
     * @return True if the reader advanced; False if the current element
     * has no attributes.
     */
    public boolean moveToFirstAttribute() {
        // Controle
        if (eventType != XMLStreamConstants.START_ELEMENT) {
            return false;
        }

        // In flat mode only attributes are walked. Otherwise the namespace declarations come first
        // in the index range.
        if (flatAttributes) {
            attributeCount = reader.getAttributeCount();
            if (attributeCount > 0) {
                attributeIndex = 0;
                return true;
            }
            return false;
        }
        else {
            namespaceCount = reader.getNamespaceCount();
            attributeCount = reader.getAttributeCount();

            if (namespaceCount + attributeCount > 0) {
                attributeIndex = 0;
                return true;
            }
            return false;
        }
    }

    /**
     * Advance the reader to the next attribute associated with the
     * current event.
     *
     * @return True if the reader advanced; False if the current element
     * has no (more) attributes.
     */
    public boolean moveToNextAttribute() {
        if (attributeIndex < 0) {
            return moveToFirstAttribute();
        }

        if (flatAttributes) {
            // The last index is count - 1. For example 2 namespaces and 3 attributes give indexes
            // 0 to 4.
            if (attributeIndex + 1 >= attributeCount) {
                return false;
            }
        }
        else if (attributeIndex + 1 >= namespaceCount + attributeCount) {
            return false;
        }

        attributeIndex += 1;
        return true;
    }

    /**
     * Get the namespace declarations of the current element.
     *
     * @return The declared prefixes mapped to their namespace URIs.
     */
    public java.util.Map<String, String> getNamespaceMap() {
        java.util.Map<String, String> map = new java.util.HashMap<String, String>();

        for (int I = 0; I < reader.getNamespaceCount(); I++) {
            map.put(reader.getNamespacePrefix(I), reader.getNamespaceURI(I));
        }

        return map;
    }

    /**
     * Test if the current element is empty.
     *
     * @return True if the current element is empty; otherwise, False.
     */
    @Override
    public boolean isEmptyElement() {
        try {
            return reader.isEmptyElement();
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
        return false;
    }

    /**
     * Get the namespace prefix of the current element, attribute or processing
     * instruction.
     *
     * @return The namespace prefix of the current XML node.
     */
    public String getPrefix() {
        if (flatAttributes) {
            if (attributeIndex >= 0) {
                return prefixOf(reader.getAttributeLocalName(attributeIndex));
            }
            else if (reader.hasName()) {
                return prefixOf(reader.getLocalName());
            }
            return "";
        }

        else if (attributeIndex >= 0 && attributeIndex < namespaceCount) {
            // Namespace declarations report prefix "xmlns" and the declared prefix as the local
            // name, as in "xmlns:p".
            return "xmlns";
        }
        else if (attributeIndex >= namespaceCount && attributeIndex < namespaceCount + attributeCount) {
            return reader.getAttributePrefix(attributeIndex - namespaceCount);
        }
        else if (reader.hasName()) {
            return reader.getPrefix();
        }
        return "";
    }

    private String prefixOf(String localName) {
        int i = localName.indexOf(':');
        if (i >= 0) {
            return localName.substring(0, i);
        }
        return "";
    }

    /**
     * Get the local name of the current element, attribute or processing
     * instruction.
     *
     * @return The local name of the current XML node.
     */
    public String getLocalName() {
        if (flatAttributes) {
            if (attributeIndex >= 0) {
                return localPartOf(reader.getAttributeLocalName(attributeIndex));
            }
            else if (reader.hasName()) {
                return localPartOf(reader.getLocalName());
            }
            return "";
        }

        else if (attributeIndex >= 0 && attributeIndex < namespaceCount) {
            return reader.getNamespacePrefix(attributeIndex);
        }
        else if (attributeIndex >= namespaceCount && attributeIndex < namespaceCount + attributeCount) {
            return reader.getAttributeLocalName(attributeIndex - namespaceCount);
        }
        else if (reader.hasName()) {
            return reader.getLocalName();
        }
        return "";
    }

    private String localPartOf(String localName) {
        int i = localName.indexOf(':');
        if (i >= 0) {
            return localName.substring(i + 1);
        }
        return localName;
    }

    /**
     * Get the namespace uri of the current element, attribute or processing
     * instruction.
     *
     * @return The namespace uri of the current XML node.
     */
    public String getNamespaceUri() {
        if (flatAttributes) {
            if (attributeIndex >= 0) {
                return reader.getAttributeNamespace(attributeIndex);
            }
            else if (reader.hasName()) {
                return reader.getNamespaceURI();
            }
            return "";
        }

        if (attributeIndex >= 0 && attributeIndex < namespaceCount) {
            // For every namespace declaration this returns whatever the reader binds to the
            // "xmlns" prefix, not the declared URI. getValue returns the declared URI.
            return reader.getNamespaceURI("xmlns");
        }
        else if (attributeIndex >= namespaceCount && attributeIndex < namespaceCount + attributeCount) {
            return reader.getAttributeNamespace(attributeIndex - namespaceCount);
        }
        else if (reader.hasName()) {
            return reader.getNamespaceURI();
        }
        return "";
    }

    /**
     * Resolve the uri associated with/bound to a namespace prefix.
     *
     * @param prefix The prefix of the namespace to be resolved.
     * @return The declared namespace, or null if not found.
     */
    public String lookupNamespaceUri(String prefix) {
        return reader.getNamespaceURI(prefix);
    }

    /**
     * Get the type of the current event.
     *
     * @return The type of the current event.
     */
    @Override
    public int getEventKind() {
        // While the cursor is on an attribute, the kind is ATTRIBUTE whatever the underlying event
        // is.
        if (attributeIndex >= 0) {
            return XMLStreamConstants.ATTRIBUTE;
        }
        return eventType;
    }

    /**
     * Get the value of the current event.
     *
     * @return The value of the current event.
     */
    public String getValue() {
        if (flatAttributes) {
            if (attributeIndex >= 0) {
                return reader.getAttributeValue(attributeIndex);
            }
        }
        else {
            if (attributeIndex >= 0 && attributeIndex < namespaceCount) {
                return reader.getNamespaceURI(attributeIndex);
            }

            else if (attributeIndex >= namespaceCount && attributeIndex < namespaceCount + attributeCount) {
                return reader.getAttributeValue(attributeIndex - namespaceCount);
            }
        }

        // Element tags and end of document have no text.
        if (eventType == XMLStreamConstants.START_ELEMENT || eventType == XMLStreamConstants.END_ELEMENT
            || eventType == XMLStreamConstants.END_DOCUMENT) {
            return "";
        }

        return reader.getText();
    }

    /**
     * Get the qualified name of the current element, attribute or processing
     * instruction.
     *
     * @return The qualified name of the current XML node.
     */
    public String getQualifiedName() {
        if (flatAttributes) {
            if (attributeIndex >= 0) {
                return reader.getAttributeLocalName(attributeIndex);
            }
            else if (reader.hasName()) {
                return reader.getLocalName();
            }
            return "";
        }

        if (attributeIndex >= 0 && attributeIndex < namespaceCount) {
            String prefix = reader.getNamespacePrefix(attributeIndex);
            return PlatformUtils.isNotEmpty(prefix) ? "xmlns:" + prefix : "xmlns";
        }

        else if (attributeIndex >= namespaceCount && attributeIndex < namespaceCount + attributeCount) {
            int i = attributeIndex - namespaceCount;
            if (PlatformUtils.isNotEmpty(reader.getAttributePrefix(i))) {
                return reader.getAttributePrefix(i) + ':' + reader.getAttributeLocalName(i);
            }
            return reader.getAttributeLocalName(i);
        }

        else if (reader.hasName()) {
            if (PlatformUtils.isNotEmpty(reader.getPrefix())) {
                return reader.getPrefix() + ':' + reader.getLocalName();
            }
            return reader.getLocalName();
        }

        // Rien?...
        return "";
    }

    public void close() {
        try {
            reader.close();
        }
        catch (XMLStreamException e) {
            rethrow(e);
        }
    }

    private static void rethrow(XMLStreamException e) {
        throw new IllegalStateException("XMLStreamException: " + e.getMessage(), e);
    }

    /**
     * -1 marks "not on an attribute". All the index checks depend on this.
     */
    private void resetCursor() {
        namespaceCount = 0;
        attributeIndex = -1;
        attributeCount = 0;
    }

    @Override public String toString() {
        return "XmlTextReader{" +
                "mCurrentEvent=" + DataSourceWrapper.eventName(eventType) +
                ", localName=" + getLocalName() +
                '}';
    }

    /**
     * Get the current depth of the reader.
     *
     * @return The depth of the reader.
     */
    @Override
    public int getDepth() {
        return reader.getDepth();
    }

}
